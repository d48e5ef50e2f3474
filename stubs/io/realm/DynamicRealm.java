// Stand-in for Realm's io.realm.DynamicRealm (in-memory Realm stand-in): the schema a migration edits.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
