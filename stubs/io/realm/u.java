// Stand-in for the model interface that Realm generates for co.seltanor.larder.a.Bookmark.
package io.realm;

import java.util.Date;

public interface u {
    String c();

    String i();

    String j();

    String n();

    String s();

    String f();

    RealmList o();

    String q();

    Date p();

    void c(String parent);

    void k(String url);

    void h(String title);

    void g(String description);

    void j(String owner);

    void a(Date created);

    void l(String domain);
}
