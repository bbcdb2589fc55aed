// Stand-in for Realm's io.realm.RealmConfiguration (Realm is not served by Maven Central). The
// in-memory store has no schema to migrate, so the builder has nothing to record.
package io.realm;

public class RealmConfiguration {

    public static class Builder {

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
