// Stand-in for the model interface that Realm generates for co.seltanor.larder.a.Tag.
package io.realm;

/**
 * Realm's generated interface also declares realmSet$id, which this stub leaves out.
 */
public interface TagRealmProxyInterface {
    String realmGet$id();

    String realmGet$color();

    String realmGet$name();

    void realmSet$name(String name);

    void realmSet$color(String color);
}
