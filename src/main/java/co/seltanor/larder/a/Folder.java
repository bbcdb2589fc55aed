package co.seltanor.larder.a;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.q;

import java.util.ArrayList;

public class Folder extends RealmObject implements q {

    public String id;
    public String name;
    public String color;
    public String parent;
    public ArrayList<Folder> children;
    public int sortOrder;
    public int bookmarkCount;
    /** Nesting depth in the drawer's folder tree, set by FolderActivity.FolderAdapter. */
    public int depth;

    public Folder() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // children starts as an empty list on every instance, proxy or not.
        children = new ArrayList<>();
    }

    @Override
    public String c() {
        return id;
    }

    @Override
    public String d() {
        return color;
    }

    @Override
    public String f() {
        return parent;
    }

    @Override
    public String h() {
        return name;
    }

    @Override
    public void c(String parent) {
        this.parent = parent;
    }

    @Override
    public void b(String name) {
        this.name = name;
    }

    @Override
    public void a(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public void a(String color) {
        this.color = color;
    }

    @Override
    public int l() {
        return sortOrder;
    }

    /**
     * Returns the stored color, or "888888" when it is null or the literal string "null". No "#"
     * is added, unlike the tag colors set while downloading links.
     */
    public String getColorOrDefault() {
        if (d() == null) {
            return "888888";
        }
        else if (d().equals("null")) {
            return "888888";
        }
        return d();
    }

    public String getId() {
        return c();
    }

    public String getName() {
        return h();
    }

    public String getParent() {
        return f();
    }

    public int getSortOrder() {
        return l();
    }

    /**
     * The folder's link count, which FolderLoadHandler stores with setSortOrder.
     */
    public int getLinkCount() {
        return l();
    }

    public void setName(String name) {
        b(name);
    }

    public void setColor(String color) {
        a(color);
    }

    public void setParent(String parent) {
        c(parent);
    }

    public void setSortOrder(int sortOrder) {
        a(sortOrder);
    }
}
