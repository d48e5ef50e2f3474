/*
 * Checks the llarisalut screens against a local backend: health alert thresholds, informed consent
 * signing, editing persons and the user, and adding patients. TestSession starts the server once
 * per class and logs in before each test; it also exposes a REST client, the current person's id
 * as a string, and await, which waits until a condition holds. Each test sets up data through
 * REST, drives a screen built by Robolectric, then reads back what the server stored. The server
 * is shared, so persons left by one test are visible to the next, and the new-patient test clears
 * them first.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fennerio.api.entities.ApiAlertConfig;
import com.fennerio.api.entities.ApiPerson;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.TestSession;
import app.health.PersonDataFragment;
import com.fennerio.admin.adaptaciones.llarisalut.model.Municipios;
import com.fennerio.admin.adaptaciones.llarisalut.model.Provincias;
import com.fennerio.manager.R;
import session.SessionManager;

/** The llarisalut screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LlarisalutTest {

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
    }

    /**
     * A plain Jackson mapper builds the configs from JSON, so thresholds are written with the
     * server's own field names (min, minadv, maxadv, max).
     */
    private static ApiAlertConfig config(String json) throws Exception {
        return new com.fasterxml.jackson.databind.ObjectMapper().readValue(json, ApiAlertConfig.class);
    }

    @Test
    public void alertThresholdsAreLoadedAndSaved() throws Exception {
        // Seeds weight and oxygen configs; weight's max 100 and oxygen's minadv 92 come back in
        // the fields as the floats "100.0" and "92.0".
        TestSession.ok(TestSession.rest.postAlertsConfigInfo(TestSession.person, new ApiAlertConfig[] {
                config("{\"type\":\"WEIGHT\",\"min\":50,\"minadv\":55,\"maxadv\":90,\"max\":100}"),
                config("{\"type\":\"BLOOD_OXYGEN\",\"min\":88,\"minadv\":92,\"maxadv\":100,\"max\":100}")}));
        ConfiguracionAlertasSalud_ screen = Robolectric.buildActivity(ConfiguracionAlertasSalud_.class).setup().get();
        // The configs load asynchronously; the weight-high field filling in means they have
        // arrived.
        TestSession.await(() -> screen.alertAltaPeso.getText().length() > 0);
        assertEquals("100.0", screen.alertAltaPeso.getText().toString());
        assertEquals("92.0", screen.advertenciaBajaOxigeno.getText().toString());
        // Only weight and oxygen were seeded; the weight section is expected to show and the
        // systolic section to stay hidden.
        assertEquals(View.VISIBLE, screen.configuracionAlertasPeso.getVisibility());
        assertEquals(View.GONE, screen.configuracionAlertasSistolica.getVisibility());

        // Each edit tests a different parse: a plain raise from 100 to 110, a blank field, and a
        // decimal comma.
        screen.alertAltaPeso.setText("110");
        screen.alertaBajaPeso.setText("");
        screen.advertenciaBajaOxigeno.setText("92,5"); // a Spanish keyboard's decimal comma
        screen.findViewById(com.fennerio.manager.R.id.acceptLayout).performClick();
        TestSession.await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // The values are read back from the server, not the screen, so the check covers what was
        // actually saved; two entries means the seeded types were updated and none were added.
        List<ApiAlertConfig> saved = TestSession.ok(TestSession.rest.getAlertsConfigInfo(TestSession.person));
        assertEquals(2, saved.size());
        for (ApiAlertConfig c : saved) {
            if (c.getType() == ApiAlertConfig.Type.WEIGHT) {
                assertEquals(110f, c.getMax(), 0f);
                assertEquals(0f, c.getMin(), 0f); // a blank field is saved as 0
                // Fields left alone keep their seeded values: weight maxadv 90 here, oxygen min 88
                // below.
                assertEquals(90f, c.getMaxadv(), 0f);
            } else {
                assertEquals(88f, c.getMin(), 0f);
                // "92,5" is read as 92.5.
                assertEquals(92.5f, c.getMinadv(), 0f);
            }
        }
    }

    @Test
    public void consentIsSignedOnThePadUploadedAndShown() throws Exception {
        ConsentimientoInformadoActivity_ consent = Robolectric.buildActivity(ConsentimientoInformadoActivity_.class).setup().get();
        // The sign button is enabled once the person and centre data arrive; the last page loaded
        // into the web view must then contain the centre, its address and the carer's name.
        TestSession.await(() -> consent.signButton.isEnabled());
        String page = shadowOf(consent.consentWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Centre A") && page.contains("1 Main Street") && page.contains("Carer"));

        consent.signButton.performClick();
        Intent next = shadowOf(consent).getNextStartedActivity();
        assertEquals(NuevaFirmaConsentimientoActivity_.class.getName(), next.getComponent().getClassName());
        NuevaFirmaConsentimientoActivity_ pad = Robolectric.buildActivity(NuevaFirmaConsentimientoActivity_.class, next).setup().get();
        // The pad needs a size before touches land inside it; the three events draw one stroke
        // from (20,20) through (120,60) to (180,80), enough to make it non-empty.
        pad.signaturePad.layout(0, 0, 200, 100);
        long t = SystemClock.uptimeMillis();
        pad.signaturePad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.signaturePad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.signaturePad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 180, 80, 0));
        assertTrue(!pad.signaturePad.isEmpty());
        pad.sendButton.performClick();
        TestSession.await(pad::isFinishing);
        assertTrue(pad.isFinishing());

        ApiPerson person = null;
        // TestSession.person is a String, so ids are compared as strings; if no person matches,
        // person stays null and the assert below fails.
        for (ApiPerson p : TestSession.ok(TestSession.rest.getUser()).getPersons()) {
            if (String.valueOf(p.getId()).equals(TestSession.person)) {
                person = p;
            }
        }
        assertTrue(person.isInformedConsent());
        // Reads only the first four bytes of the stored file; bytes 1 to 3 of a PNG signature are
        // the letters "PNG", so this confirms the upload is a PNG image.
        byte[] png = new java.net.URL(person.getFileInformedConsent()).openStream().readNBytes(4);
        assertEquals("PNG", new String(png, 1, 3));

        // Signed: the consent screen now leads to the signed image.
        ConsentimientoInformadoActivity_ again = Robolectric.buildActivity(ConsentimientoInformadoActivity_.class).setup().get();
        // Waits for both the person and its consent flag, so the click below sees the signed state
        // and opens the signed image instead of the pad.
        TestSession.await(() -> again.person != null && again.person.isInformedConsent());
        again.signButton.performClick();
        assertEquals(FirmaConsentimientoActivity_.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** In photo mode, send does nothing until a photo has been taken. */
    @Test
    public void photoModeSendsNothingBeforeAPhotoIsTaken() {
        NuevaFirmaConsentimientoActivity_ pad = Robolectric.buildActivity(NuevaFirmaConsentimientoActivity_.class).setup().get();
        // Switches the pad to photo mode; no photo is taken, so send must leave the screen open.
        pad.showImageButton.performClick();
        pad.sendButton.performClick();
        assertFalse(pad.isFinishing());
    }

    /**
     * Finds a person among the logged-in user's persons by string id, or returns null if none
     * matches.
     */
    private static ApiPerson serverPerson(String id) throws Exception {
        for (ApiPerson p : TestSession.ok(TestSession.rest.getUser()).getPersons()) {
            if (String.valueOf(p.getId()).equals(id)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Gives the adapter position of a display name so spinners can be set by name. Items are read
     * as provinces or else as municipalities, so any other item type throws ClassCastException. An
     * unknown name fails the test with the name as its message.
     */
    private static int position(android.widget.Adapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            String n = item instanceof Provincias ? ((Provincias) item).getProvincia() : ((Municipios) item).getNombre();
            if (name.equals(n)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void personIsEditedFromItsDetailWithProvinceAndMunicipality() throws Exception {
        TestSession.Host host = TestSession.show(new PersonDataFragment());
        // PersonDataFragment.person is static and is filled once the fragment's load finishes.
        TestSession.await(() -> PersonDataFragment.person != null);
        host.findViewById(R.id.llarEditarPersona).performClick();
        // The edit screen is built from the intent the detail started, so it receives the same
        // person.
        Intent edit = shadowOf(host).getNextStartedActivity();
        EditarPersonaActivity_ screen = Robolectric.buildActivity(EditarPersonaActivity_.class, edit).setup().get();
        assertEquals("Ana", screen.nameField.getText().toString());

        // Choosing a province starts loading its municipalities; the city adapter stays null until
        // they arrive.
        screen.provinceSpinner.setSelection(position(screen.provinceSpinner.getAdapter(), "Barcelona"));
        TestSession.await(() -> screen.citySpinner.getAdapter() != null);
        // placeholder first, then the province's municipalities by name
        assertEquals("", ((Municipios) screen.citySpinner.getAdapter().getItem(0)).getNombre());
        assertEquals("Abrera", ((Municipios) screen.citySpinner.getAdapter().getItem(1)).getNombre());
        screen.citySpinner.setSelection(position(screen.citySpinner.getAdapter(), "Piera"));
        // "1,62" metres is expected to be saved as 162 centimetres.
        screen.heightField.setText("1,62");
        screen.findViewById(R.id.acceptLayout).performClick();
        TestSession.await(screen::isFinishing);

        ApiPerson saved = serverPerson(TestSession.person);
        // The province chosen by name is expected to be saved as id 8, and the city id must equal
        // the municipality code of the selected item.
        assertEquals(Long.valueOf(8), saved.getProvinceId());
        assertEquals(Long.valueOf(((Municipios) screen.citySpinner.getSelectedItem()).getCod_municipio()), saved.getCityId());
        assertEquals(Integer.valueOf(162), saved.getHeight());
    }

    @Test
    public void userNameIsEditedAndKeptForTheScreensThatLoadTheUser() {
        EditarUsuarioActivity_ screen = Robolectric.buildActivity(EditarUsuarioActivity_.class).setup().get();
        // The name field filling in means the user has loaded.
        TestSession.await(() -> screen.nameField.getText().length() > 0);
        assertEquals("carer@example.org", screen.emailField.getText().toString());
        screen.nameField.setText("Carer Two");
        screen.findViewById(R.id.acceptLayout).performClick();
        // Checked right after the click, without await: the screen is expected to finish at once.
        assertTrue(screen.isFinishing());

        // A fresh screen loads the user again and must show the new name.
        EditarUsuarioActivity_ again = Robolectric.buildActivity(EditarUsuarioActivity_.class).setup().get();
        TestSession.await(() -> again.nameField.getText().length() > 0);
        assertEquals("Carer Two", again.nameField.getText().toString());
    }

    @Test
    public void newPatientIsCreatedUntilTheSubscriptionIsFull() throws Exception {
        // Unassigns every person except the logged-in one, so the subscription count starts at
        // one.
        for (ApiPerson p : TestSession.ok(TestSession.rest.getUser()).getPersons()) {
            if (!String.valueOf(p.getId()).equals(TestSession.person)) {
                TestSession.rest.desasignarPersona(String.valueOf(p.getId())); // earlier tests' persons
            }
        }
        NuevoPacienteActivity_ screen = Robolectric.buildActivity(NuevoPacienteActivity_.class).setup().get();
        // initialized becomes true once the screen is ready to add a person; with a full
        // subscription, below, it stays false.
        TestSession.await(() -> screen.initialized);
        screen.nameField.setText("Berta");
        screen.provinceSpinner.setSelection(position(screen.provinceSpinner.getAdapter(), "Barcelona"));
        TestSession.await(() -> screen.citySpinner.getAdapter() != null);
        screen.findViewById(R.id.acceptLayout).performClick();
        TestSession.await(screen::isFinishing);
        // The new person's id is read from the session token.
        String id = SessionManager.getInstance(screen).getToken();
        ApiPerson berta = serverPerson(id);
        assertEquals("Berta", berta.getName());
        assertEquals(Long.valueOf(8), berta.getProvinceId());

        // the carer's subscription allows 3 persons: with Ana, Berta and Carla no more can be added
        ApiPerson carla = new ApiPerson();
        carla.setName("Carla");
        // The third person is added through REST, not the screen, which fills the subscription.
        TestSession.ok(TestSession.rest.addPerson(carla));
        NuevoPacienteActivity_ full = Robolectric.buildActivity(NuevoPacienteActivity_.class).setup().get();
        // presenter being set means the screen has been created; initialized staying false shows
        // it did not get ready to add.
        TestSession.await(() -> full.presenter != null);
        assertTrue(!full.initialized);
        // Accept on the full screen must not add anyone, so the count stays at 3.
        full.findViewById(R.id.acceptLayout).performClick();
        assertEquals(3, TestSession.ok(TestSession.rest.getUser()).getPersons().size());
    }
}
