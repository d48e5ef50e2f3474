/*
 * Pulls the elder's medication setup from the server and pushes locally recorded takes back
 * whenever the Android sync framework runs this adapter. onPerformSync goes on only for the USER
 * role with a logged-in account and a stored current user, and then works on the first person of
 * that user. syncMedicationConfig copies meal times and confirmation/invalidation delays into
 * MedicationAlarmScheduler and uploads pending take logs through Realm, and syncPersonMedications
 * caches the person's medication list. Alarms are rescheduled at the end of any run that passes
 * the role check and throws nothing earlier. The session, account, preference, cache and scheduler
 * objects are resolved once in the constructor and shared by both helpers.
 */
package com.fennerio.admin.apps.medication.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.text.TextUtils;

import com.fennerio.admin.apps.actuaciones.ActionUtils;
import com.fennerio.admin.apps.medication.alarms.MedicationAlarmScheduler;
import com.fennerio.admin.AppSingleton;
import com.fennerio.api.entities.ApiAppConfig;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiTake;
import com.fennerio.api.entities.ApiTakeLog;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.Realm;
import io.realm.RealmResults;

import session.SessionManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import account.ElderAccountManager;
import account.ElderAccountManagerSingleton;

import normebex.MedicationList;

import logging.AppLogger;

import app.sync.SyncAccountManager;
import app.sync.SyncAccountManagerImpl;

import app.fennevex.LocalTakeLog;
import app.fennevex.MedicationLogRepository;

public class MedicationSyncAdapter extends AbstractThreadedSyncAdapter {
    private Context context;
    private ElderAccountManager apiClient;
    /**
     * Source of the hasCurrentUser check and of the current user id used to select and upload take
     * logs.
     */
    private SyncAccountManager preferences;
    /**
     * Receives the medication list; syncPersonMedications starts it if it is not running yet.
     */
    private ElderSpiceManager cacheManager;
    /**
     * Holds the local meal times and delays that syncMedicationConfig reads, compares against the
     * server values and overwrites.
     */
    private MedicationAlarmScheduler alarmManager;
    private SessionManager userSession;

    public MedicationSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
        this.userSession = SessionManager.getInstance(context);
        this.apiClient = ElderAccountManagerSingleton.getInstance(context);
        this.preferences = SyncAccountManagerImpl.getInstance(context);
        this.cacheManager = ElderSpiceManagerProvider.create(context);
        this.alarmManager = MedicationAlarmScheduler.getInstance(context);
    }

    /**
     * AbstractThreadedSyncAdapter calls this on a background thread it owns, so the blocking API
     * calls below run off the main thread.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        AppLogger.info("onPerformSync - START");

        // No se sincroniza si no se es Abuel@
        if (!userSession.isUserRole()) {
            // Returning here also skips alarm scheduling and the END log line.
            AppLogger.info("onPerformSync - Canceled, reason: rol USER required");
            return;
        }

        // An exception reaching the catch below can come from the login checks, getCurrentUser,
        // the app-config fetch in syncMedicationConfig or scheduleAlarms2, and it skips every step
        // after it. Alarm scheduling sits outside the login if, so it still runs when no user is
        // logged in.
        try {
            // Ensure logged-In user
            if (apiClient.isLoggedIn() && preferences.hasCurrentUser()) {
                // Get Current ApiPerson
                List<ApiPerson> persons = apiClient.getApi().getCurrentUser().getPersons();

                // Only the first person is synced. A null or empty list skips both steps but still
                // reaches alarm scheduling.
                if (persons != null && persons.size() > 0) {

                    // getPersonMedicationConfig  and configure medication app
                    syncMedicationConfig(persons.get(0));

                    // getPersonMedications
                    syncPersonMedications(persons.get(0));
                }
            }

            // Schedule Alarms
            MedicationAlarmScheduler.getInstance(context).scheduleAlarms2();

        } catch (Exception ex) {
            // Failures are logged and reported to Crashlytics, but syncResult is left untouched.
            AppLogger.error("onPerformSync - ERROR", ex);
            FirebaseCrashlytics.getInstance().log("onPerformSync - ERROR");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        AppLogger.info("onPerformSync - END");
    }

    /**
     * Builds the target configuration from resource defaults, overlays the server's MEDICATION
     * entry, and updates only the settings that differ from what the scheduler holds. It then
     * records a sync marker and uploads pending take logs. Config and upload share one try, so a
     * failure in the config part also skips the upload.
     */
    private void syncMedicationConfig(ApiPerson person) {
        AppLogger.debug("getPersonMedicationConfig");
        // Called outside this method's try, so a failure here propagates to onPerformSync and
        // skips medication caching and alarm scheduling for this run.
        Map<String, ApiAppConfig> appConfigMap = apiClient.getApi().getPersonAppConfigs(String.valueOf(person.getId()));

        AppLogger.debug("processMedicationAppConfig");
        try {
            // Resource defaults are the fallback when the server sends no MEDICATION config. In
            // that case they overwrite any local value that differs from them.
            String remoteBreakfastTime = context.getResources().getString(R.string.default_medication_breakfast_time);
            String remoteLunchTime = context.getResources().getString(R.string.default_medication_lunch_time);
            String remoteAfternoonSnackTime = context.getResources().getString(R.string.default_medication_afternoon_time);
            String remoteDinnerTime = context.getResources().getString(R.string.default_medication_dinner_time);
            int remoteConfirmationDelayMinutes = context.getResources().getInteger(R.integer.default_medication_confirmation_delay);
            int remoteInvalidationDelayMinutes = context.getResources().getInteger(R.integer.default_medication_invalidation_delay);

            // Local values are read before anything is changed, so each comparison below is made
            // against the state from before this sync.
            String localBreakfastTime = alarmManager.getBreakfastTime();
            String localLunchTime = alarmManager.getLunchTime();
            String localAfternoonSnackTime = alarmManager.getAfternoonSnackTime();
            String localDinnerTime = alarmManager.getDinnerTime();
            int localConfirmationDelayMinutes = alarmManager.getConfirmationDelay();
            int localInvalidationDelayMinutes = alarmManager.getInvalidationDelay();

            // A null appConfigMap throws here and ends the method through the outer catch, leaving
            // alarms and take logs unsynced.
            ApiAppConfig medicationConfig = appConfigMap.get("MEDICATION");
            if (medicationConfig != null && medicationConfig.getConfigs() != null) {
                Map<String, String> configs = medicationConfig.getConfigs();

                // Each meal time is taken as sent. A key missing from the map gives null, which
                // TextUtils.equals treats as different from any non-null local time, so null is
                // then passed to the setter and to prepareAlarm.
                remoteBreakfastTime = configs.get(ApiTake.DayTimeType.BREAKFAST.toString());
                remoteLunchTime = configs.get(ApiTake.DayTimeType.LUNCH.toString());
                remoteAfternoonSnackTime = configs.get(ApiTake.DayTimeType.AFTERNOON_SNACK.toString());
                remoteDinnerTime = configs.get(ApiTake.DayTimeType.DINNER.toString());

                // Este numero se usa indicar cuantos minutos después de realizada la hora "OBJETIVO" se abre
                // la alerta de confirmación de toma de medicación
                remoteConfirmationDelayMinutes = context.getResources().getInteger(R.integer.default_medication_confirmation_delay);
                // Este numero se usa indicar cuantos minutos después de realizada la hora "OBJETIVO" se invalida
                // la toma de medicación y se registra en el SERVIDOR
                remoteInvalidationDelayMinutes = context.getResources().getInteger(R.integer.default_medication_invalidation_delay);
                // Each delay is parsed separately so that one bad value does not discard the
                // other. A missing key makes parseInt(null) throw NumberFormatException, and the
                // resource default stays. For example, "15" yields 15 minutes, while an absent
                // value or "abc" keeps the default.
                try {
                    remoteConfirmationDelayMinutes = Integer.parseInt(configs.get("confirmationDelay"));
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().log("Error getting invalidation delay, setting default value: " + remoteConfirmationDelayMinutes);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }

                try {
                    remoteInvalidationDelayMinutes = Integer.parseInt(configs.get("invalidationDelay"));
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().log("Error getting invalidation delay, setting default value: " + remoteInvalidationDelayMinutes);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }

                AppLogger.debug("remoteBreakfastTime: " + remoteBreakfastTime);
                AppLogger.debug("remoteLunchTime: " + remoteLunchTime);
                AppLogger.debug("remoteAfternoonSnackTime: " + remoteAfternoonSnackTime);
                AppLogger.debug("remoteDinnerTime: " + remoteDinnerTime);
                AppLogger.debug("Medication confirmation delay: " + remoteConfirmationDelayMinutes + " min");
                AppLogger.debug("Medication invalidation delay: " + remoteInvalidationDelayMinutes + " min");
            } else {
                // Nothing is thrown here: the defaults assigned above are used and the condition
                // is only reported.
                Exception exception = new Exception("medicationConfig or medicationConfig.getConfigs() is NULL");
                FirebaseCrashlytics.getInstance().log("MedicationConfig recibido está vacío. Se han asigando valores por defecto como medida cautelar.");
                FirebaseCrashlytics.getInstance().recordException(exception);
            }

            // sync existing alarm with remote data or restore it if none
            if (!TextUtils.equals(remoteBreakfastTime, localBreakfastTime)) {
                // Each setting is written only when it differs. A meal-time change also
                // re-prepares that meal's alarm with the new value.
                AppLogger.info("Updating Breakfast Alarm from '" + localBreakfastTime + "' to '" + remoteBreakfastTime + "'");
                alarmManager.setBreakfastTime(remoteBreakfastTime);
                alarmManager.prepareAlarm(remoteBreakfastTime, ApiTake.DayTimeType.BREAKFAST);
            }

            if (!TextUtils.equals(remoteLunchTime, localLunchTime)) {
                AppLogger.info("Updating Lunch Alarm from '" + localLunchTime + "' to '" + remoteLunchTime + "'");
                alarmManager.setLunchTime(remoteLunchTime);
                alarmManager.prepareAlarm(remoteLunchTime, ApiTake.DayTimeType.LUNCH);
            }

            if (!TextUtils.equals(remoteAfternoonSnackTime, localAfternoonSnackTime)) {
                AppLogger.info("Updating Snack alarm from '" + localAfternoonSnackTime + "' to '" + remoteAfternoonSnackTime + "'");
                alarmManager.setAfternoonSnackTime(remoteAfternoonSnackTime);
                alarmManager.prepareAlarm(remoteAfternoonSnackTime, ApiTake.DayTimeType.AFTERNOON_SNACK);
            }

            if (!TextUtils.equals(remoteDinnerTime, localDinnerTime)) {
                AppLogger.info("Updating Dinner alarm from '" + localDinnerTime + "' to '" + remoteDinnerTime + "'");
                alarmManager.setDinnerTime(remoteDinnerTime);
                alarmManager.prepareAlarm(remoteDinnerTime, ApiTake.DayTimeType.DINNER);
            }

            // sync TakeLog Confirmation and invalidation delay
            if (localConfirmationDelayMinutes != remoteConfirmationDelayMinutes) {
                // Delays are only stored; a delay change does not re-prepare any alarm here.
                AppLogger.info("Updating ConfirmationDelayMinutes from '" + localConfirmationDelayMinutes
                        + "' to '" + remoteConfirmationDelayMinutes + "'");
                alarmManager.setConfirmationDelay(remoteConfirmationDelayMinutes);
            }

            if (localInvalidationDelayMinutes != remoteInvalidationDelayMinutes) {
                AppLogger.info("Updating InvalidationDelayMinutes from '" + localInvalidationDelayMinutes
                        + "' to '" + remoteInvalidationDelayMinutes + "'");
                alarmManager.setInvalidationDelay(remoteInvalidationDelayMinutes);
            }

            // save config last successfully sync time.
            alarmManager.setSyncMarker(System.currentTimeMillis());

            // =============
            // Sync Take Logs
            Realm realm = AppSingleton.getInstance().createRealm();
            try {
            // The repository works on the realm opened just above, which the finally block closes
            // on every path through the upload.
            MedicationLogRepository medicationHelper = new MedicationLogRepository(realm);
            // logs de toma locales con estado 2 y 3
            RealmResults<LocalTakeLog> localPendingTakeLogs = medicationHelper.getLogsForSync(preferences.getCurrentUserId());
            // Built in the same iteration order as localPendingTakeLogs, which the pairing loop
            // below relies on.
            List<ApiTakeLog> takeLogsToUpload = new ArrayList<>();
            if (localPendingTakeLogs != null && localPendingTakeLogs.size() > 0) {
                // send log to the server
                for (LocalTakeLog takeLog : localPendingTakeLogs) {
                    AppLogger.debug(MessageFormat.format("uploading take log. serverID: {0}. composeId: {1}. takeId: {2}", takeLog.I(), takeLog.b(), takeLog.W()));

                    takeLogsToUpload.add(takeLog.toApiTakeLog());
                }
                ApiTakeLog[] logsArray = takeLogsToUpload.toArray(new ApiTakeLog[takeLogsToUpload.size()]);
                // One batch request carries all pending logs. Its reply is matched to the local
                // logs by position, not by id.
                List<ApiTakeLog> syncedPendingTakeLogs = apiClient.getApi().sendTakeLogs(preferences.getCurrentUserId(), logsArray);

                // Precondition: the server returns one log per sent log, in the same order. A
                // shorter reply makes get throw IndexOutOfBoundsException, which leaves the later
                // logs unmarked and skips deletions; finally still closes the realm.
                int takeLogIndex = 0;
                for (LocalTakeLog takeLog : localPendingTakeLogs) {
                    ApiTakeLog syncedTakeLog = syncedPendingTakeLogs.get(takeLogIndex);
                    AppLogger.debug(MessageFormat.format("update localtake log. serverID: {0}. takeId: {1}", syncedTakeLog.getId(), syncedTakeLog.getTakeId()));

                    // Only logs whose status matches ordinal 2 receive the server id and the
                    // SYNCED mark. Other logs are left as they are.
                    if (ActionUtils.matchesOrdinal(ActionUtils.takeLogStatusValueOf(takeLog.L()), 2)) {
                        // store the server id locally and mark the log as synced
                        realm.beginTransaction();
                        // These Realm-managed objects can only be changed inside a write
                        // transaction, hence the begin/commit around each update.
                        takeLog.a0(String.valueOf(syncedTakeLog.getId()));
                        takeLog.setSyncStatus("SYNCED");
                        realm.commitTransaction();
                    }

                    takeLogIndex++;
                }

                // recorrer takelogs locales y eliminar las con estado 3
                for (LocalTakeLog takeLog : localPendingTakeLogs) {
                    // Logs matching ordinal 3 are deleted only after the whole batch, themselves
                    // included, has been sent and the pairing loop has finished.
                    if (ActionUtils.matchesOrdinal(ActionUtils.takeLogStatusValueOf(takeLog.L()), 3)) {
                        AppLogger.debug("delete log " + takeLog.W());
                        medicationHelper.delete(takeLog);
                    }
                }
            }
            } finally {
                // Closed whether or not an exception is thrown above.
                realm.close();
            }

        } catch (Exception ex) {
            // Failures here are only printed, so onPerformSync still goes on to cache medications
            // and schedule alarms.
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the person's medication list and stores it in the shared cache. Failures are printed
     * and never reach onPerformSync.
     */
    private void syncPersonMedications(ApiPerson person) {
        AppLogger.debug("getPersonMedications");
        try {
            String idKey = "medicationsOfPerson" + person.getId();

            List medications = apiClient.getApi().listPersonMedications(String.valueOf(person.getId()));
            // A null reply leaves whatever is already cached in place.
            if (medications != null) {
                AppLogger.debug("getPersonMedications count - " + medications.size());

                // Reset cache if required
                if (!cacheManager.isStarted()) {
                    cacheManager.start(context);
                }
                // The list is wrapped in MedicationList and stored under a fixed key that does not
                // include the person's id.
                cacheManager.putInCache("personMedications", new MedicationList(medications));
            }
        } catch (Exception ex) {
            AppLogger.error("getPersonMedications ERROR");
            ex.printStackTrace();
        }
    }
}
