// Stand-in for Realm's io.realm.RealmResults (in-memory Realm stand-in): the matches of a query,
// taken when the query ran.
package io.realm;

import java.util.ArrayList;

/**
 * Add and remove work on this list, while Realm's results throw UnsupportedOperationException.
 */
public class RealmResults<E> extends ArrayList<E> {

    RealmResults() {
    }
}
