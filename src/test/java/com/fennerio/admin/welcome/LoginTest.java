/*
 * Drives the login and registration forms through Robolectric against a BackendServer started once
 * for the whole class from a settings file. The tests check which screen each login opens and what
 * the session then holds. Each test starts from reset singletons with AsyncTasks run inline. It
 * builds the main activity, follows the intent that activity starts to the welcome screen, and
 * fills one page of the form through submit. Later steps in a test depend on earlier ones (adding
 * a person, logging out, logging in again), so the steps within a test must keep their written
 * order.
 */
package com.fennerio.admin.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennerio.admin.ElderAdminActivity_;
import com.fennerio.admin.PersonWizardActivity_;
import com.fennerio.admin.Singletons;
import com.fennerio.admin.apps.actuaciones.ActuacionDetailActivity_;
import com.fennerio.admin.apps.actuaciones.LogbookListScreenFragment;
import com.fennerio.admin.apps.elderly.medication.DayMedicationSelectorFragment;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.manager.R;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import account.ApiAccountFacade;
import account.ElderAccountManager;
import account.ElderAccountManagerSingleton;
import account.TestSession;
import backend.BackendServer;
import session.SessionManager;

/** The login jobs, from the main screen a logged-out user starts on, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * One instance is shared by every test in the class; it is started before the first test and
     * stopped after the last.
     */
    private static BackendServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed to start, and no test hard-codes a port: every test reads the address
        // back through getUrl.
        server = new BackendServer(new File("stubs/backend/settings.json")).start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshApplication() throws Exception {
        // Runs before each test because every test expects the main screen to send it on to the
        // welcome screen, as for a logged-out user.
        Singletons.reset();
        // Robolectric's paused AsyncTask shadow then runs each task's work inline on the calling
        // thread, so a request starts within the click that triggers it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
    }

    /** The welcome screen the app's start opens for a logged-out user. */
    private WelcomeActivity_ welcome() {
        // setup runs the whole create, start and resume cycle; the main activity must start the
        // welcome screen, and the shadow records the intent it used.
        ElderAdminActivity_ main = Robolectric.buildActivity(ElderAdminActivity_.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Building from the recorded intent gives the welcome activity the same extras that the
        // main activity passed.
        return (WelcomeActivity_) Robolectric.buildActivity(WelcomeActivity_.class, next).setup().get();
    }

    private static PersonDetailFragment page(WelcomeActivity_ welcome, int position) {
        for (Object fragment : welcome.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their position field, not by their order in the fragment
            // manager; these tests use 0 for the login page and 1 for the registration page.
            if (((PersonDetailFragment) fragment).position == position) {
                return (PersonDetailFragment) fragment;
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** Fills the page's form and presses its button; returns the screen that opens, or null. */
    private static String submit(WelcomeActivity_ welcome, int position, String... fields) {
        // The login page has user, password and server fields; any other page has a name field
        // first, so fields must come in this order with at least as many values as there are ids.
        int[] ids = position == 0 ? new int[] {R.id.userField, R.id.passwordField, R.id.serverField}
                : new int[] {R.id.nameField, R.id.userField, R.id.passwordField, R.id.serverField};
        PersonDetailFragment page = page(welcome, position);
        for (int i = 0; i < ids.length; i++) {
            ((TextView) page.getView().findViewById(ids[i])).setText(fields[i]);
        }
        page.getView().findViewById(R.id.loginButton).performClick();
        // || binds looser than &&, so this waits until the welcome screen finishes, or until a
        // dialog other than the progress dialog appears, which is how a refused login ends.
        Singletons.await(() -> welcome.isFinishing() || ShadowDialog.getLatestDialog() != null
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // Null means the welcome screen started nothing, as after a refused login.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loginOpensTheWizardWithoutPersonsThenMainWithOneAndOffersTheSuggestions() {
        // With no persons on the account, the first login goes to the wizard rather than to the
        // main screen.
        assertEquals(PersonWizardActivity_.class.getName(), submit(welcome(), 0, "carer@example.org", "carer-pass", server.getUrl()));
        assertEquals("ROLE_CUIDADOR", SessionManager.getInstance(app).getRole());

        ElderAccountManager accounts = ElderAccountManagerSingleton.getInstance(app);
        ApiPerson person = new ApiPerson();
        person.setName("Ana");
        accounts.getAccountFacade().addPersonAsync(person, new account.ResultCallback<ApiPerson>() {});
        // The callback passed to addPersonAsync is empty, so the test polls the current user until
        // the person appears.
        Singletons.await(() -> !accounts.getAccountFacade().getCurrentUser().getPersons().isEmpty());
        accounts.logout();

        WelcomeActivity_ again = welcome();
        AutoCompleteTextView user = page(again, 0).getView().findViewById(R.id.userField);
        // The login field's suggestions now begin with the account used before logout.
        assertEquals("carer@example.org", user.getAdapter().getItem(0));
        assertEquals(ElderAdminActivity_.class.getName(), submit(again, 0, "carer@example.org", "carer-pass", server.getUrl()));
        // After the second login the session's user name is the added person's name, not the
        // account's.
        assertEquals("Ana", SessionManager.getInstance(app).getUserName());
    }

    /** The stand-in's elderly user (roleTypes ROLE_USER) with their own person: menu 108 is their day selector. */
    @Test
    public void anElderlyUsersLoginOpensTheDaySelectorFromMenu108() {
        submit(welcome(), 0, "elder@example.org", "elder-pass", server.getUrl());
        ElderAccountManager accounts = ElderAccountManagerSingleton.getInstance(app);
        ApiPerson self = new ApiPerson();
        self.setName("Elder");
        // addPersonAutoAsync is used here in place of addPersonAsync for the account's own person.
        accounts.getAccountFacade().addPersonAutoAsync(self, new account.ResultCallback<ApiPerson>() {});
        Singletons.await(() -> !accounts.getAccountFacade().getCurrentUser().getPersons().isEmpty());
        accounts.logout();

        WelcomeActivity_ again = welcome();
        submit(again, 0, "elder@example.org", "elder-pass", server.getUrl());
        assertEquals("ROLE_USER", SessionManager.getInstance(app).getRole());
        // The second login's started intent is built directly so the test can call
        // onActionSelected on the main activity.
        ElderAdminActivity_ main = Robolectric.buildActivity(ElderAdminActivity_.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        main.onActionSelected(108);
        // Idling the main looper commits the fragment transaction started by the menu action
        // before the content frame is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DayMedicationSelectorFragment);
    }

    /** The stand-in's professional: the login keeps their id, which unlocks the logbook screen's add form. */
    @Test
    public void aProfessionalsLoginAddsALogbookEntryFromTheLogbookScreen() throws Exception {
        submit(welcome(), 0, "pro@example.org", "pro-pass", server.getUrl());
        ApiAccountFacade facade = ElderAccountManagerSingleton.getInstance(app).getAccountFacade();
        ApiPerson patient = new ApiPerson();
        patient.setName("Ana");
        facade.addPersonAsync(patient, new account.ResultCallback<ApiPerson>() {});
        Singletons.await(() -> !facade.getCurrentUser().getPersons().isEmpty());
        // The session keeps the person id as a string; the first person added is the one whose
        // logbook is listed.
        String person = String.valueOf(facade.getCurrentUser().getPersons().get(0).getId());
        SessionManager.getInstance(app).setPersonId(person);

        TestSession.Host host = TestSession.show(new LogbookListScreenFragment());
        // The add item opens the detail activity, and its intent is taken from the host's shadow.
        shadowOf(host).clickMenuItem(R.id.menu_actuacion_add);
        ActuacionDetailActivity_ add = Robolectric.buildActivity(ActuacionDetailActivity_.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((TextView) add.findViewById(R.id.actuacionAsunto)).setText("Visit");
        ((TextView) add.findViewById(R.id.actuacionDescripcion)).setText("text");
        add.findViewById(R.id.enviarActuacionButton).performClick();
        // Waiting for the activity to finish keeps the read below from running before the entry
        // has been sent.
        Singletons.await(add::isFinishing);
        assertEquals("Visit", facade.listLogbooks(person).getResult().get(0).getSubject());

        // Reopened from the list (once the list's 1 s cache has expired), the author's entry is editable.
        Thread.sleep(1000);
        TestSession.Host again = TestSession.show(new LogbookListScreenFragment());
        ListView list = again.findViewById(R.id.actuacionesList);
        // The list fills in asynchronously, so the test waits until the adapter is set and holds
        // exactly the one entry.
        Singletons.await(() -> list.getAdapter() != null && list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        ActuacionDetailActivity_ entry = Robolectric.buildActivity(ActuacionDetailActivity_.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        // A visible send button shows that the reopened entry can be edited.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.enviarActuacionButton).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheErrorDialogAndAnEmptyUserTheFormsMessage() {
        WelcomeActivity_ welcome = welcome();
        // A refused login ends on the error dialog and starts no activity, so submit returns null.
        assertEquals(null, submit(welcome, 0, "carer@example.org", "wrong", server.getUrl()));
        assertEquals("Acceso incorrecto", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogTitle)).getText().toString());

        PersonDetailFragment page = page(welcome, 0);
        ((TextView) page.getView().findViewById(R.id.userField)).setText("");
        // This click is not awaited, because the empty-field error is set on the field itself
        // without any request.
        page.getView().findViewById(R.id.loginButton).performClick();
        assertEquals("Este campo es obligatorio", ((TextView) page.getView().findViewById(R.id.userField)).getError().toString());
    }

    @Test
    public void registerSignsUpThenLogsIn() {
        // Page 1 is the registration form, with its name first; signing up ends in the wizard, as
        // a first login without persons does.
        assertEquals(PersonWizardActivity_.class.getName(),
                submit(welcome(), 1, "Nuevo", "nuevo@example.org", "nuevo-pass", server.getUrl()));
        assertEquals("nuevo@example.org", ElderAccountManagerSingleton.getInstance(app).getAccountFacade().getCurrentUser().getEmail());
    }

    @Test
    public void dapasServerLogsInWithTheIdentityToken() {
        // A server address ending in /dapas makes the session's base URL end in /dapas/api, and
        // the current user is still resolved by email.
        assertNotNull(submit(welcome(), 0, "carer@example.org", "carer-pass", server.getUrl() + "/dapas"));
        assertTrue(SessionManager.getInstance(app).getBaseUrl().endsWith("/dapas/api"));
        assertEquals("carer@example.org", ElderAccountManagerSingleton.getInstance(app).getAccountFacade().getCurrentUser().getEmail());
    }
}
