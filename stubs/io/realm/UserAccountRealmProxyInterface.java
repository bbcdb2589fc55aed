// Stand-in for the model interface that Realm generates for co.seltanor.larder.a.UserAccount.
package io.realm;

/**
 * Realm's generated interface also declares realmSet$id(int), which this stub leaves out.
 */
public interface UserAccountRealmProxyInterface {
    int realmGet$id();

    String realmGet$firstName();

    String realmGet$email();

    String realmGet$avatarUrl();

    String realmGet$website();

    boolean realmGet$active();

    String realmGet$lastName();

    void realmSet$firstName(String firstName);

    void realmSet$lastName(String lastName);

    void realmSet$email(String email);

    void realmSet$avatarUrl(String avatarUrl);

    void realmSet$website(String website);

    void realmSet$active(boolean active);
}
