/*
 * Saves each ApiLogbook as a Logbook inside a Realm transaction and reads entries back by
 * personId, converting them again. It uses the Realm it was given, so calls must come from the
 * thread that owns that Realm. Errors are logged and swallowed: a failed save stores nothing, and
 * a failed read returns whatever was collected before the failure.
 */
package logbook;

import android.util.Log;

import com.fennerio.api.entities.ApiLogbook;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * Keeps logbook entries in the shared Realm; like the other repositories a failure is only logged.
 */
public class LogbookRepository {

    private static final String TAG = "LogbookRepository";

    private Realm realm;

    public LogbookRepository(Realm realm) {
        this.realm = realm;
    }

    public void save(final ApiLogbook logbook) {
        try {
            // executeTransaction commits when execute returns and cancels the transaction if it
            // throws, so a failed copy leaves no partial entry.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealm(new Logbook(logbook));
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "save - Error", e);
        }
    }

    /** The entries kept on the device for the person (they have no server id). */
    public List<ApiLogbook> getLogbooks(String personId) {
        List<ApiLogbook> logbooks = new ArrayList<ApiLogbook>();
        try {
            // A null or non-numeric personId makes Long.valueOf throw a NumberFormatException,
            // which is caught below, so the result is an empty list.
            for (Logbook logbook : realm.where(Logbook.class).equalTo("personId", Long.valueOf(personId)).findAll()) {
                logbooks.add(logbook.toApiLogbook());
            }
        } catch (Exception e) {
            Log.e(TAG, "getLogbooks - Error", e);
        }
        return logbooks;
    }
}
