// Stand-in for the model interface that Realm generates for co.seltanor.larder.a.Folder.
package io.realm;

/**
 * Lacks realmSet$id, which Realm generates.
 */
public interface FolderRealmProxyInterface {
    String realmGet$id();

    String realmGet$color();

    String realmGet$parent();

    String realmGet$name();

    void realmSet$parent(String parent);

    void realmSet$name(String name);

    void realmSet$sortOrder(int sortOrder);

    void realmSet$color(String color);

    int realmGet$sortOrder();
}
