// Stand-in for Realm's io.realm.RealmObject (in-memory Realm stand-in).
package io.realm;

public abstract class RealmObject implements RealmModel {

    transient Realm realm;

    /** Removes this object from the Realm that stores it; must run inside a transaction. */
    public void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm.remove(this);
        // The object stays readable afterwards, unlike Realm's, which then becomes invalid.
        realm = null;
    }
}
