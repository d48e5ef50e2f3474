/*
 * Full-screen medication alarm. It plays the default alarm tone, lists the matching medication
 * takes and records the user's answer as take logs, stored through the take repository and Realm.
 * showAlarm must run after the views are bound, because it fills the title, the list and the
 * buttons. It also builds takeLogs, which acceptMedications and declineMedications later walk. The
 * alert type selects either a reminder, which creates new logs and may schedule a confirmation
 * alarm, or a follow-up, which reloads logs by the ids carried in the intent.
 */
package com.fennerio.admin.apps.medication.alarms;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fennerio.admin.AppSingleton;
import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.admin.apps.actuaciones.ActionUtils;
import com.fennerio.api.entities.ApiTakeLog;
import com.fennerio.manager.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.fennevex.LocalTakeLog;
import com.fennerio.api.entities.ApiTake;
import io.realm.Realm;
import logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class MedicationAlarmActivity extends ElderBaseActivity {

    // Views are bound by MedicationAlarmActivity_
    TextView titleView;
    TextView alarmTimeView;

    ListView medicationsListView;

    private int alertType;
    /**
     * Integer day-time code, compared in the service against DayTimeHelper.toDayTimeCode results;
     * it is 0 when the intent carries none.
     */
    private int dayTimeType;

    /**
     * Medication/take pairs serialized into the intent by MedicationAlarmService and shown in the
     * list.
     */
    private List<MedicationTakeEntry> medicationTakes;

    /**
     * Filled only in showAlarm, and read by accept and decline. Each of those re-reads every entry
     * from the repository before updating it, so an empty list makes them just finish.
     */
    private ArrayList<LocalTakeLog> takeLogs;
    /**
     * Set when any listed medication requires confirmation and never reset; each new activity
     * instance starts with false.
     */
    private boolean needsConfirmation;

    View notSyncedView;
    Button acceptButton;
    Button cancelButton;

    /**
     * Kept so that both the delayed StopRingtoneRunnable and onDestroy can stop it; it is null
     * when no ringtone exists for the default alarm URI.
     */
    private Ringtone alarmRingtone;

    void showAlarm(){

        AppLogger.log("playAlarmSound");

        // The tone starts before the sync check, so it sounds even when only the not-synced
        // message is shown.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        this.alarmRingtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
        if(this.alarmRingtone!=null){
            this.alarmRingtone.play();
        }

        // Without synced medication data, only notSyncedView is made visible and no logs are
        // created, but the stop timer below is still armed.
        if(MedicationAlarmScheduler.getInstance(this).isMedicationSynced()){
            AppLogger.log("showMedications");

            Bundle bundle =  getIntent().getExtras();

            if(bundle!=null){

                this.medicationTakes = (List<MedicationTakeEntry>) getIntent().getSerializableExtra("MEDICATION_ALERT_MEDICATION_TAKES");
                this.dayTimeType = getIntent().getIntExtra("MEDICATION_ALERT_DAY_TIME_TYPE", 0);
                int intTyped = getIntent().getIntExtra("MEDICATION_ALERT_TYPE",0);

                // The raw int extra is used as an index into medicationAlertTypeValues, so an
                // out-of-range value throws before anything is shown.
                alertType = ActionUtils.medicationAlertTypeValues()[intTyped];

                this.takeLogs = new ArrayList<LocalTakeLog>();

                // Case 0 is the reminder path and case 1 the follow-up. Any other result leaves
                // the title and buttons as laid out but still fills the list.
                switch (ActionUtils.decrementOrdinal(alertType)){
                    case 0:{

                        titleView.setText(R.string.recuerda_tomar_medicacion);

                        for(MedicationTakeEntry t: medicationTakes){

                            if(t.getMedication().getNeedsConfirmation())
                                needsConfirmation = true;

                            AppLogger.log("createMedicationTakeLog - " + t.getMedication().getName() + " - " + t.getTake().getDose());

                            LocalTakeLog item = new LocalTakeLog();
                            // The argument joins the take id and the current millis as strings;
                            // for example, take 42 at millis 123456 gives "42123456", so the same
                            // take alarmed at a later millisecond yields a different string.
                            item.a(t.getTake().getId() + String.valueOf(System.currentTimeMillis()));
                            item.J(syncAccountManager.getUserId());
                            item.setNeedsConfirmation(t.getMedication().getNeedsConfirmation());
                            // New logs start as WAITING_FOR_SYNC; acceptMedications may later
                            // change this to WAITING_FOR_SYNC_AND_DELETE.
                            item.setSyncStatus("WAITING_FOR_SYNC");
                            item.S(String.valueOf(t.getTake().getId()));
                            item.B(System.currentTimeMillis());
                            takeLogs.add(item);

                            // Each log is saved immediately, so it stays stored even if the user
                            // never taps a button.
                            AppSingleton.getInstance().getRepositories().getTakeRepository().save(item);
                        }

                        // A confirmation alarm is scheduled only for the alert type matching
                        // ordinal 1, and only when at least one medication needs confirmation. It
                        // is handed one string per created log, in list order.
                        if (ActionUtils.matchesOrdinal(alertType, 1) && this.needsConfirmation){
                            String[] extras = new String[takeLogs.size()];
                            for(int i=0;i<extras.length;i++)
                                extras[i] = takeLogs.get(i).b();
                            MedicationAlarmScheduler.getInstance(MedicationAlarmActivity.this).scheduleConfirmationAlarm2(dayTimeType, extras);
                        }

                        // The reminder offers only the accept action, so the cancel button is
                        // hidden.
                        cancelButton.setVisibility(View.GONE);

                        break;
                    }
                    case 1:{

                        titleView.setText(R.string.has_tomado_medicacion);
                        acceptButton.setText(R.string.yes);
                        cancelButton.setText(R.string.no);

                        // When the extra is missing, takeLogs stays empty, and accepting or
                        // declining then only closes the screen.
                        if (bundle.getStringArray("MEDICATION_ALARM_EXTRAS_ARG_TAKE_LOG_IDS") !=null ) {
                            for (String logId : bundle.getStringArray("MEDICATION_ALARM_EXTRAS_ARG_TAKE_LOG_IDS")) {

                                // Ids that have no stored log are skipped without notice.
                                LocalTakeLog localTakeLog = AppSingleton.getInstance().getRepositories().getTakeRepository().getByComposedId(logId);

                                if (localTakeLog != null) {

                                    AppLogger.log("updating log - " + localTakeLog.W());

                                    Realm realm = AppSingleton.getInstance().getRealm();
                                    // Realm allows managed objects to be changed only inside a
                                    // write transaction, so each update is wrapped in its own.
                                    realm.beginTransaction();
                                    localTakeLog.q(System.currentTimeMillis());
                                    localTakeLog.setSyncStatus("WAITING_FOR_SYNC");
                                    takeLogs.add(localTakeLog);
                                    realm.commitTransaction();
                                }
                            }
                        }

                        break;
                    }
                }

                MedicationTakeAdapter adapter = new MedicationTakeAdapter(MedicationAlarmActivity.this, medicationTakes, true, R.layout.medication_alarm_take_item);
                medicationsListView.setAdapter(adapter);

                // The int code is turned back into an ApiTake.DayTimeType by matching enum
                // constant names, so MedicationDayTime and ApiTake.DayTimeType must share those
                // names; the displayed label comes from the scheduler's getTimeFor.
                String timeLabel = MedicationAlarmScheduler.getInstance(this).getTimeFor(ApiTake.DayTimeType.valueOf(MedicationDayTime.fromValue(dayTimeType).name()));
                alarmTimeView.setText(timeLabel);
            }
            else
                finish();
        }
        else
            this.notSyncedView.setVisibility(View.VISIBLE);

        AppLogger.log("stopAlarmAfterOneMinute");

        final Handler singleRingtoneHandler = new Handler();
        Runnable runnable = new StopRingtoneRunnable(this);
        // StopRingtoneRunnable stops the tone after 30 seconds; the Handler posts to the looper of
        // the thread that runs showAlarm.
        singleRingtoneHandler.postDelayed(runnable, 30 * 1000);
    }

    /**
     * Static and given the activity so the runnable can call it; the isPlaying check skips a tone
     * that has already ended or was stopped in onDestroy.
     */
    static void stopRingtone(MedicationAlarmActivity activity) {
        if (activity.alarmRingtone != null && activity.alarmRingtone.isPlaying())
            activity.alarmRingtone.stop();
    }

    /**
     * Reminder: logs that need confirmation stay waiting for sync, and the rest are marked for
     * sync and then deletion. Follow-up: logs are marked confirmed YES. getByComposedId is expected to
     * return a stored record; a null result would throw inside the open transaction.
     */
    void acceptMedications(){
        Realm realm = AppSingleton.getInstance().getRealm();
        for(LocalTakeLog t: takeLogs){
            LocalTakeLog updatedItem = AppSingleton.getInstance().getRepositories().getTakeRepository().getByComposedId(t.b());
            realm.beginTransaction();
            // Each log gets its own transaction, so if a later log fails, the earlier logs stay
            // committed.
            switch (ActionUtils.decrementOrdinal(alertType)){
                case 0:{
                    String status = t.getNeedsConfirmation()?"WAITING_FOR_SYNC":"WAITING_FOR_SYNC_AND_DELETE";
                    updatedItem.setSyncStatus(status);
                    updatedItem.z(System.currentTimeMillis());
                    break;
                }
                case 1:{
                    updatedItem.setSyncStatus("WAITING_FOR_SYNC_AND_DELETE");
                    updatedItem.m(System.currentTimeMillis());
                    updatedItem.T(ApiTakeLog.ConfirmationReponse.YES.toString());
                    break;
                }
            }

            realm.commitTransaction();
        }
        finish();
    }

    /**
     * Only the follow-up alert records a NO answer; for the reminder, whose cancel button is
     * hidden, this only finishes.
     */
    void declineMedications(){

        switch (ActionUtils.decrementOrdinal(alertType)){
            case 1:{
                Realm realm = AppSingleton.getInstance().getRealm();
                for(LocalTakeLog t: takeLogs){
                    LocalTakeLog updatedItem = AppSingleton.getInstance().getRepositories().getTakeRepository().getByComposedId(t.b());
                    realm.beginTransaction();
                    updatedItem.T(ApiTakeLog.ConfirmationReponse.NO.toString());
                    updatedItem.setSyncStatus("WAITING_FOR_SYNC_AND_DELETE");
                    updatedItem.m(System.currentTimeMillis());
                    realm.commitTransaction();
                }
                break;
            }
        }
        finish();
    }


    @Override
    public void finish() {
        // finishAndRemoveTask also removes the task that was started with FLAG_ACTIVITY_NEW_TASK,
        // so the alarm does not stay in the recent tasks list.
        super.finishAndRemoveTask();
    }

    @Override
    public void onDestroy() {

        // Stops a tone that is still playing if the screen is destroyed before the 30-second timer
        // fires; a NullPointerException is sent to Crashlytics instead of breaking the teardown.
        try{
            if (this.alarmRingtone!=null && this.alarmRingtone.isPlaying()){
                this.alarmRingtone.stop();
            }
        }
        catch (NullPointerException e){
            FirebaseCrashlytics.getInstance().log("Error al comprobar si la alerta requiere confirmacion");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        super.onDestroy();
    }
}
