// Stand-in for the model interface that Realm generates for co.seltanor.larder.a.Tag.
package io.realm;

public interface ca {
    String c();

    String d();

    String h();

    void b(String name);

    void a(String color);
}
