// Stand-in for Realm (io.realm.Realm, native, not served): an in-memory store kept per file path
// (files dir + configuration name) for the life of the process. Only the members the app calls.
package io.realm;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    static class Store {
        long version;
        final RealmSchema schema = new RealmSchema();
        final Map<Class<?>, List<Object>> tables = new HashMap<>();
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    private static File filesDir;

    private final RealmConfiguration configuration;
    final Store store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
    }

    /** Opens the store of this configuration, running its migration if the stored version is older. */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (filesDir == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Stores live only in this process's memory, keyed by path. A new Realm object is returned
        // on every call, unlike Realm, which keeps the file on disk and gives one thread the same
        // cached instance.
        String path = new File(filesDir, configuration.getName()).getAbsolutePath();
        Store store = STORES.get(path);
        if (store == null) {
            store = new Store();
            store.version = configuration.getSchemaVersion();
            STORES.put(path, store);
        } else if (store.version < configuration.getSchemaVersion()) {
            if (configuration.getMigration() == null) {
                throw new IllegalStateException("Migration is required");
            }
            configuration.getMigration().migrate(new DynamicRealm(store.schema), store.version,
                    configuration.getSchemaVersion());
            store.version = configuration.getSchemaVersion();
        }
        return new Realm(configuration, store);
    }

    public String getPath() {
        return new File(filesDir, configuration.getName()).getAbsolutePath();
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            // Only the flag is cleared, so objects already changed in the transaction stay
            // changed, unlike Realm, which cancels the transaction and discards those changes.
            inTransaction = false;
            throw e;
        }
    }

    /**
     * Stores the object itself (so later changes made in a transaction are kept), replacing a
     * stored one of its class with the same @PrimaryKey value; a class without one is refused, as
     * Realm does.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        List<Object> table = table(object.getClass());
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        Object id = value(object, key.getName());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object || equal(value(table.get(i), key.getName()), id)) {
                table.remove(i);
                break;
            }
        }
        return copyToRealm(object);
    }

    /** Stores the object itself, appended to its class's table. */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        table(object.getClass()).add(object);
        if (object instanceof RealmObject) {
            ((RealmObject) object).realm = this;
        }
        return object;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void close() {
        closed = true;
    }

    void remove(Object object) {
        checkInTransaction();
        table(object.getClass()).remove(object);
    }

    List<Object> table(Class<?> clazz) {
        synchronized (store) {
            List<Object> table = store.tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                store.tables.put(clazz, table);
            }
            return table;
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    return f;
                }
            }
        }
        return null;
    }

    static Object value(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + object.getClass());
    }
}
