/*
 * Drives the carer's medication screens under Robolectric against a local BackendServer that runs
 * once for the whole class. Each test starts from a newly registered account that holds one
 * person. That person's id is stored in the session before any screen opens, and a new spice
 * service is bound so screen requests go through this account. Screens are opened through open,
 * which records their controllers so stopScreens can wind them down after each test. Results are
 * checked on the views and also by reading the backend back through the facade, with
 * Singletons.await polling wherever the screens work asynchronously.
 */
package com.fennerio.admin.apps.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.admin.Singletons;
import com.fennerio.api.entities.ApiMedication;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiTake;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceService_;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import account.ApiAccountFacade;
import account.ElderAccountManagerSingleton;
import account.ResultCallback;
import backend.BackendServer;
import session.SessionManager;

/** The carer's medication jobs, from the screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MedicationTest {

    /** Hosts the fragment as the main screen does. */
    public static class Host extends ElderBaseActivity {
    }

    /**
     * Shared by every test in the class: started before the first test and stopped after the last
     * one.
     */
    private static BackendServer server;
    /**
     * Static, so it keeps counting across test instances; every login uses a new address.
     */
    private static int users;
    private Application app;
    private ApiAccountFacade facade;
    private String person;
    /**
     * Every controller opened by open, in opening order; the recreation test takes the last one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Passes 0 to start; tests always reach the server through getUrl rather than a fixed
        // address.
        server = new BackendServer(new File("stubs/backend/settings.json")).start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Screens are stopped, so their spice managers let go of this test's service. */
    @After
    public void stopScreens() {
        for (ActivityController<?> screen : screens) {
            // Each controller is paused before it is stopped, the order Android runs these
            // callbacks in.
            screen.pause().stop();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, resume and makes the activity visible, so the returned screen
        // is fully shown; a null intent is allowed.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** A new carer with one person, chosen in the session. */
    @Before
    public void loggedInWithAPerson() throws Exception {
        // Must run before any getInstance below, so the account manager and session of the
        // previous test are not reused.
        Singletons.reset();
        app = RuntimeEnvironment.getApplication();
        // Pre-increment gives 1 for the first test, 2 for the second and so on, so no two tests
        // share a user.
        facade = ElderAccountManagerSingleton.getInstance(app).loginOrRegister("med" + ++users + "@example.org", "pass",
                server.getUrl() + "/api");
        ApiPerson ana = new ApiPerson();
        ana.setName("Ana");
        // The call returns at once with an empty callback; the await below polls until the person
        // appears on the current user.
        facade.addPersonAsync(ana, new ResultCallback<ApiPerson>() {});
        Singletons.await(() -> !facade.getCurrentUser().getPersons().isEmpty());
        // The person's numeric id is kept as a string, the form the facade and the session both
        // take.
        person = String.valueOf(facade.getCurrentUser().getPersons().get(0).getId());
        SessionManager.getInstance(app).setPersonId(person);
        // The spice service took the account manager before the reset: bind one that has this one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ElderSpiceService_.class),
                Robolectric.setupService(ElderSpiceService_.class).onBind(null));
    }

    /**
     * Stores a medication with the given status and a single lunch take of dose "1", and returns
     * the first element of the list addMedication hands back.
     */
    private ApiMedication medication(String name, ApiMedication.MedicacionStatusType status) {
        ApiMedication medication = new ApiMedication();
        medication.setName(name);
        medication.setStatus(status);
        ApiTake take = new ApiTake();
        take.setDayTimeType(ApiTake.DayTimeType.LUNCH);
        take.setDose("1");
        medication.setTakes(Collections.singletonList(take));
        return facade.addMedication(person, medication).get(0);
    }

    /**
     * commitNow adds the fragment synchronously, so its views exist on return. The await then
     * holds until the invalidation spinner has an adapter, so no assertion runs against a
     * half-filled screen.
     */
    private MedicationFragmentView screen() {
        Host host = open(Host.class, null);
        MedicationFragmentView fragment = new MedicationFragmentView();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Singletons.await(() -> fragment.invalidationTimeSpinner.getAdapter() != null);
        return fragment;
    }

    @Test
    public void listsThePersonsMedicationsByStatus() {
        medication("Ibuprofeno", ApiMedication.MedicacionStatusType.ACTIVE);
        medication("Omeprazol", ApiMedication.MedicacionStatusType.PENDING);
        MedicationFragmentView screen = screen();
        // One ACTIVE and one PENDING medication were stored, so the active and pending lists each
        // hold one row and the deactivated list holds none.
        assertEquals(1, screen.activeMedicationsListView.getAdapter().getCount());
        // getView with a null parent builds the first row on its own, so its name view can be
        // read.
        assertEquals("Ibuprofeno", ((TextView) screen.activeMedicationsListView.getAdapter().getView(0, null, null)
                .findViewById(R.id.medicationItemName)).getText().toString());
        assertEquals(1, screen.pendingMedicationsListView.getAdapter().getCount());
        assertEquals(0, screen.deactivatedMedicationsListView.getAdapter().getCount());
    }

    /** Under en_US the picker shows "03:05 PM"; the config keeps "15:05", which the alarms read. */
    @Test
    public void mealTimesAndDelaysAreSavedAndLoaded() {
        MedicationFragmentView screen = screen();
        screen.breakfastTimeEditText.performClick();
        // Idling the main looper runs the work the click posted, so the picker dialog exists for
        // getLatestDialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 15:05 is picked on the dialog. The positive button writes it into the field in 12-hour
        // form.
        picker.updateTime(15, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("03:05 PM", screen.breakfastTimeEditText.getText().toString());
        // The other fields are typed directly in the 12-hour text the field shows; "08:45 PM"
        // below must come back from the config as "20:45".
        screen.lunchTimeEditText.setText("01:30 PM");
        screen.afternoonSnackTimeEditText.setText("05:00 PM");
        screen.dinnerTimeEditText.setText("08:45 PM");
        // The assertion below expects position 2 to be saved as an invalidationDelay of "120".
        screen.invalidationTimeSpinner.setSelection(2);
        screen.getView().findViewById(R.id.saveMedicationConfigButton).performClick();
        // Saving is asynchronous, so this polls until the backend holds a MEDICATION config for
        // the person.
        Singletons.await(() -> facade.getPersonAppConfigs(person).get("MEDICATION") != null);

        java.util.Map<String, String> config = facade.getPersonAppConfigs(person).get("MEDICATION").getConfigs();
        assertEquals("15:05", config.get("BREAKFAST"));
        assertEquals("20:45", config.get("DINNER"));
        assertEquals("120", config.get("invalidationDelay"));
        // A second, new screen loads the stored config: the breakfast field must show the 12-hour
        // text again and the spinner must be back at position 2.
        MedicationFragmentView again = screen();
        assertEquals("03:05 PM", again.breakfastTimeEditText.getText().toString());
        assertEquals(2, again.invalidationTimeSpinner.getSelectedItemPosition());
    }

    /** A meal-time picker that is open when the main screen is recreated comes back without a crash. */
    @Test
    public void anOpenTimePickerSurvivesTheScreensRecreation() {
        // The click opens the breakfast picker, and idling lets it be added before the host is
        // rebuilt.
        screen().breakfastTimeEditText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate tears down the last opened Host and builds a new one. The picker must then be
        // found under the "timePicker" tag in the new host's fragment manager.
        Host host = (Host) screens.get(screens.size() - 1).recreate().get();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("timePicker"));
    }

    /**
     * Taps the acceptLayout view, which both the add screen and the edit screen use to save.
     */
    private static void accept(Activity screen) {
        screen.findViewById(R.id.acceptLayout).performClick();
    }

    /** Under en_US a picked 25 January is written month first, as TimeUtils reads it back on save. */
    @Test
    public void aPickedStartDateIsSavedAsThatDay() {
        EditMedicationActivity_ add = open(EditMedicationActivity_.class, null);
        add.medicationName.setText("Paracetamol");
        add.breakfastCheck.setChecked(true);
        add.breakfastDose.setText("1 comprimido");
        // The click opens the date field; onDateSelected is then called directly instead of going
        // through a dialog. Months are zero-based, so 0 with 25 is 25 January and the field reads
        // 01/25/2024.
        add.startDate.performClick();
        add.onDateSelected(null, 2024, 0, 25);
        assertEquals("01/25/2024", add.startDate.getText().toString());
        accept(add);
        // A successful save finishes the screen; isFinishing is polled because the save is
        // asynchronous.
        Singletons.await(add::isFinishing);
        // The stored start date must equal midnight UTC on 25 January 2024, in epoch milliseconds.
        assertEquals(new DateTime(2024, 1, 25, 0, 0, DateTimeZone.UTC).getMillis(),
                facade.listPersonMedications(person).get(0).getStartDate().getTime());
    }

    @Test
    public void addsAMedicationWithItsPhotoEditsItAndRefusesAnEmptyName() {
        // Both permissions are granted before the image tap, so the screen's request for a picked
        // image can be read right after it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        EditMedicationActivity_ add = open(EditMedicationActivity_.class, null);
        add.medicationName.setText("Paracetamol");
        add.breakfastCheck.setChecked(true);
        add.breakfastDose.setText("1 comprimido");
        add.image.performClick();
        // The intent the screen started for a result is kept, so the test can answer it as the
        // gallery would.
        Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/photo/1");
        // The content resolver shadow serves three bytes for this uri, which the screen reads as
        // the chosen photo.
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        // Idling runs the handling of the result before accept is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        accept(add);
        Singletons.await(add::isFinishing);

        ApiMedication created = facade.listPersonMedications(person).get(0);
        assertEquals("Paracetamol", created.getName());
        // A medication added from this screen is stored as PENDING, not ACTIVE.
        assertEquals(ApiMedication.MedicacionStatusType.PENDING, created.getStatus());
        assertEquals("1 comprimido", created.getTakes().get(0).getDose());
        // The photo reached the backend, so the stored medication carries an image url.
        assertNotNull(created.getImageUrl());

        // The edit screen receives the stored medication, ids included, under the "medication"
        // extra.
        Intent editIntent = new Intent(app, EditMedicationActivity_.class).putExtra("medication", created);
        EditMedicationActivity_ edit = open(EditMedicationActivity_.class, editIntent);
        edit.medicationName.setText("");
        accept(edit);
        // An empty name is refused at once, with no backend call to wait for: the screen stays
        // open and the name field shows an error.
        assertFalse(edit.isFinishing());
        assertNotNull(edit.medicationName.getError());
        edit.medicationName.setText("Paracetamol 1g");
        accept(edit);
        Singletons.await(edit::isFinishing);
        // The edit replaced the medication rather than adding one, so the first one on the backend
        // now has the new name.
        assertEquals("Paracetamol 1g", facade.listPersonMedications(person).get(0).getName());
    }

    @Test
    public void detailReloadsActivatesDeactivatesAndDeletes() {
        ApiMedication stored = medication("Omeprazol", ApiMedication.MedicacionStatusType.PENDING);
        // Only the local copy is renamed, so the await below can only pass if the detail screen
        // reloads the medication from the backend instead of showing the extra as it came.
        stored.setName("Old name");
        Intent intent = new Intent(app, MedicationInfoActivity_.class).putExtra("medication", stored);
        MedicationInfoActivity_ detail = open(MedicationInfoActivity_.class, intent);
        Singletons.await(() -> "Omeprazol".equals(detail.name.getText().toString()));

        // Each menu action is followed by a wait on the status text, because the change goes to
        // the backend asynchronously.
        shadowOf(detail).clickMenuItem(R.id.menu_activate_medication);
        Singletons.await(() -> "ACTIVE".equals(detail.status.getText().toString()));
        assertEquals(ApiMedication.MedicacionStatusType.ACTIVE, facade.listPersonMedications(person).get(0).getStatus());
        shadowOf(detail).clickMenuItem(R.id.menu_deactivate_medication);
        Singletons.await(() -> "DEACTIVATED".equals(detail.status.getText().toString()));

        // Delete first asks for confirmation; the dialog's positive button confirms it.
        shadowOf(detail).clickMenuItem(R.id.menu_delete_medication);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Singletons.await(detail::isFinishing);
        // After confirming, the screen finishes with RESULT_OK and the person has no medications
        // left.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(facade.listPersonMedications(person).isEmpty());
    }
}
