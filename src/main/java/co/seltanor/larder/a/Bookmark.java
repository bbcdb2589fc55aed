package co.seltanor.larder.a;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.u;

import java.util.Date;

/**
 * Cached link row. id is the server id used to match on reload, and parent holds the id of the
 * folder it was loaded into.
 */
public class Bookmark extends RealmObject implements u {

    public String id;
    public String url;
    public String domain;
    public String title;
    public String description;
    public String parent;
    public String owner;
    public RealmList<Tag> tags;
    public Date created;

    /**
     * Realm proxy subclasses get their object context injected here. Plain instances skip this
     * step.
     */
    public Bookmark() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String c() {
        return id;
    }

    @Override
    public String i() {
        return url;
    }

    @Override
    @SuppressWarnings("unused")
    public String j() {
        return domain;
    }

    @Override
    public String n() {
        return description;
    }

    @Override
    public String s() {
        return title;
    }

    @Override
    public String f() {
        return parent;
    }

    /**
     * Returns the raw RealmList, which callers cast to RealmList<Tag>.
     */
    @Override
    public RealmList o() {
        return tags;
    }

    @Override
    public String q() {
        return owner;
    }

    /**
     * When set by the link download, this holds only a day: the time of day is dropped.
     */
    @Override
    public Date p() {
        return created;
    }

    @Override
    public void c(String parent) {
        this.parent = parent;
    }

    @Override
    public void k(String url) {
        this.url = url;
    }

    @Override
    public void h(String title) {
        this.title = title;
    }

    @Override
    public void g(String description) {
        this.description = description;
    }

    @Override
    public void j(String owner) {
        this.owner = owner;
    }

    @Override
    public void a(Date created) {
        this.created = created;
    }

    @Override
    public void l(String domain) {
        this.domain = domain;
    }
}
