// Stand-in for Realm's io.realm.internal.RealmObjectProxy (Realm is not served by Maven Central):
// the interface of Realm's generated proxies, which this stand-in never makes.
package io.realm.internal;

/**
 * Realm's interface also declares realmGet$proxyState(), which this stub leaves out.
 */
public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
