/*
 * Tests the elderly user's meal alarms, the alarm screen and MedicationSyncService on
 * Robolectric's shadows of AlarmManager and started services. Each test logs in a new ElderlyUser
 * whose clock reads 08:00, takes the scheduler and the take-log repository from their singletons,
 * and restores the zone afterwards. An alarm is found by the action of its pending intent: a meal
 * number from 1 to 4 followed by MEDICATION_ALARM_ACTION or MEDICATION_ALARM_CONFIRM_ACTION. fire
 * plays the system's part: it fires the alarm, finds the service the receiver started and opens
 * the alarm screen with that service's extras.
 */
package com.fennerio.admin.apps.medication.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fennerio.admin.AppSingleton;
import com.fennerio.admin.Singletons;
import com.fennerio.admin.apps.medication.sync.MedicationSyncService;
import com.fennerio.api.entities.ApiAppConfig;
import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiMedication;
import com.fennerio.api.entities.ApiTake;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import account.ResultCallback;
import app.fennevex.LocalTakeLog;
import app.fennevex.MedicationLogRepository;
import normebex.MedicationList;

/** Meal alarms, the alarm screen and the medication sync, on Robolectric's AlarmManager. */
@RunWith(RobolectricTestRunner.class)
public class MedicationAlarmsTest {

    private ElderlyUser user;
    private AlarmManager alarms;
    /**
     * Fetched after login, so it comes from the singletons built for this test's user.
     */
    private MedicationAlarmScheduler scheduler;
    private MedicationLogRepository logs;

    @BeforeClass
    public static void startServer() throws Exception {
        ElderlyUser.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ElderlyUser.stopServer();
    }

    @Before
    public void elderlyUser() throws Exception {
        user = ElderlyUser.login();
        alarms = (AlarmManager) user.app.getSystemService(Context.ALARM_SERVICE);
        scheduler = MedicationAlarmScheduler.getInstance(user.app);
        // The repository the alarm screen and the sync both write into; assertions read the logs
        // from it.
        logs = AppSingleton.getInstance().getRepositories().getTakeRepository();
    }

    @After
    public void restoreZone() {
        ElderlyUser.restoreZone();
    }

    /** The alarm of this action, its trigger time as "HH:mm" checked against the given one. */
    private ScheduledAlarm alarm(String action, String time) {
        // Returns the first scheduled alarm whose saved intent has this action. When a time is
        // given, the trigger is formatted in the default zone, so a 13:30 local trigger gives
        // "13:30".
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                if (time != null) {
                    assertEquals(time, new LocalTime(alarm.triggerAtTime).toString("HH:mm"));
                }
                return alarm;
            }
        }
        // Throwing here rather than returning null makes a missing alarm name its action in the
        // failure.
        throw new AssertionError("no alarm " + action);
    }

    @Test
    public void bootSchedulesTheFourDailyMealAlarmsFromTheSavedTimes() {
        scheduler.setBreakfastTime("09:00");
        scheduler.setLunchTime("13:30");
        scheduler.setAfternoonSnackTime("17:00");
        scheduler.setDinnerTime("20:45");
        // The boot broadcast is what schedules the alarms; idling lets the receiver run before the
        // checks.
        user.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, shadowOf(alarms).getScheduledAlarms().size());
        // The breakfast alarm repeats daily, so its interval is INTERVAL_DAY.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm("1MEDICATION_ALARM_ACTION", "09:00").interval);
        alarm("2MEDICATION_ALARM_ACTION", "13:30");
        alarm("3MEDICATION_ALARM_ACTION", "17:00");
        alarm("4MEDICATION_ALARM_ACTION", "20:45");
    }

    /** It is 08:00: a meal time already past today, or one not yet set, gets no alarm. */
    @Test
    public void pastOrUnsetMealTimesGetNoAlarm() {
        scheduler.setBreakfastTime("07:30");
        scheduler.setLunchTime("13:30");
        // At 08:00, the 07:30 breakfast has already passed and the snack and dinner times are
        // unset, so only lunch gets an alarm.
        scheduler.scheduleAlarms2();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        alarm("2MEDICATION_ALARM_ACTION", "13:30");
    }

    /**
     * The system fires the alarm: the receiver starts the foreground service with the alarm's extras;
     * the screen is opened with them and the day time's takes, as the service hands them on.
     */
    private MedicationAlarmActivity_ fire(ScheduledAlarm alarm, ArrayList<MedicationTakeEntry> takes) {
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        // Other services may have been started before, so started services are taken one by one
        // until MedicationAlarmService's intent comes up.
        do {
            service = shadowOf(user.app).getNextStartedService();
        } while (!MedicationAlarmService.class.getName().equals(service.getComponent().getClassName()));
        // The screen intent takes every extra of the service intent, plus the take list under the
        // key the screen reads.
        Intent screen = new MedicationAlarmActivity_.IntentBuilder(user.app).get().putExtras(service)
                .putExtra("MEDICATION_ALERT_MEDICATION_TAKES", takes);
        return Robolectric.buildActivity(MedicationAlarmActivity_.class, screen).setup().get();
    }

    @Test
    public void theLunchAlarmShowsTheLunchTakesAndTheAnswersGoIntoTheTakeLogs() throws Exception {
        user.medication("Sintrom", true, ApiTake.DayTimeType.LUNCH);
        user.medication("Omeprazol", false, ApiTake.DayTimeType.BREAKFAST, ApiTake.DayTimeType.LUNCH);
        // Only lunch takes are collected, one from each medication, so the screen must list two.
        ArrayList<MedicationTakeEntry> lunch = new ArrayList<>();
        for (ApiMedication medication : user.facade.listPersonMedications(user.person)) {
            for (ApiTake take : medication.getTakes()) {
                if (take.getDayTimeType() == ApiTake.DayTimeType.LUNCH) {
                    lunch.add(new MedicationTakeEntry(medication, take));
                }
            }
        }
        scheduler.setSyncMarker(System.currentTimeMillis());
        scheduler.setLunchTime("14:00");
        // Sets 30 minutes between the lunch reminder and the question that confirms it.
        scheduler.setConfirmationDelay(30);
        scheduler.scheduleAlarms2();

        MedicationAlarmActivity_ reminder = fire(alarm("2MEDICATION_ALARM_ACTION", "14:00"), lunch);
        assertEquals(reminder.getString(R.string.recuerda_tomar_medicacion), reminder.titleView.getText().toString());
        assertEquals("14:00", reminder.alarmTimeView.getText().toString());
        assertEquals(2, reminder.medicationsListView.getAdapter().getCount());
        // Accepting writes one take log for each listed take.
        reminder.acceptButton.performClick();
        List<LocalTakeLog> taken = logs.getLogsForSync(user.person);
        assertEquals(2, taken.size());
        for (LocalTakeLog log : taken) {
            assertTrue(log.c0() > 0);
            // The expected value follows needsConfirmation: Sintrom was stored with true and
            // Omeprazol with false.
            assertEquals(log.getNeedsConfirmation() ? "WAITING_FOR_SYNC" : "WAITING_FOR_SYNC_AND_DELETE", log.L());
        }

        ScheduledAlarm confirmation = alarm("2MEDICATION_ALARM_CONFIRM_ACTION", null);
        // Adding 30 seconds before the integer division rounds to whole minutes: a trigger 29 min
        // 50 s ahead gives (1790000 + 30000) / 60000 = 30.
        assertEquals(30, (confirmation.triggerAtTime - System.currentTimeMillis() + 30000) / 60000);
        MedicationAlarmActivity_ question = fire(confirmation, lunch);
        assertEquals(question.getString(R.string.has_tomado_medicacion), question.titleView.getText().toString());
        // Cancel answers the question as not taken, which rewrites every log.
        question.cancelButton.performClick();
        for (LocalTakeLog log : logs.getLogsForSync(user.person)) {
            assertEquals("NO", log.X());
            assertEquals("WAITING_FOR_SYNC_AND_DELETE", log.L());
        }
    }

    /**
     * Saves a take log for the current person with the given id and sync status and the current
     * time, and returns it so the test can check it after the sync.
     */
    private LocalTakeLog log(String id, String status) {
        LocalTakeLog log = new LocalTakeLog();
        log.a(id);
        log.J(user.person);
        log.S("1");
        log.B(System.currentTimeMillis());
        log.setSyncStatus(status);
        logs.save(log);
        return log;
    }

    @Test
    public void theSyncPostsPendingLogsAndRefreshesTheConfigTheAlarmsAndTheCache() throws Exception {
        user.medication("Sintrom", false, ApiTake.DayTimeType.BREAKFAST);
        ApiApplication medication = new ApiApplication();
        medication.setName(ApiApplication.ApplicationType.MEDICATION.name());
        Map<String, String> times = new HashMap<>();
        times.put("BREAKFAST", "10:15");
        times.put("LUNCH", "13:00");
        times.put("AFTERNOON_SNACK", "17:00");
        times.put("DINNER", "20:30");
        // The backend config carries confirmationDelay but no invalidationDelay, so the
        // invalidation delay checked below must be the resource default.
        times.put("confirmationDelay", "15");
        ApiAppConfig config = new ApiAppConfig();
        config.setApplication(medication);
        config.setConfigs(times);
        user.facade.updateAppConfigsAsync(user.person, config, new ResultCallback<Map<String, ApiAppConfig>>() {});
        Singletons.await(() -> user.facade.getPersonAppConfigs(user.person).get("MEDICATION") != null);
        // One log waits only for sync and the other for sync and delete, so the sync must treat
        // them differently.
        LocalTakeLog taken = log("t1", "WAITING_FOR_SYNC");
        log("t2", "WAITING_FOR_SYNC_AND_DELETE");

        // Runs MedicationSyncService under the sync account and authority; the result must report
        // no database error.
        assertFalse(Singletons.sync(MedicationSyncService.class, new Account("Example Companion", "com.fennerio.admin.sync"),
                "com.fennerio.admin.apps.medication.sync").databaseError);

        // After the sync, the first log is SYNCED with a positive id, and the second is gone from
        // the repository.
        assertEquals("SYNCED", taken.L());
        assertTrue(Long.parseLong(taken.I()) > 0);
        assertNull(logs.getByComposedId("t2"));
        assertEquals(15, scheduler.getConfirmationDelay());
        assertEquals(user.app.getResources().getInteger(R.integer.default_medication_invalidation_delay), scheduler.getInvalidationDelay());
        assertTrue(scheduler.isMedicationSynced());
        // The alarms follow the synced meal times, 10:15 and 20:30, not values set locally.
        assertEquals(4, shadowOf(alarms).getScheduledAlarms().size());
        alarm("1MEDICATION_ALARM_ACTION", "10:15");
        alarm("4MEDICATION_ALARM_ACTION", "20:30");
        assertEquals("Sintrom", cached(user.app).get(0).getName());
    }

    /** The medication cache, once the sync's write has gone through the spice service. */
    private static MedicationList cached(Context app) throws Exception {
        // A separate spice manager is started just to read the cache, and it is stopped before
        // returning.
        ElderSpiceManager cache = new ElderSpiceManager();
        cache.start(app);
        MedicationList[] found = new MedicationList[1];
        Singletons.await(() -> {
            try {
                Future<MedicationList> medications = cache.getDataFromCache(MedicationList.class, "personMedications");
                // The cache read completes through work on the main looper, so the looper is idled
                // until the future is done before get is called.
                while (!medications.isDone()) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // The array lets the lambda hand the list out; await retries until the cache holds
                // one.
                return (found[0] = medications.get()) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        cache.shouldStop();
        return found[0];
    }
}
