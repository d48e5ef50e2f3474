/*
 * Runs HealthSyncService through Singletons.sync for the account SyncAccountManagerImpl creates,
 * against the server TestSession starts once per class. Before each test the session logs in and
 * the sync account is created. An ElderSpiceManager is also started to read the caches the sync
 * writes, and the pending-record repository and HealthSyncPrefs preferences are taken for checks;
 * the cache manager is stopped after each test. Tests queue pending records or change server data,
 * call sync, and then check what was sent and what stays pending. They also check the
 * healthSyncMarker time in preferences, the cached records and the notifications posted.
 */
package com.fennerio.admin.apps.health.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;

import com.fennerio.admin.AppSingleton;
import com.fennerio.admin.Singletons;
import com.fennerio.api.entities.ApiCustomHealthRecord;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.response.ApiHealthRecordListResult;
import com.fennerio.sdk.android.spice.ElderSpiceManager;

import java.util.List;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.TestSession;
import app.request.HealthRecordTypesRequest;
import app.sync.SyncAccountManager;
import app.sync.SyncAccountManagerImpl;
import normebex.HealthRecordTypeList;
import pendingrecords.PendingRecordRepository;
import requests.HealthRecordsRequest;

/** The health sync as Android runs it: started on the sync service's binder, for the [A3] sync account. */
@RunWith(RobolectricTestRunner.class)
public class HealthSyncTest {

    private Context app;
    private SyncAccountManager account;
    private ElderSpiceManager cache;
    private PendingRecordRepository pending;
    private SharedPreferences prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSession.start();
    }

    @AfterClass
    public static void stopServer() {
        TestSession.server.stop();
    }

    @Before
    public void login() throws Exception {
        TestSession.login();
        app = RuntimeEnvironment.getApplication();
        account = SyncAccountManagerImpl.create(app);
        account.createAccount();
        cache = new ElderSpiceManager();
        cache.start(app);
        // Pending records are queued in the repository getPersonRepository returns, which is where
        // the sync reads them from.
        pending = AppSingleton.getInstance().getRepositories().getPersonRepository();
        prefs = app.getSharedPreferences("HealthSyncPrefs", Context.MODE_PRIVATE);
    }

    @After
    public void stopCache() {
        cache.shouldStop();
    }

    private void sync() throws Exception {
        // Runs the service's sync for the found account and authority; a database error in the
        // result fails the test at once.
        SyncResult result = Singletons.sync(HealthSyncService.class, account.findSyncAccount(), "com.fennerio.admin.apps.health.sync");
        assertFalse(result.databaseError);
    }

    private static ApiHealthRecord weight(String value) {
        // A weight in KG stamped with the current time; only its value varies between tests.
        return new ApiHealthRecord(ApiHealthRecord.Type.WEIGHT, ApiHealthRecord.Unit.KG, value, System.currentTimeMillis());
    }

    /** The person's cached weights once the sync's cache writes have gone through the spice service. */
    private int cachedWeights(String person, int expected) {
        // A one-element array lets the lambda keep the last count, since captured locals must be
        // effectively final; -1 means no cached list or no weights.
        int[] found = {-1};
        TestSession.await(() -> {
            try {
                // Each attempt reads the list under the key HealthRecordsRequest uses, so a read
                // before the sync's write lands gives null or an old list and the outer await
                // tries again.
                Future<ApiHealthRecordListResult> records = cache.getDataFromCache(ApiHealthRecordListResult.class,
                        new HealthRecordsRequest(person).cacheKey());
                TestSession.await(records::isDone);
                ApiHealthRecordListResult result = records.get();
                List<ApiHealthRecord> weights = result == null ? null : result.getResult().get(ApiHealthRecord.Type.WEIGHT);
                // The count is stored before comparing so the caller's assertEquals reports the
                // last value seen.
                return (found[0] = weights == null ? -1 : weights.size()) == expected;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return found[0];
    }

    @Test
    public void pendingRecordsAreSentAndDeletedOnceTheServerGivesThemAnId() throws Exception {
        // One standard and one custom record are queued for the logged-in person, and both must be
        // accepted for the repository to end empty.
        pending.savePendingHealthRecordForPerson(weight("70"), TestSession.person);
        ApiCustomHealthRecord answer = new ApiCustomHealthRecord();
        answer.setCustomHealthId(7L);
        answer.setValue("YES");
        pending.savePendingCustomHealthRecordForPerson(answer, TestSession.person);

        sync();

        assertTrue(pending.getPendingHealthRecords().isEmpty());
        assertTrue(pending.getPendingCustomHealthRecords().isEmpty());
        assertEquals("70", TestSession.ok(TestSession.rest.getPersonHealthRecords(TestSession.person))
                .get(ApiHealthRecord.Type.WEIGHT).get(0).getValue());
        ApiCustomHealthRecord sent = TestSession.ok(TestSession.rest.getPersonCustomHealthRecords(TestSession.person)).get(0);
        assertEquals("YES", sent.getValue());
        // The custom answer reaches the server with its customHealthId of 7 unchanged.
        assertEquals(7L, sent.getCustomHealthId().longValue());
    }

    /** A record the server refuses (a person not the carer's) stays pending; the cache sync still runs. */
    @Test
    public void aRefusedRecordStaysPending() throws Exception {
        pending.savePendingHealthRecordForPerson(weight("70"), "999999");
        sync();
        // The record stays stored under that id, and the marker check below shows the rest of the
        // sync still ran.
        assertEquals(1, pending.getPendingHealthRecordsForPerson("999999").size());
        assertTrue(prefs.getLong("healthSyncMarker", 0) > 0);
    }

    @Test
    public void firstSyncReadsEveryPersonLaterOnesOnlyThoseChangedSinceTheMarker() throws Exception {
        // A second person is added so the first sync has someone besides the logged-in person to
        // read.
        ApiPerson bea = new ApiPerson();
        bea.setName("Bea");
        String other = String.valueOf(TestSession.ok(TestSession.rest.addPerson(bea)).getId());
        TestSession.rest.addHealthRecord(TestSession.person, weight("70"), "app");

        sync();
        // The stored marker is what later syncs compare change times against.
        long marker = prefs.getLong("healthSyncMarker", 0);
        assertTrue(marker > 0);
        assertEquals(1, cachedWeights(TestSession.person, 1));
        // The first full sync must also cache the person's health record types.
        Future<HealthRecordTypeList> types = cache.getDataFromCache(HealthRecordTypeList.class,
                new HealthRecordTypesRequest(TestSession.person).getCacheKey());
        TestSession.await(types::isDone);
        assertNotNull(types.get());

        // Both get a record; only Bea is changed after the marker, so only her caches are read again.
        Thread.sleep(5);
        // Both people get a new weight, but only the second person is updated afterwards.
        TestSession.rest.addHealthRecord(TestSession.person, weight("71"), "app");
        TestSession.rest.addHealthRecord(other, weight("60"), "app");
        bea.setName("Beatriz");
        TestSession.rest.updatePerson(other, bea);

        sync();
        // The marker must move forward on every sync.
        assertTrue(prefs.getLong("healthSyncMarker", 0) > marker);
        assertEquals(1, cachedWeights(other, 1));
        // The logged-in person's cache still holds one weight although the server now has two,
        // which shows that person was not read again.
        assertEquals(1, cachedWeights(TestSession.person, 1));
    }

    private static String text(Notification notification, String extra) {
        return String.valueOf(notification.extras.getCharSequence(extra));
    }

    @Test
    public void theSyncPostsItsProgressAndItsEnd() throws Exception {
        ApiPerson bea = new ApiPerson();
        bea.setName("Bea");
        TestSession.rest.addPerson(bea);
        pending.savePendingHealthRecordForPerson(weight("70"), TestSession.person);

        sync();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The end notification is looked up by its fixed id; its text counts two people, the
        // logged-in one and the one added here.
        Notification end = shadowOf(manager).getNotification(1000000000);
        assertEquals("Sincronización finalizada", text(end, Notification.EXTRA_TITLE));
        assertEquals("Usuarios sincronizados 2/2", text(end, Notification.EXTRA_TEXT));
        Notification sent = null;
        // The last notification with the progress title wins, so the check reads the final
        // progress text: one pending record sent out of one.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ("Sincronizando datos de salud".equals(text(n, Notification.EXTRA_TITLE))) {
                sent = n;
            }
        }
        assertEquals("Mediciones sincronizadas (1/1)", text(sent, Notification.EXTRA_TEXT));
    }
}
