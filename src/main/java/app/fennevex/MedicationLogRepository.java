/*
 * Wraps a caller-supplied Realm to save, delete and query LocalTakeLog records. Writes run in
 * synchronous executeTransaction blocks and queries run directly on the same Realm. Realm
 * instances are confined to their thread, so this object must be used on the thread that owns that
 * Realm. Each method catches exceptions and only logs them, so failures appear as log lines or
 * null results.
 */
package app.fennevex;

import android.util.Log;

import app.text.StringHelper;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class MedicationLogRepository {

    private static final String TAG = "a";
    private Realm realm;

    public MedicationLogRepository(Realm realm) {
        this.realm = realm;
    }


    /**
     * Writes a med log to database
     * @param object to create or update
     */
    public void save(RealmObject object) {
        try {
            Log.d(TAG, "save - object " + object.getClass().getSimpleName());

            realm.executeTransaction(
            new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // copyToRealmOrUpdate needs the class to have a primary key; for LocalTakeLog,
                    // a row with the same composedId is replaced.
                    realm.copyToRealmOrUpdate(object);
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "save - Error", e);
        }
    }

    /**
     * Removes a med log from database
     * @param object to delete
     */
    public void delete(RealmObject object) {
        try {
            Log.d(TAG, "delete - object " + object.getClass().getSimpleName());

            realm.executeTransaction(
            new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // deleteFromRealm works only on a managed object of this Realm; passing an
                    // unmanaged copy throws, and the catch below just logs it.
                    object.deleteFromRealm();
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "delete - Error", e);
        }
    }

    /**
     * Get a med log record with the composed id
     * @param composedId composed id
     * @return med log record if found; null if not found or on error
     */
    public LocalTakeLog getByComposedId(String composedId) {
        Log.d(TAG, "getMedicationLogByComposedId");
        LocalTakeLog log = null;

        try {
            RealmQuery<LocalTakeLog> realmQuery = realm.where(LocalTakeLog.class);
            realmQuery.equalTo("composedId", composedId);

            // findFirst returns null when no row has this composedId, matching the null returned
            // on error.
            log = realmQuery.findFirst();

        } catch (Exception e) {
            StringHelper.logError("getPendingHealthRecords - ERROR", e);
        }

        return log;
    }


    /**
     * Returns a live RealmResults of the person's logs whose syncStatus is not "SYNCED", or null
     * if the query threw.
     */
    public RealmResults<LocalTakeLog> getLogsForSync(String personId) {
        Log.d(TAG, "getMedicationTakeLogsForSync");
        RealmResults<LocalTakeLog> logs = null;

        try {
            RealmQuery<LocalTakeLog> realmQuery= realm.where(LocalTakeLog.class);
            realmQuery.notEqualTo("syncStatus", "SYNCED");
            realmQuery.equalTo("personId", personId);
            logs = realmQuery.findAll();

            Log.d(TAG, "getMedicationTakeLogsForSync - count - "+logs.size());

        } catch (Exception e) {
            StringHelper.logError("getMedicationTakeLogsForSync - ERROR", e);
        }

        return logs;
    }
}
