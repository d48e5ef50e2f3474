/*
 * Checks the records screen of one health variable against a backend server shared by the class.
 * Each test logs in afresh, then seeds or reads records through TestSession's REST client and
 * drives the screen with menu clicks and dialogs. Reloads happen in the background, so every check
 * on the list waits through TestSession.await on count(). The last test stops the server and must
 * start it again before it ends.
 */
package com.fennerio.admin.apps.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennerio.admin.AppSingleton;
import com.fennerio.api.entities.ApiAlertConfig;
import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiCustomHealthRecord;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.manager.R;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import account.TestSession;

/** The records screen of one health variable against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HealthDataTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSession.start();
    }

    @AfterClass
    public static void stopServer() {
        TestSession.server.stop();
    }

    /**
     * A new login before each test gives it a session for TestSession.person.
     */
    @Before
    public void login() throws Exception {
        TestSession.login();
    }

    private static HealthDataActivity_ open(ApiApplication.ApplicationType app, ApiHealthRecord.Type type, Intent extra) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new HealthDataActivity_.IntentBuilder(context).setApplicationType(app)
                .setHealthRecordType(type).setSelectedPersonId(TestSession.person).get();
        // Extra keys, such as the custom question's id and text, are added on top of the builder's
        // extras.
        if (extra != null) {
            intent.putExtras(extra);
        }
        HealthDataActivity_ screen = Robolectric.buildActivity(HealthDataActivity_.class, intent).setup().get();
        // The screen counts as loaded once its progress layout is gone, so callers get a list that
        // has finished loading.
        TestSession.await(() -> screen.progressLayout.getVisibility() == View.GONE);
        return screen;
    }

    private static int count(HealthDataActivity screen) {
        // Returns -1 when no adapter is set yet. This keeps "not loaded" apart from an empty list
        // of 0, which the erase test waits for.
        return screen.healthListView.getAdapter() == null ? -1 : screen.healthListView.getAdapter().getCount();
    }

    private static View row(HealthDataActivity screen, int i) {
        // Builds a fresh row view from the adapter, so colours and buttons reflect the current
        // data even when nothing is on screen.
        return screen.healthListView.getAdapter().getView(i, null, new FrameLayout(screen));
    }

    private static int colour(View row) {
        return ((ColorDrawable) row.findViewById(R.id.healthListElementLayout).getBackground()).getColor();
    }

    private static ApiHealthRecord record(String value, long date) {
        return new ApiHealthRecord(ApiHealthRecord.Type.WEIGHT, ApiHealthRecord.Unit.KG, value, date);
    }

    /**
     * Opens the add dialog, types the value and presses OK. The dialog is returned so a caller can
     * see whether the check held it open.
     */
    private static AlertDialog addValue(HealthDataActivity screen, String value) {
        shadowOf(screen).clickMenuItem(R.id.menu_add_health_record);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.healthRecordValueEdit)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void recordsAreColouredByThresholdsAndCharted() throws Exception {
        ApiAlertConfig weight = new com.fasterxml.jackson.databind.ObjectMapper().readValue(
                "{\"type\":\"WEIGHT\",\"min\":50,\"minadv\":55,\"maxadv\":90,\"max\":100}", ApiAlertConfig.class);
        // Posts the thresholds min 50, minadv 55, maxadv 90 and max 100 before any record exists,
        // so the screen colours against them when it loads.
        TestSession.ok(TestSession.rest.postAlertsConfigInfo(TestSession.person, new ApiAlertConfig[] {weight}));
        long now = System.currentTimeMillis();
        // 70 kg from two hours ago and 120 kg from one hour ago. The newer 120 becomes the current
        // value and row 0, and 70 becomes the previous value.
        TestSession.rest.addHealthRecord(TestSession.person, record("70", now - 7200000L), "app");
        TestSession.rest.addHealthRecord(TestSession.person, record("120", now - 3600000L), "app");

        HealthDataActivity screen = open(ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.WEIGHT, null);
        assertEquals(2, count(screen));
        assertEquals("120", screen.currentValue.getText().toString());
        assertEquals("70", screen.previousValue.getText().toString());
        assertEquals(0x33FF0000, colour(row(screen, 0)));  // above the alert maximum
        // 70 lies inside the 55 to 90 band, so its row gets the in-range colour.
        assertEquals(0x33009933, colour(row(screen, 1)));
        // The chart layout must hold exactly one child once records exist.
        assertEquals(1, ((FrameLayout) screen.findViewById(R.id.healthChartLayout)).getChildCount());
    }

    @Test
    public void valueAddedByHandIsCheckedSavedAndErased() throws Exception {
        HealthDataActivity screen = open(ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.WEIGHT, null);
        assertEquals(0, count(screen));

        // Text that is not a number is rejected by the form itself. The dialog stays open and
        // nothing reaches the server.
        AlertDialog dialog = addValue(screen, "seventy");
        assertTrue(dialog.isShowing());  // refused by the form's check, nothing sent
        ((TextView) dialog.findViewById(R.id.healthRecordValueEdit)).setText("72,5");
        // The value uses a decimal comma. It is accepted and saved with a point, as the check on
        // "72.5" below shows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        TestSession.await(() -> count(screen) == 1);
        Map<ApiHealthRecord.Type, List<ApiHealthRecord>> saved = TestSession.ok(TestSession.rest.getPersonHealthRecords(TestSession.person));
        assertEquals("72.5", saved.get(ApiHealthRecord.Type.WEIGHT).get(0).getValue());
        // Exactly one weight record was saved, so the rejected first attempt sent nothing.
        assertEquals(1, saved.get(ApiHealthRecord.Type.WEIGHT).size());

        // A professional with edit permission erases it from its row.
        RuntimeEnvironment.getApplication().getSharedPreferences("ElderSessionPrefs", Context.MODE_PRIVATE).edit()
                .putString("role", "ROLE_PROFESIONAL").putBoolean("editAllowed", true).commit();
        // The row's erase button acts on the role and edit flag just written to the session
        // preferences.
        row(screen, 0).findViewById(R.id.healthRecordEraseButton).performClick();
        TestSession.await(() -> count(screen) == 0);
        assertEquals(0, count(screen));
        assertTrue(TestSession.ok(TestSession.rest.getPersonHealthRecords(TestSession.person)).isEmpty());
    }

    @Test
    public void customQuestionIsAnswered() throws Exception {
        // The record type is null for custom questions. The question is identified only by these
        // two extras.
        Intent extra = new Intent().putExtra("customHealhtId", 7L).putExtra("customHealthQuery", "¿Ha dormido bien?");
        HealthDataActivity screen = open(ApiApplication.ApplicationType.CUSTOM_HEALTH, null, extra);
        assertEquals(View.VISIBLE, screen.healthListQuestion.getVisibility());

        shadowOf(screen).clickMenuItem(R.id.menu_add_health_record);
        // Picks the second answer in the list. It is stored as "NO" under custom id 7 and shown as
        // the R.string.no text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestSession.await(() -> count(screen) == 1);
        assertEquals(screen.getString(R.string.no), ((TextView) row(screen, 0).findViewById(R.id.healthRecordValue)).getText().toString());
        ApiCustomHealthRecord saved = TestSession.ok(TestSession.rest.getPersonCustomHealthRecords(TestSession.person)).get(0);
        assertEquals("NO", saved.getValue());
        assertEquals(7L, saved.getCustomHealthId().longValue());
    }

    @Test
    public void recordIsKeptPendingWhenTheServerFails() throws Exception {
        HealthDataActivity screen = open(ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.WEIGHT, null);
        // The server is stopped before saving, so the upload fails. The finally block starts it
        // again, because the other tests in the class share it.
        TestSession.server.stop();
        try {
            addValue(screen, "70");
            TestSession.await(() -> count(screen) == 1);
            // A record that could not be sent still gets a row, drawn light grey. Its value is
            // kept in the local pending list for the person.
            assertEquals(Color.LTGRAY, colour(row(screen, 0)));
            assertEquals("70", AppSingleton.getInstance().getRepositories().getPersonRepository()
                    .getPendingHealthRecordsOfTypeForPerson(ApiHealthRecord.Type.WEIGHT, TestSession.person).get(0).getValue());
        } finally {
            TestSession.start();
        }
    }
}
