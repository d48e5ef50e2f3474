package logbook;

import android.util.Log;

import com.fennerio.api.entities.ApiLogbook;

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
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(new Logbook(logbook));
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "save - Error", e);
        }
    }
}
