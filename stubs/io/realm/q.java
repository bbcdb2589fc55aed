// Stand-in for the model interface that Realm generates for co.seltanor.larder.a.Folder.
package io.realm;

public interface q {
    String c();

    String d();

    String f();

    String h();

    void c(String parent);

    void b(String name);

    void a(int sortOrder);

    void a(String color);

    int l();
}
