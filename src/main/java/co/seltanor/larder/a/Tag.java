/*
 * Realm model for a bookmark tag. It is Serializable, so an ArrayList of tags can go into an
 * intent extra, as BookmarkMenuClickListener does. Accessors mostly go through realmGet$ and
 * realmSet$ methods, as in Bookmark.
 */
package co.seltanor.larder.a;

import io.realm.RealmObject;
import io.realm.TagRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class Tag extends RealmObject implements Serializable, TagRealmProxyInterface {
    public String id;
    public String name;
    public String color;

    /**
     * Injects the Realm object context when this is a managed proxy; a plain instance has no id,
     * name or color set.
     */
    public Tag() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Builds a tag holding only a name, which is how BookmarkMenuClickListener makes its copies.
     * The name is written through realmSet$ after the context injection.
     */
    public Tag(String name) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$name(name);
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    /**
     * Writes the field directly, unlike the other setters, which go through realmSet$.
     */
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$color() {
        return color;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$color(String color) {
        this.color = color;
    }

    /**
     * Returns the name, so a tag shows as its name in string conversion. A tag made with the
     * no-arg constructor gives null.
     */
    @Override
    @SuppressWarnings("NullableProblems")
    public String toString() {
        return realmGet$name();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getColor() {
        return realmGet$color();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setColor(String color) {
        realmSet$color(color);
    }
}
