// Stand-in for the model interface that Realm generates for co.seltanor.larder.a.UserAccount.
package io.realm;

public interface ea {
    int c();

    String v();

    String m();

    String r();

    String u();

    boolean k();

    String t();

    void m(String firstName);

    void i(String lastName);

    void d(String email);

    void e(String avatarUrl);

    void f(String website);

    void a(boolean active);
}
