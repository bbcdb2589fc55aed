// Stand-in for Realm's io.realm.OrderedRealmCollection (Realm is not served by Maven Central).
package io.realm;

import java.util.List;

/**
 * Of Realm's methods, only sort.
 */
public interface OrderedRealmCollection<E extends RealmObject> extends List<E> {

    OrderedRealmCollection<E> sort(String field, Sort order);
}
