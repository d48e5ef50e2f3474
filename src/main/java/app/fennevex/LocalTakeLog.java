/*
 * Realm record of one medication take log, keyed by composedId. It stores ids, reminder and
 * confirmation timestamps as longs, a taken flag, a confirmation response name and a sync status.
 * Accessors implement a0_2 under short names. toApiTakeLog reads through those accessors rather
 * than the fields, because a managed Realm proxy serves data through overridden accessors.
 */
package app.fennevex;

import android.text.TextUtils;

import com.fennerio.api.entities.ApiTakeLog;

import io.realm.RealmObject;
import io.realm.a0_2;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.Date;

public class LocalTakeLog extends RealmObject implements Serializable, a0_2 {

    /**
     * Being the primary key, composedId makes copyToRealmOrUpdate overwrite an existing row with
     * the same id instead of adding another.
     */
    @PrimaryKey
    private String composedId;
    private String logId;
    private String takeId;
    private String personId;
    /**
     * The four long timestamps are turned into Date objects in toApiTakeLog; an unset 0 becomes
     * the epoch Date, not null.
     */
    private long reminderShown;
    private long reminderAccepted;
    private long confirmationShown;
    private long confirmationAccepted;
    private boolean taken;
    private String confirmationResponse;
    /**
     * MedicationLogRepository treats any value other than "SYNCED" as pending upload.
     */
    private String syncStatus;
    private boolean needsConfirmation;

    public LocalTakeLog() {
        // Realm's generated proxy subclasses must have their object context injected at
        // construction; plain instances skip this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void a(String value) {
        composedId = value;
    }

    @Override
    public String b() {
        return composedId;
    }

    @Override
    public String C() {
        return this.personId;
    }

    @Override
    public void J(String value) {
        this.personId = value;
    }

    @Override
    public void a0(String value) {
        logId = value;
    }

    @Override
    public String I() {
        return logId;
    }

    @Override
    public void S(String value) {
        takeId = value;
    }

    @Override
    public String W() {
        return takeId;
    }

    @Override
    public void B(long value) {
        this.reminderShown = value;
    }

    @Override
    public long f0() {
        return this.reminderShown;
    }

    @Override
    public void z(long value) {
        this.reminderAccepted = value;
    }

    @Override
    public long c0() {
        return this.reminderAccepted;
    }

    @Override
    public void q(long value) {
        this.confirmationShown = value;
    }

    @Override
    public long k0() {
        return this.confirmationShown;
    }

    @Override
    public void m(long value) {
        this.confirmationAccepted = value;
    }

    @Override
    public long Z() {
        return this.confirmationAccepted;
    }

    @Override
    public void Y(boolean value) {
        this.taken = value;
    }

    @Override
    public boolean x() {
        return this.taken;
    }

    @Override
    public void T(String value) {
        this.confirmationResponse = value;
    }

    @Override
    public String X() {
        return this.confirmationResponse;
    }

    @Override
    public String L() {
        return this.syncStatus;
    }

    public void setSyncStatus(String value) {
        this.syncStatus = value;
    }

    /**
     * Builds the API entity from the accessors. logId is parsed as an integer, so "42" sets id 42,
     * while a non-numeric id only prints a stack trace and leaves the id unset.
     */
    public ApiTakeLog toApiTakeLog() {
        ApiTakeLog apiLog = new ApiTakeLog();
        apiLog.setTakeId(W());

        try {
            if (!TextUtils.isEmpty(I())) {
                apiLog.setId(Integer.valueOf(I()));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        apiLog.setReminderShown(new Date(f0()));
        apiLog.setReminderAccepted(new Date(c0()));

        apiLog.setConfirmationShown(new Date(k0()));
        apiLog.setConfirmationAccepted(new Date(Z()));

        // A non-empty response must exactly match a ConfirmationReponse constant name; any other
        // text makes valueOf throw, and nothing here catches it.
        if (!TextUtils.isEmpty(X()))
            apiLog.setConfirmationResponse(ApiTakeLog.ConfirmationReponse.valueOf(X()));

        return apiLog;
    }

    public boolean getNeedsConfirmation() {
        return needsConfirmation;
    }

    public void setNeedsConfirmation(boolean value) {
        this.needsConfirmation = value;
    }
}
