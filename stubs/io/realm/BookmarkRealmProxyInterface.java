// Stand-in for the model interface that Realm generates for co.seltanor.larder.a.Bookmark.
package io.realm;

import java.util.Date;

/**
 * Realm also generates realmSet$id and realmSet$tags; this stub has neither.
 */
public interface BookmarkRealmProxyInterface {
    String realmGet$id();

    String realmGet$url();

    String realmGet$domain();

    String realmGet$description();

    String realmGet$title();

    String realmGet$parent();

    RealmList realmGet$tags();

    String realmGet$query();

    Date realmGet$created();

    void realmSet$parent(String parent);

    void realmSet$url(String url);

    void realmSet$title(String title);

    void realmSet$description(String description);

    void realmSet$query(String query);

    void realmSet$created(Date created);

    void realmSet$domain(String domain);
}
