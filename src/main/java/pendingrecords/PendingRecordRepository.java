/*
 * Stores, reads and deletes pending standard and custom health records in the Realm passed to the
 * constructor. The save methods build a PendingHealthRecord or PendingCustomHealthRecord from an
 * API object and pass it to save, which writes it in a transaction. The ForPerson queries filter
 * on the personId field and turn each match back into an API object with toApi. Each public method
 * catches its own exceptions and only logs them, so callers must treat an empty list, null or an
 * unchanged database as the sign of failure.
 */
package pendingrecords;

import android.text.TextUtils;
import android.util.Log;

import com.fennerio.api.entities.ApiCustomHealthRecord;
import com.fennerio.api.entities.ApiHealthRecord;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.text.StringHelper;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class PendingRecordRepository {

    private static final String logTag = "c";
    /**
     * All queries and writes use this one Realm, and Realm instances and their results are
     * confined to the thread that opened them, so every method must run on that thread.
     */
    private Realm realm;

    public PendingRecordRepository(Realm realm) {
        this.realm = realm;
    }

    public void savePendingHealthRecordForPerson(final ApiHealthRecord api, String personId){

        Log.d(logTag, "savePendingHealthRecordForPerson");

        List<ApiHealthRecord> results = getPendingHealthRecordsForPerson(personId);

        try {
            // Built inside the try so an exception from reading the API object, such as a null
            // source, is logged instead of thrown.
            final PendingHealthRecord pending = new PendingHealthRecord(api, personId);
            save(pending);
        }
        catch(Exception ex){
            StringHelper.logError("savePendingHealthRecordForPerson - ERROR", ex);
        }

        getPendingHealthRecordsForPerson(personId);
    }

    public void savePendingCustomHealthRecordForPerson(ApiCustomHealthRecord record, String personId){

        Log.d(logTag, "savePendingCustomHealthRecordForPerson");

        List<ApiHealthRecord> results = getPendingHealthRecordsForPerson(personId);

        try {
            // Conversion errors are caught here; write errors are already caught and logged inside
            // save.
            save(new PendingCustomHealthRecord(record, personId));
        }
        catch(Exception ex){
            StringHelper.logError("savePendingCustomHealthRecordForPerson - ERROR", ex);
        }

        getPendingHealthRecordsForPerson(personId);
    }


    /**
     * Returns every stored PendingHealthRecord for all persons as live Realm results, or null if
     * the query fails.
     */
    public RealmResults<PendingHealthRecord> getPendingHealthRecords(){

        Log.d(logTag, "getPendingHealthRecords");
        RealmResults<PendingHealthRecord> records = null;

        try{
            RealmResults<PendingHealthRecord> results;
            results = realm.where(PendingHealthRecord.class).findAll();
            records = results;
            Log.d(logTag, "getPendingHealthRecords - count - " + results.size());
        }
        catch(Exception ex){
            StringHelper.logError("getPendingHealthRecords - ERROR", ex);
        }
        return records;
    }

    /**
     * Same as getPendingHealthRecords but for custom records: all persons, live results, null on
     * failure.
     */
    public RealmResults<PendingCustomHealthRecord> getPendingCustomHealthRecords(){

        Log.d(logTag, "getPendingCustomHealthRecords");
        RealmResults<PendingCustomHealthRecord> records = null;

        try{
            RealmResults<PendingCustomHealthRecord> results;
            results = realm.where(PendingCustomHealthRecord.class).findAll();
            records = results;
            Log.d(logTag, "getPendingCustomHealthRecords - count - " + results.size());
        }
        catch(Exception ex){
            StringHelper.logError("getPendingCustomHealthRecords - ERROR", ex);
        }
        return records;
    }

    /**
     * Returns API copies of one person's records; an empty list means no match or a failure, and
     * an exception partway through the loop leaves only the records converted so far.
     */
    public List<ApiHealthRecord> getPendingHealthRecordsForPerson(String personId){

        Log.d(logTag, "getPendingHealthRecordsForPerson");

        List<ApiHealthRecord> records = new ArrayList<>();

        try{
            RealmResults<PendingHealthRecord> results;

            RealmQuery<PendingHealthRecord> query = realm.where(PendingHealthRecord.class);

            query.equalTo("personId", personId);
            results = query.findAll();

            if(results.size() > 0){
                for(PendingHealthRecord pending : results){
                    records.add(pending.toApi());
                }
            }

            Log.d(logTag, "getPendingHealthRecordsForPerson - count - " + records.size());
        }
        catch(Exception ex){
            // Failures are also sent to Crashlytics as a log line plus a recorded non-fatal
            // exception.
            Log.e(logTag, "getPendingHealthRecordsForPerson - ERROR", ex);

            // Send this to Crashlytics
            FirebaseCrashlytics.getInstance().log("getPendingHealthRecordsForPerson - ERROR");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return records;
    }

    public List<ApiCustomHealthRecord> getPendingCustomHealthRecordsForPerson(String personId){

        Log.d(logTag, "getPendingCustomHealthRecordsForPerson");

        List<ApiCustomHealthRecord> records = new ArrayList<>();

        try{
            RealmResults<PendingCustomHealthRecord> results;

            RealmQuery<PendingCustomHealthRecord> query = realm.where(PendingCustomHealthRecord.class);

            query.equalTo("personId", personId);
            results = query.findAll();

            if(results.size() > 0){
                for(PendingCustomHealthRecord pending : results){
                    records.add(pending.toApi());
                }
            }

            Log.d(logTag, "getPendingCustomHealthRecordsForPerson - count - " + records.size());
        }
        catch(Exception ex){
            Log.e(logTag, "getPendingCustomHealthRecordsForPerson - ERROR", ex);

            // Send this to Crashlytics
            FirebaseCrashlytics.getInstance().log("getPendingCustomHealthRecordsForPerson - ERROR");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return records;
    }

    /**
     * A null type, or one whose string form is empty, skips the query and yields an empty list;
     * otherwise a record matches only if both its personId and its stored type string equal the
     * arguments.
     */
    public List<ApiHealthRecord> getPendingHealthRecordsOfTypeForPerson(ApiHealthRecord.Type type, String personId){

        Log.d(logTag, "getPendingHealthRecordsOfTypeForPerson");

        List<ApiHealthRecord> records = new ArrayList<>();

        try{
            RealmResults<PendingHealthRecord> results;

            if(type != null && !TextUtils.isEmpty(type.toString())) {
                RealmQuery<PendingHealthRecord> query = realm.where(PendingHealthRecord.class);

                query.equalTo("personId", personId);
                query.equalTo("type", type.toString());
                results = query.findAll();

                if (results.size() > 0) {
                    for (PendingHealthRecord pending : results) {
                        records.add(pending.toApi());
                    }
                }
            }

            Log.d(logTag, "getPendingHealthRecordsOfTypeForPerson - count - " + records.size());
        }
        catch(Exception ex){
            StringHelper.logError("getPendingHealthRecordsOfTypeForPerson - ERROR", ex);
        }
        return records;
    }

    /**
     * Removes a stored object inside a transaction; the object must be managed by this Realm, and
     * a failure such as an unmanaged or already deleted object is only logged.
     */
    public void delete(final RealmObject object){
        try {
            Log.d(logTag, "delete - object " + object.getClass().getSimpleName());
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    object.deleteFromRealm();
                }
            });
        }
        catch(Exception ex){
            Log.e(logTag, "delete - Error", ex);
        }
    }

    /**
     * Writes a copy of the object in a blocking transaction; the object passed in stays unmanaged,
     * so later changes to it are not stored unless save is called again.
     */
    public void save(final RealmObject object){
        try {
            Log.d(logTag, "save - object " + object.getClass().getSimpleName());
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        // Replaces an existing row with the same primary key; without a key, the
                        // fallback inserts a new row, so saving the same record twice stores two
                        // rows.
                        realm.copyToRealmOrUpdate(object);
                    }
                    catch(IllegalArgumentException noPrimaryKey){
                        // Classes without a primary key cannot be updated, only inserted.
                        realm.copyToRealm(object);
                    }
                }
            });
        }
        catch(Exception ex){
            // Realm rolls back the failed transaction, and the failure is only logged, so callers
            // cannot tell the write did not happen.
            Log.e(logTag, "save - Error", ex);
        }
    }


}
