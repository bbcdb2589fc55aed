// Stand-in for Realm's io.realm.RealmResults (Realm is not served by Maven Central). Results are
// live: every read runs the query again, so they follow each change to the store and the fields.
package io.realm;

import java.util.AbstractList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort order;

    RealmResults(RealmQuery<E> query, String sortField, Sort order) {
        this.query = query;
        this.sortField = sortField;
        this.order = order;
    }

    private List<E> current() {
        List<E> found = query.run();
        if (sortField != null) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Comparator<E> byField = Comparator.comparing(o -> (Comparable) Realm.read(o, sortField),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            found.sort(order == Sort.DESCENDING ? byField.reversed() : byField);
        }
        return found;
    }

    @Override
    public E get(int index) {
        return current().get(index);
    }

    @Override
    public int size() {
        return current().size();
    }

    public E first() {
        return get(0);
    }

    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    @Override
    public RealmResults<E> sort(String field, Sort order) {
        return new RealmResults<>(query, field, order);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(query.type(), this);
    }

    public boolean deleteAllFromRealm() {
        List<E> found = current();
        for (E object : found) {
            Realm.remove(object);
        }
        return !found.isEmpty();
    }
}
