/*
 * Drives the main admin activity under Robolectric against a local backend server that is started
 * once for the class on a free port. Before each test the app singletons are cleared, a caregiver
 * account is linked, two persons are added through the asynchronous facade, and the session is
 * pointed at the first person and the first centre, so every test starts the screen from the same
 * logged-in state. Helpers start the activity and pump the main looper until its background loads
 * land, read the side menu's row labels, dispatch swipe gestures and fetch the current content
 * fragment. Tests then assert on the menu, dialogs, navigation and started intents.
 */
package com.fennerio.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fennerio.api.entities.ApiPerson;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceService_;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.ApiAccountFacade;
import account.ElderAccountManagerSingleton;
import account.ResultCallback;
import app.timeline.HomeFragment;
import backend.BackendServer;
import session.SessionManager;

/** The main screen, logged in against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * One server instance serves every test in the class.
     */
    private static BackendServer server;
    /**
     * Returned by linking the caregiver account and made again in each setup, because the
     * singletons behind it were reset.
     */
    private ApiAccountFacade facade;
    /**
     * Assigned by start(); menu(), swipe() and content() all read it, so they can only be used
     * after start().
     */
    private ElderAdminActivity_ main;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port, so URLs are always built from server.getUrl()
        // rather than a fixed address.
        server = new BackendServer(new File("stubs/backend/settings.json")).start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Logs in as the carer of Ana (phone 600111222) and Luis, with Ana chosen, as login does. */
    @Before
    public void logIn() throws Exception {
        // Robolectric gives each test a new Application, so singletons holding the previous one
        // must be cleared before any getInstance call below.
        Singletons.reset();
        Context app = RuntimeEnvironment.getApplication();
        // Links against the server's /api path; the facade it returns is used below to add persons
        // and list centres.
        facade = ElderAccountManagerSingleton.getInstance(app).linkCaregiverAccount("carer@example.org", "carer-pass",
                server.getUrl() + "/api");
        // Only the first person gets a phone, which the dial assertion relies on; the second has
        // none, so the no-phone toast path can be checked.
        ApiPerson ana = addPerson("Ana", "600111222");
        addPerson("Luis", null);
        // The session stores person ids as strings, so the numeric id from the server is
        // converted.
        SessionManager.getInstance(app).setPersonId(String.valueOf(ana.getId()));
        SessionManager.getInstance(app).setPersonName("Ana");
        // The session is in the first centre already, so starting the screen selects none in the background.
        SessionManager.getInstance(app).setCenterId(facade.listUserCenters().get(0).getId());
        // The spice service took the account manager of the previous test at start: bind a new one.
        shadowOf((Application) app).setComponentNameAndServiceForBindService(new ComponentName(app, ElderSpiceService_.class),
                Robolectric.setupService(ElderSpiceService_.class).onBind(null));
    }

    /**
     * Turns the asynchronous add into a blocking call: the callback stores the server's copy with
     * its assigned id, and await pumps the looper until it arrives. A failed add never fills the
     * reference, so await fails the test at its deadline.
     */
    private ApiPerson addPerson(String name, String phone) {
        ApiPerson person = new ApiPerson();
        person.setName(name);
        person.setTelephone(phone);
        // Gives the anonymous callback a final holder to write the result into.
        AtomicReference<ApiPerson> added = new AtomicReference<>();
        facade.addPersonAsync(person, new ResultCallback<ApiPerson>() {
            @Override
            public void onSuccess(ApiPerson value) {
                added.set(value);
            }
        });
        await(() -> added.get() != null);
        return added.get();
    }

    /**
     * Polls against a 20-second wall-clock deadline, idling the main looper each round so
     * callbacks posted to it run, and sleeping 10 ms so background work can progress. The
     * condition is checked once more after the loop, so one that turns true on the last round
     * still passes.
     */
    private static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the main screen and waits for the user, the centres and the organization's menu. */
    private ElderAdminActivity_ start() {
        // setup() drives create, start, resume and visible, so the layout exists before the
        // helpers look up views.
        main = Robolectric.buildActivity(ElderAdminActivity_.class).setup().get();
        // Waits for three background loads: the user, the centre list, and a menu with more than
        // two rows.
        await(() -> main.getApiUser() != null && main.centers != null && menu().size() > 2);
        return main;
    }

    /**
     * Builds each row from the adapter rather than from the ListView's children, so rows outside
     * the visible area are included; returns an empty list while no adapter is set.
     */
    private List<String> menu() {
        ListView list = (ListView) main.findViewById(R.id.operationsList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row, so each label is read from
            // its own view.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.operationName)).getText().toString());
        }
        return rows;
    }

    /** A finger's swipe across the screen at mid height. */
    private void swipe(float fromX, float toX) {
        // Dispatching on the decor view sends the gesture through the whole view hierarchy, as a
        // real touch would.
        View screen = main.getWindow().getDecorView();
        float y = screen.getHeight() / 2f;
        // Down, move and up share one down time and are 50 ms apart. For example, swipe(5, 200)
        // drags from x=5 to x=200 at half the screen height, which the tests use to open the menu
        // from the left edge.
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        // Lets work posted by the gesture finish before the caller checks the menu state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment currently filling content_frame; tests compare identities to tell whether the
     * screen was replaced.
     */
    private Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void sideMenuListsTheOrganizationsItemsWithUnreadBadgesAndReloads() {
        // The stored unread counts are three for the chosen person and zero in total; the expected
        // menu shows this as "Mensajes (3)".
        Hawk.put("PERSON_UNREAD_CONVERSATIONS_KEY", 3L);
        Hawk.put("TOTAL_UNREAD_CONVERSATIONS_KEY", 0L);
        start();
        // The organization's flags arrive in the background, then the menu reloads.
        await(() -> menu().contains("Dispositivos"));
        // Two persons, so "Mensajes pendientes" (115) stays.
        assertEquals(List.of("Usuarios", "Agenda", "Mensajes pendientes", "Datos personales", "Contactos", "Fotos",
                "Música", "Vídeos", "Noticias", "Actuaciones", "Recordatorios", "Mensajes (3)", "Medicación", "Salud",
                "Estimulación cognitiva", "Llamada médica", "Tablet", "Reloj", "Dispositivos"), menu());

        // Clearing the person's count and broadcasting the reload action checks that the menu
        // rebuilds from storage, this time with the plain label.
        Hawk.put("PERSON_UNREAD_CONVERSATIONS_KEY", 0L);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("ACTION_MENU_RELOAD"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu().contains("Mensajes"));
    }

    @Test
    public void homeShowsWithTheOverlayPrompt() {
        start();
        assertTrue(content() instanceof HomeFragment);

        // The overlay prompt is expected to be the most recent dialog once home is shown.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        // Pins the request code the activity passes when it opens the overlay permission settings.
        assertEquals(11, settings.requestCode);
    }

    @Test
    public void choosingAnItemShowsItsScreenAndClosesTheMenu() {
        start();
        // Kept so the test can check later that returning home builds a new fragment rather than
        // reusing this one.
        Fragment home = content();
        // A right swipe from near the left edge opens the sliding menu and a left swipe closes it;
        // the third swipe reopens it so its items can be clicked.
        swipe(5, 200);
        assertTrue(main.getSlidingMenu().isMenuShowing());
        swipe(200, 5);
        assertFalse(main.getSlidingMenu().isMenuShowing());
        swipe(5, 200);
        ListView list = (ListView) main.findViewById(R.id.operationsList);
        // News (119) has no screen: the content stays.
        list.performItemClick(null, menu().indexOf("Noticias"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content() instanceof HomeFragment);
        list.performItemClick(null, menu().indexOf("Contactos"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content() instanceof com.fennerio.admin.apps.contacts.ContactsLayoutFragment);
        // Waits for the contacts list to fill before moving on, so its background load does not
        // land after the next screen is shown.
        await(() -> ((ListView) main.findViewById(R.id.contactsListView)).getAdapter() != null);
        list.performItemClick(null, menu().indexOf("Usuarios"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content() instanceof patients.PatientsListFragment);

        // Going home through onActionSelected must create a new HomeFragment and leave the menu
        // closed.
        main.onActionSelected(ElderAdminActivity.HOME);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content() instanceof HomeFragment);
        assertNotSame(home, content());
        assertTrue(!main.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void switchingCentreOrPersonReloadsTheScreenForIt() {
        start();
        ActionBar bar = main.getSupportActionBar();
        // List navigation with two entries, one for each of the account's centres.
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        assertEquals(2, bar.getNavigationItemCount());

        Fragment before = content();
        // Calls the listener directly, as if the second entry had been picked. The session is
        // updated in the background, so the test waits until the centre id matches centres[1].
        new CenterNavigationListener(main).onNavigationItemSelected(1, 1);
        await(() -> main.session.getCenterId() == main.centers[1].getId());
        // One more idle, so the fragment replacement that follows the switch runs before the
        // comparison.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, content());

        before = content();
        // Index 1 is the second person added in setup, the one without a phone.
        ApiPerson luis = main.getApiUser().getPersons().get(1);
        main.showPatient(luis);
        shadowOf(Looper.getMainLooper()).idle();
        // After another person is shown, the session token is expected to hold that person's id as
        // text.
        assertEquals(String.valueOf(luis.getId()), SessionManager.getInstance(main).getToken());
        assertNotSame(before, content());
    }

    @Test
    public void callActionDialsThePersonOrSaysThereIsNoPhone() {
        start();
        // The chosen person has a phone, so the button is expected to start a dial intent with a
        // tel: URI of that number.
        main.findViewById(R.id.quickActionCallButton).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:600111222", dial.getDataString());

        // Tab 1 selects the person without a phone, so the button shows the no-phone toast instead
        // of dialing.
        main.selectTab(1);
        main.findViewById(R.id.quickActionCallButton).performClick();
        assertEquals(main.getString(R.string.sin_telefono), ShadowToast.getTextOfLatestToast());
    }
}
