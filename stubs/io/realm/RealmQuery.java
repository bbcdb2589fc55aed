// Stand-in for Realm's io.realm.RealmQuery (Realm is not served by Maven Central): equality
// conditions on the models' fields, over the whole store or over the results it was made from.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> type;
    private final RealmResults<E> source;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> type, RealmResults<E> source) {
        this.type = type;
        this.source = source;
    }

    /**
     * Realm checks the field's name and type when a condition is added and throws
     * IllegalArgumentException on a mismatch, while this stub only records the pair.
     */
    public RealmQuery<E> equalTo(String field, String value) {
        fields.add(field);
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String field) {
        return new RealmResults<>(this, field, Sort.ASCENDING);
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return run().size();
    }

    Class<E> type() {
        return type;
    }

    /** The objects that match now, in the order they were stored. */
    List<E> run() {
        List<E> found = new ArrayList<>();
        for (E object : source == null ? Realm.all(type) : source) {
            if (matches(object)) {
                found.add(object);
            }
        }
        return found;
    }

    private boolean matches(E object) {
        for (int i = 0; i < fields.size(); i++) {
            if (!Objects.equals(Realm.read(object, fields.get(i)), values.get(i))) {
                return false;
            }
        }
        return true;
    }
}
