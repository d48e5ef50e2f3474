/*
 * Drives the video-call appointment screens and the call-back request screen inside a Robolectric
 * activity. Each test checks what the lists show and what reaches the BackendServer through the
 * account facade. One server serves the whole class, so each setUp registers a new account and
 * adds one person, Ana, whose id becomes the session's person before any screen is attached.
 * Screens load and post asynchronously, so each assertion on screen state first waits with
 * Singletons.await for the expected condition. Dialogs are reached through
 * ShadowDialog.getLatestDialog in the order the screen opens them.
 */
package app.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.admin.Singletons;
import com.fennerio.api.entities.ApiMedicalService;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiVideocallAppointment;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceService_;

import java.io.File;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.ApiAccountFacade;
import appointments.MedicalAppointmentFragment;
import account.ElderAccountManagerSingleton;
import account.ResultCallback;
import backend.BackendServer;
import session.SessionManager;

/** Video-call appointments (menu 11) and the "we call you" request, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    /**
     * Empty subclass so Robolectric can build an ElderBaseActivity that the fragments are added to
     * and whose options menu the first test clicks.
     */
    public static class Host extends ElderBaseActivity {
    }

    /**
     * Started once before the class and stopped after it, so data written by one test is still on
     * the server for the next.
     */
    private static BackendServer server;
    private static int users;
    private ApiAccountFacade facade;
    private String person;
    private Host host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer(new File("stubs/backend/settings.json")).start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loggedInWithAPerson() throws Exception {
        // Clears singleton state left by the previous test before the account manager is asked for
        // an instance.
        Singletons.reset();
        Application app = RuntimeEnvironment.getApplication();
        facade = ElderAccountManagerSingleton.getInstance(app).loginOrRegister("call" + ++users + "@example.org", "pass",
                server.getUrl() + "/api");
        ApiPerson ana = new ApiPerson();
        ana.setName("Ana");
        ana.setTelephone("600111222");
        // The callback is empty; the await below detects completion by polling the current user's
        // person list.
        facade.addPersonAsync(ana, new ResultCallback<ApiPerson>() {});
        Singletons.await(() -> !facade.getCurrentUser().getPersons().isEmpty());
        person = String.valueOf(facade.getCurrentUser().getPersons().get(0).getId());
        // Screens read the person they act on from the session, so this must happen before any
        // fragment is added.
        SessionManager.getInstance(app).setPersonId(person);
        // Hands back a real ElderSpiceService_ binder when the service is bound, so requests
        // started by the screens actually run against the server.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ElderSpiceService_.class),
                Robolectric.setupService(ElderSpiceService_.class).onBind(null));
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    /**
     * Builds the row view for position i straight from the adapter, with no recycled view, and
     * returns the text of the TextView with the given id, so the row need not be on screen.
     */
    private static String row(ListView list, int i, int field) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(field)).getText().toString();
    }

    @Test
    public void listsRequestsAndCancelsAppointments() {
        ApiVideocallAppointment earlier = new ApiVideocallAppointment();
        earlier.setDate(new Date());
        facade.createVideocallAppointment(person, earlier);
        MedicalCallFragment screen = new MedicalCallFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        // The list has no adapter until the first load finishes.
        Singletons.await(() -> screen.callsList.getAdapter() != null);
        assertEquals(1, screen.callsList.getAdapter().getCount());
        assertEquals("Pendiente de asignar profesional", row(screen.callsList, 0, R.id.nombreProfesional));
        assertEquals("Solicitada", row(screen.callsList, 0, R.id.estadoLlamada));

        // Request: the date is required; then date and time through the two pickers.
        assertTrue(shadowOf(host).clickMenuItem(R.id.menu_solicitar_llamada));
        AlertDialog request = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing OK with no date must flag the date field and leave the dialog open, since the
        // same dialog is pressed again below.
        request.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(screen.dateInput.getError());
        screen.dateInput.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 0 is January and the field later reads 15/01/2030.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time picker only appears after the date dialog's click handling has run on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("15/01/2030 10:30", screen.dateInput.getText().toString());
        request.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second row means the request round trip finished and the list reloaded; the new
        // request is expected at row 0, with the earlier one at row 1.
        Singletons.await(() -> screen.callsList.getAdapter().getCount() == 2);
        assertEquals("15/01/2030 10:30", row(screen.callsList, 0, R.id.fechaSolicitud));
        assertEquals(2, facade.listVideocallAppointments(person).size());

        // Cancel the new one from its row.
        screen.callsList.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Row 0, the 2030 request, must turn Cancelada, while row 1 keeping Solicitada shows that
        // only the clicked appointment changed.
        Singletons.await(() -> "Cancelada".equals(row(screen.callsList, 0, R.id.estadoLlamada)));
        assertEquals("Solicitada", row(screen.callsList, 1, R.id.estadoLlamada));
    }

    @Test
    public void weCallYouIsPrefilledFromTheUserAndPostsTheGivenPhone() {
        CallRequestScreen screen = new CallRequestScreen();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        // Name and phone are filled asynchronously from the person added in setUp, so a non-empty
        // phone field marks the prefill as done.
        Singletons.await(() -> screen.phoneInput.length() > 0);
        assertEquals("Ana", screen.nameInput.getText().toString());
        assertEquals("600111222", screen.phoneInput.getText().toString());

        screen.phoneInput.setText("");
        screen.callButton.performClick();
        assertEquals("Introduzca un teléfono", ShadowToast.getTextOfLatestToast());
        screen.phoneInput.setText("931234567");
        screen.callButton.performClick();
        // The button is disabled once the request succeeds, which is the signal to read back what
        // was posted.
        Singletons.await(() -> !screen.callButton.isEnabled());
        assertEquals("Llamada solicitada", screen.callButton.getText().toString());
        ApiMedicalService posted = facade.listMedicalServices(person).get(0);
        assertEquals(ApiMedicalService.MedicalServiceType.REQUEST_CALL, posted.getMedicalServiceType());
        // The phone the user typed travels in the service's remarks, not the person's stored one.
        assertEquals("931234567", posted.getRemarks());
    }

    @Test
    public void defaultModeAppointmentsAreListedAndCancelledFromTheirRow() {
        ApiVideocallAppointment requested = new ApiVideocallAppointment();
        requested.setDate(new Date());
        facade.createVideocallAppointment(person, requested);
        MedicalAppointmentFragment screen = new MedicalAppointmentFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        ListView list = host.findViewById(R.id.appointmentsList);
        Singletons.await(() -> list.getAdapter() != null);
        assertEquals("Solicitada", row(list, 0, R.id.estadoLlamada));

        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Singletons.await(() -> "Cancelada".equals(row(list, 0, R.id.estadoLlamada)));
    }
}
