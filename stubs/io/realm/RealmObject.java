// Stand-in for Realm's io.realm.RealmObject (Realm is not served by Maven Central): the base of
// the stored models.
package io.realm;

public abstract class RealmObject {

    public void deleteFromRealm() {
        Realm.remove(this);
    }
}
