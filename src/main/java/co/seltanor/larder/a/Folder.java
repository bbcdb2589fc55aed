/*
 * Realm model for a bookmark folder shown in the navigation drawer. Accessors go through realmGet$
 * and realmSet$ methods, as in Bookmark, so a managed proxy can work on the stored row. The
 * sortOrder field also serves as the link count.
 */
package co.seltanor.larder.a;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.FolderRealmProxyInterface;

import java.util.ArrayList;

public class Folder extends RealmObject implements FolderRealmProxyInterface {

    public String id;
    public String name;
    public String color;
    public String parent;
    /**
     * A plain ArrayList, not a RealmList. The constructor starts it empty, so it is never null on
     * a new folder.
     */
    public ArrayList<Folder> children;
    /**
     * Holds the link count too, so getSortOrder and getLinkCount always return the same number.
     */
    public int sortOrder;
    public int bookmarkCount;
    /** Nesting depth in the drawer's folder tree, set by FolderActivity.FolderAdapter. */
    public int depth;

    public Folder() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Set after the context injection, so a proxy gets its list too.
        children = new ArrayList<>();
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$color() {
        return color;
    }

    @Override
    public String realmGet$parent() {
        return parent;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$parent(String parent) {
        this.parent = parent;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$sortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public void realmSet$color(String color) {
        this.color = color;
    }

    @Override
    public int realmGet$sortOrder() {
        return sortOrder;
    }

    /**
     * Falls back to "888888" when color is null or is the four-letter string "null". For example,
     * a stored "null" gives "888888", and "ff0000" comes back unchanged.
     */
    public String getColorOrDefault() {
        if (realmGet$color() == null) {
            return "888888";
        }
        else if (realmGet$color().equals("null")) {
            return "888888";
        }
        return realmGet$color();
    }

    public String getId() {
        return realmGet$id();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getParent() {
        return realmGet$parent();
    }

    public int getSortOrder() {
        return realmGet$sortOrder();
    }

    /**
     * The folder's link count, which FolderLoadHandler stores with setSortOrder.
     */
    public int getLinkCount() {
        return realmGet$sortOrder();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setColor(String color) {
        realmSet$color(color);
    }

    public void setParent(String parent) {
        realmSet$parent(parent);
    }

    public void setSortOrder(int sortOrder) {
        realmSet$sortOrder(sortOrder);
    }
}
