/*
 * Attaches each service screen to a Robolectric activity and checks what it posts to the
 * BackendServer. Posted data is read back either from the facade's service list or from the
 * server's record of received requests. Setup matches the appointment tests: one server for the
 * class, a new account per test, and one person, Ana, set as the session person. Contracting goes
 * through BillingHelper, so a purchase counts only once its product is marked paid. The show and
 * confirm helpers keep each step synchronous by committing fragments at once and idling the main
 * looper after a confirmation.
 */
package app.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.admin.Singletons;
import com.fennerio.api.entities.ApiMedicalService;
import com.fennerio.api.entities.ApiMedicalService.MedicalServiceType;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.sdk.android.spice.ElderSpiceService_;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
import account.ElderAccountManagerSingleton;
import account.ResultCallback;
import app.settings.ServiceMenuProvider;
import app.settings.SettingsManager;
import app.sync.HealthEntry;
import backend.BackendServer;
import billing.BillingHelper;
import session.SessionManager;

/** The llarisalut service screens against the backend stand-in: contracts, on-site help, sharing. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

    public static class Host extends ElderBaseActivity {
    }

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
        Singletons.reset();
        Application app = RuntimeEnvironment.getApplication();
        facade = ElderAccountManagerSingleton.getInstance(app).loginOrRegister("service" + ++users + "@example.org", "pass",
                server.getUrl() + "/api");
        ApiPerson ana = new ApiPerson();
        ana.setName("Ana");
        facade.addPersonAsync(ana, new ResultCallback<ApiPerson>() {});
        Singletons.await(() -> !facade.getCurrentUser().getPersons().isEmpty());
        person = String.valueOf(facade.getCurrentUser().getPersons().get(0).getId());
        SessionManager.getInstance(app).setPersonId(person);
        // Binding the spice service returns a real ElderSpiceService_ binder, so the screens'
        // requests reach the server.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ElderSpiceService_.class),
                Robolectric.setupService(ElderSpiceService_.class).onBind(null));
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    /**
     * commitNow creates the fragment's views before returning, so the caller can use its view
     * fields straight away.
     */
    private <T extends Fragment> T show(T screen) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        return screen;
    }

    /** Taps the button and answers its confirmation dialog with the positive button. */
    private static void confirm(View button) {
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work that the positive button posted to the main looper, such as the purchase check
        // and its toast, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contractingAServiceNeedsAPaidPurchase() {
        // Collects every ACTION_MENU_RELOAD broadcast so the test can count how many contracting
        // sent.
        List<Intent> reloads = new ArrayList<>();
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloads.add(intent);
            }
        }, new IntentFilter("ACTION_MENU_RELOAD"));
        MonitoringServiceScreen monitoring = show(new MonitoringServiceScreen());

        // With no paid purchase the contract is refused: a toast is shown, the button stays
        // enabled and nothing is posted.
        confirm(monitoring.contractButton);
        assertEquals("No se ha completado la compra del servicio", ShadowToast.getTextOfLatestToast());
        assertTrue(monitoring.contractButton.isEnabled());
        assertTrue(facade.listMedicalServices(person).isEmpty());

        // Marks the monitoring product as paid, so the same confirmation now completes.
        BillingHelper.setPaid("test_monitorizacion");
        confirm(monitoring.contractButton);
        Singletons.await(() -> !monitoring.contractButton.isEnabled());
        assertEquals("Contratado", monitoring.contractButton.getText().toString());
        ApiMedicalService posted = facade.listMedicalServices(person).get(0);
        assertEquals(MedicalServiceType.MONITORIZATION, posted.getMedicalServiceType());
        // The purchase details are stored as JSON text on the posted service; only the product id
        // inside them is checked.
        assertTrue(posted.getPurchaseInfo().contains("\"productId\":\"test_monitorizacion\""));
        // Exactly one reload, because the refused attempt sent none.
        assertEquals(1, reloads.size());
        List<Integer> menu = new ArrayList<>();
        // After contracting, the menu provider's entries must include the orders 11 and 21.
        for (HealthEntry entry : ServiceMenuProvider.getInstance(host).getMenuItems()) {
            menu.add(entry.getOrder());
        }
        assertTrue(menu.contains(11) && menu.contains(21));

        PharmacyServiceViewFragment pharmacy = show(new PharmacyServiceViewFragment());
        BillingHelper.setPaid("test_atencion_farmaceutica");
        confirm(pharmacy.contractButton);
        Singletons.await(() -> !pharmacy.contractButton.isEnabled());
        // Index 1, because the monitoring service contracted earlier in this test was posted
        // first.
        assertEquals(MedicalServiceType.MEDICATION, facade.listMedicalServices(person).get(1).getMedicalServiceType());
        // Contracting the pharmacy service also switches on the pharmaceutical-service setting.
        assertTrue(SettingsManager.getInstance(host).hasPharmaceuticalService());
    }

    @Test
    public void onSiteHelpRequestSendsTheChosenProfessionalsAndLocksTheButton() {
        HelpRequestScreen help = show(new HelpRequestScreen());
        help.nurseCheckBox.setChecked(true);
        help.physioCheckBox.setChecked(true);
        confirm(help.submitButton);
        Singletons.await(() -> !help.submitButton.isEnabled());
        ApiMedicalService posted = facade.listMedicalServices(person).get(0);
        assertEquals(MedicalServiceType.FACE_ASSISTANCE, posted.getMedicalServiceType());
        // Each ticked professional is appended with a leading space, so nurse then physio gives "
        // enfermera fisio".
        assertEquals(" enfermera fisio", posted.getRemarks());
        // Once a request has been posted for this person, a freshly shown help screen starts with
        // its button disabled.
        assertFalse(show(new HelpRequestScreen()).submitButton.isEnabled());
    }

    @Test
    public void healthDataPdfGoesToTheGivenEmail() {
        ShareHealthDataPdfFragment pdf = show(new ShareHealthDataPdfFragment());
        pdf.shareButton.performClick();
        // An empty email is refused with a toast and leaves the button usable.
        assertEquals("Rellene todos los campos", ShadowToast.getTextOfLatestToast());
        assertTrue(pdf.shareButton.isEnabled());

        pdf.emailInput.setText("ana@example.org");
        pdf.shareButton.performClick();
        // The email field is cleared after a successful send, and this await uses that as the
        // completion signal.
        Singletons.await(() -> pdf.emailInput.length() == 0);
        assertEquals("Solicitud enviada", ShadowToast.getTextOfLatestToast());
        // The server keeps received bodies per endpoint and person; the first one must carry the
        // typed email and the session person id.
        ObjectNode sent = server.getSentRequests("sharehealthdatapdf", person).get(0);
        assertEquals("ana@example.org", sent.path("email").asText());
        assertEquals(person, sent.path("personId").asText());
    }

    @Test
    public void healthDataIsSharedWithThePharmacy() {
        ShareHealthDataPharmacyFragment share = show(new ShareHealthDataPharmacyFragment());
        share.emailInput.setText("farmacia@example.org");
        share.nifInput.setText("B12345678");
        share.identificationInput.setText("12345678Z");
        share.shareButton.performClick();
        // The same cleared-field signal; the NIF and identification must then reach the server
        // unchanged.
        Singletons.await(() -> share.emailInput.length() == 0);
        ObjectNode sent = server.getSentRequests("sharehealthdatarequests", person).get(0);
        assertEquals("B12345678", sent.path("nif").asText());
        assertEquals("12345678Z", sent.path("identification").asText());
    }
}
