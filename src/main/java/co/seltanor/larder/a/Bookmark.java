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
    /** The search query this bookmark was last found by; setQuery and setOwner both write it. */
    public String query;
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
        return query;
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
        this.query = owner;
    }

    @Override
    public void a(Date created) {
        this.created = created;
    }

    @Override
    public void l(String domain) {
        this.domain = domain;
    }

    public String getId() {
        return c();
    }

    public String getUrl() {
        return i();
    }

    public String getDomain() {
        return j();
    }

    public String getTitle() {
        return s();
    }

    public String getDescription() {
        return n();
    }

    public String getParent() {
        return f();
    }

    @SuppressWarnings("unchecked")
    public RealmList<Tag> getTags() {
        return o();
    }

    public Date getCreated() {
        return p();
    }

    public void setUrl(String url) {
        k(url);
    }

    public void setDomain(String domain) {
        l(domain);
    }

    public void setTitle(String title) {
        h(title);
    }

    public void setDescription(String description) {
        g(description);
    }

    public void setParent(String parent) {
        c(parent);
    }

    public void setCreated(Date created) {
        a(created);
    }

    public void setQuery(String query) {
        j(query);
    }

    public void setOwner(String owner) {
        j(owner);
    }
}
