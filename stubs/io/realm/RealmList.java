// Stand-in for Realm's io.realm.RealmList (Realm is not served by Maven Central): a list field of
// a model. An object added to the list of a stored object is stored too.
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmObject> extends ArrayList<E> {

    /** Set on the lists of objects that Realm stores. */
    boolean managed;

    /**
     * addAll and add(int, E) store nothing here, unlike Realm.
     */
    @Override
    public boolean add(E object) {
        if (managed) {
            Realm.store(object);
        }
        return super.add(object);
    }
}
