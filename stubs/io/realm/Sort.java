// Stand-in for Realm's io.realm.Sort (Realm is not served by Maven Central).
package io.realm;

/**
 * Realm's Sort also has a boolean getValue(), which this stub leaves out.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
