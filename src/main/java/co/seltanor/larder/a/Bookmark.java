/*
 * Realm model for a cached bookmark. Each public getter and setter goes through a realmGet$ or
 * realmSet$ method instead of the field. A managed Realm proxy overrides those methods to work on
 * the stored row, while a plain instance uses the public fields. FolderRefreshListener deletes
 * these by parent, and BookmarkMenuClickListener copies their fields into an edit intent.
 */
package co.seltanor.larder.a;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.BookmarkRealmProxyInterface;

import java.util.Date;

public class Bookmark extends RealmObject implements BookmarkRealmProxyInterface {

    public String id;
    public String url;
    public String domain;
    public String title;
    public String description;
    /**
     * Id of the folder holding this bookmark. FolderRefreshListener matches on it to clear a
     * folder's cached bookmarks.
     */
    public String parent;
    /** The search query this bookmark was last found by; setQuery and setOwner both write it. */
    public String query;
    /**
     * Tags are Realm objects, and BookmarkMenuClickListener copies them by name before passing
     * them on.
     */
    public RealmList<Tag> tags;
    public Date created;

    public Bookmark() {
        // A proxy built by Realm is bound to its object context here before any accessor runs. A
        // bookmark made with new is not a proxy and skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    @SuppressWarnings("unused")
    public String realmGet$domain() {
        return domain;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$parent() {
        return parent;
    }

    @Override
    public RealmList realmGet$tags() {
        return tags;
    }

    @Override
    public String realmGet$query() {
        return query;
    }

    @Override
    public Date realmGet$created() {
        return created;
    }

    @Override
    public void realmSet$parent(String parent) {
        this.parent = parent;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$query(String query) {
        this.query = query;
    }

    @Override
    public void realmSet$created(Date created) {
        this.created = created;
    }

    @Override
    public void realmSet$domain(String domain) {
        this.domain = domain;
    }

    /**
     * Getters read through realmGet$, so the same call works on managed and unmanaged bookmarks.
     */
    public String getId() {
        return realmGet$id();
    }

    public String getUrl() {
        return realmGet$url();
    }

    public String getDomain() {
        return realmGet$domain();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public String getParent() {
        return realmGet$parent();
    }

    /**
     * realmGet$tags returns a raw RealmList, so the cast to RealmList<Tag> is unchecked.
     */
    @SuppressWarnings("unchecked")
    public RealmList<Tag> getTags() {
        return realmGet$tags();
    }

    public Date getCreated() {
        return realmGet$created();
    }

    /**
     * Setters write through realmSet$, so on a managed bookmark they must run inside a Realm write
     * transaction.
     */
    public void setUrl(String url) {
        realmSet$url(url);
    }

    public void setDomain(String domain) {
        realmSet$domain(domain);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public void setParent(String parent) {
        realmSet$parent(parent);
    }

    public void setCreated(Date created) {
        realmSet$created(created);
    }

    public void setQuery(String query) {
        realmSet$query(query);
    }

    public void setOwner(String owner) {
        realmSet$query(owner);
    }
}
