// Stand-in for Realm's io.realm.RealmModel: marks a class that Realm stores.
package io.realm;

public interface RealmModel {
}
