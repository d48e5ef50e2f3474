/*
 * Exercises the person wizard and the new-person form with Robolectric against a local backend
 * server shared by the class. Each test resets the app singletons and logs in or registers its own
 * user, so persons created in one test stay out of another. The wizard is built once its list of
 * cared persons has an adapter. The next helper waits for an activity to finish and returns the
 * class it started, which is how each path is shown to lead to the main screen.
 */
package com.fennerio.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiUser;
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
import org.robolectric.shadows.ShadowAlertDialog;

import account.ApiAccountFacade;
import account.ElderAccountManagerSingleton;
import account.ResultCallback;
import backend.BackendServer;
import dialogs.MessageDialogFragment;
import session.SessionManager;

/** The person wizard and the new person form against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonWizardTest {

    /**
     * One server for every test; each test uses a different login so the persons it adds stay
     * separate.
     */
    private static BackendServer server;
    private Application app;
    private ApiAccountFacade facade;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer(new File("stubs/backend/settings.json")).start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshApplication() throws Exception {
        // Clears the singletons tied to the previous test's Application before the new one is
        // taken.
        Singletons.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** A new user (the app's subscription: one person at most) is logged in. */
    private void loggedIn(String user) {
        // The facade is kept so tests can add persons and read the current user.
        facade = ElderAccountManagerSingleton.getInstance(app).loginOrRegister(user, "pass", server.getUrl() + "/api");
    }

    private PersonWizardActivity_ wizard() {
        PersonWizardActivity_ wizard = Robolectric.buildActivity(PersonWizardActivity_.class).setup().get();
        // The adapter is set once the user's persons have loaded, so clicks made after this see
        // the current list.
        Singletons.await(() -> wizard.caredContactsList.getAdapter() != null);
        return wizard;
    }

    private static String next(Activity activity) {
        // Waits for finish() and then reads the started intent's class; if nothing was started,
        // the null intent throws a NullPointerException.
        Singletons.await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void selectingAnExistingPersonOpensTheMainScreen() {
        loggedIn("select@example.org");
        ApiPerson ana = new ApiPerson();
        ana.setName("Ana");
        // The callback is empty because completion is detected by polling the current user's
        // persons instead.
        facade.addPersonAsync(ana, new ResultCallback<ApiPerson>() {});
        Singletons.await(() -> !facade.getCurrentUser().getPersons().isEmpty());

        PersonWizardActivity_ wizard = wizard();
        wizard.selectPersonButton.performClick();
        ListView list = wizard.caredContactsList;
        // Passing the first child as the clicked view picks the first listed person.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(ElderAdminActivity_.class.getName(), next(wizard));
        // Choosing the person is expected to store that person's name in the session as well.
        assertEquals("Ana", SessionManager.getInstance(app).getUserName());
    }

    @Test
    public void selfCareCreatesTheUsersOwnPerson() {
        loggedIn("self@example.org");
        PersonWizardActivity_ wizard = wizard();
        // Self care asks for confirmation first; the positive button is expected to create the
        // person and open the main screen.
        wizard.autocuidadoButton.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ElderAdminActivity_.class.getName(), next(wizard));

        ApiUser user = facade.getCurrentUser();
        // The new person must be recorded as the user's self-care person and be named after the
        // account's login.
        assertEquals(user.getPersons().get(0).getId().longValue(), user.getSelfcarePersonId().longValue());
        assertEquals("self@example.org", user.getPersons().get(0).getName());
    }

    @Test
    public void newPersonIsCreatedBelowTheLimitAndRefusedAtIt() {
        loggedIn("limit@example.org");
        PersonWizardActivity_ wizard = wizard();
        wizard.createPersonButton.performClick();
        // The create button starts the form for a result; its intent is reused to build the form
        // exactly as the wizard started it.
        Intent form = shadowOf(wizard).getNextStartedActivityForResult().intent;
        NewPersonActivity first = Robolectric.buildActivity(NewPersonActivity.class, form).setup().get();
        // The form checks the person limit in the background, and the name is only entered once it
        // allows another person.
        Singletons.await(() -> first.canAddPerson);
        ((TextView) first.findViewById(R.id.personNameField)).setText("Luis");
        first.findViewById(R.id.savePersonButton).performClick();
        Singletons.await(first::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertEquals("Luis", SessionManager.getInstance(app).getUserName());

        // The form's result is handed to the wizard by hand, with request code 100 and RESULT_OK.
        wizard.onActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(ElderAdminActivity_.class.getName(), next(wizard));

        // With one person now saved, a second form is expected to hit the one-person limit and
        // show a message dialog.
        NewPersonActivity second = Robolectric.buildActivity(NewPersonActivity.class).setup().get();
        Singletons.await(() -> second.messageDialog != null);
        assertEquals("Límite de personas", ((TextView) second.messageDialog.getDialog().findViewById(R.id.dialogTitle)).getText().toString());
        // Accepting the limit message is expected to close the form.
        second.messageDialog.getDialog().findViewById(R.id.botonAceptarDialogStandarTip).performClick();
        assertTrue(second.isFinishing());
    }
}
