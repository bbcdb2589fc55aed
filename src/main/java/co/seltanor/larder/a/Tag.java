package co.seltanor.larder.a;

import io.realm.RealmObject;
import io.realm.ca;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Serializable so copies of tags can be put into Intent extras.
 */
public class Tag extends RealmObject implements Serializable, ca {
    public String id;
    public String name;
    public String color;

    public Tag() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Creates a tag with only a name. id and color stay null.
     */
    public Tag(String name) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        b(name);
    }

    @Override
    public String c() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String d() {
        return color;
    }

    @Override
    public String h() {
        return name;
    }

    @Override
    public void b(String name) {
        this.name = name;
    }

    @Override
    public void a(String color) {
        this.color = color;
    }

    /**
     * toString returns the name, so a tag shows as its name wherever it is turned into text.
     */
    @Override
    @SuppressWarnings("NullableProblems")
    public String toString() {
        return h();
    }

    public String getName() {
        return h();
    }

    public String getColor() {
        return d();
    }

    public void setName(String name) {
        b(name);
    }

    public void setColor(String color) {
        a(color);
    }
}
