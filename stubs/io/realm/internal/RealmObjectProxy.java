// Stand-in for Realm's io.realm.internal.RealmObjectProxy, the interface of Realm's generated
// proxy subclasses (in-memory Realm stand-in: it makes none, so nothing implements it).
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
