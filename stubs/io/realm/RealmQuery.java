// Stand-in for Realm's io.realm.RealmQuery (in-memory Realm stand-in): field conditions on one class.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new Object[]{fieldName, value, Boolean.TRUE});
        return this;
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        conditions.add(new Object[]{fieldName, value, Boolean.FALSE});
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (Object o : new ArrayList<>(realm.table(clazz))) {
            if (matches(o)) {
                // A found object belongs to the instance that queried it (deleteFromRealm uses it).
                if (o instanceof RealmObject) {
                    ((RealmObject) o).realm = realm;
                }
                results.add(clazz.cast(o));
            }
        }
        return results;
    }

    /** The first match, or null. */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private boolean matches(Object o) {
        for (Object[] c : conditions) {
            boolean same = Realm.equal(Realm.value(o, (String) c[0]), c[1]);
            if (same != (Boolean) c[2]) {
                return false;
            }
        }
        return true;
    }
}
