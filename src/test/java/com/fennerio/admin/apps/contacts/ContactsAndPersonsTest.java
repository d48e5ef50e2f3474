/*
 * Checks contacts, contact detail, personal data and person editing inside a plain app screen,
 * against a local BackendServer shared by the class. Before each test the cache is cleared, a
 * caregiver account is linked, and a new person with one alert email is created and made the
 * session's current person, so every test works on a person of its own. Data is seeded and read
 * back through the account facade, while screens are driven through Robolectric controllers.
 * waitFor joins the two by running the main looper until asynchronous loads have landed.
 */
package com.fennerio.admin.apps.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.admin.apps.persons.EditPersonActivity_;
import com.fennerio.api.entities.ApiContact;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.manager.R;

import java.io.File;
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
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import account.ApiAccountFacade;
import account.ElderAccountManagerSingleton;
import account.ResultCallback;
import app.albums.PersonalDataFragment;
import app.albums.PersonalDataFragmentView;
import backend.BackendServer;
import session.SessionManager;

/** Contacts, personal data and person editing, run as the main screen runs them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndPersonsTest {

    /** A screen of the app hosting the fragment under test, as the main screen does. */
    public static class Host extends ElderBaseActivity {
    }

    private static BackendServer server;
    /**
     * The linked account's facade, used to seed server data and read it back synchronously.
     */
    private ApiAccountFacade facade;
    /**
     * The id of the person created for the current test, kept as a string to match the session's
     * person id.
     */
    private String person;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer(new File("stubs/backend/settings.json")).start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() {
        Context app = RuntimeEnvironment.getApplication();
        // The spice file cache outlives a test, and other tests' servers number their persons alike.
        deleteTree(app.getCacheDir());
        facade = ElderAccountManagerSingleton.getInstance(app).linkCaregiverAccount("carer@example.org", "carer-pass", server.getUrl() + "/api");
        ApiPerson ana = new ApiPerson();
        ana.setName("Ana");
        ana.setAlertaPersonaEmails(java.util.Collections.singletonList("hija@example.org"));
        // addPersonAsync answers through a callback; the AtomicReference carries the result out,
        // and waitFor holds setup until it arrives.
        AtomicReference<ApiPerson> added = new AtomicReference<>();
        facade.addPersonAsync(ana, new ResultCallback<ApiPerson>() {
            @Override
            public void onSuccess(ApiPerson value) {
                added.set(value);
            }
        });
        waitFor(() -> added.get() != null);
        person = String.valueOf(added.get().getId());
        SessionManager.getInstance(app).setPersonId(person);
    }

    /**
     * Empties a directory tree, deleting children before their parent so each directory is already
     * empty when it is deleted; the root itself is kept. listFiles returns null for a plain file,
     * which ends the recursion.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
            children[i].delete();
        }
    }

    /**
     * Runs the main looper, then sleeps 10 ms, up to 500 times (about 5 s), so callbacks posted
     * from background threads get to run; fails if the condition is still false after that.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * commitNow adds the fragment at once, so its views exist when this returns.
     */
    private ActivityController<Host> show(Fragment fragment) {
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /**
     * Creates the contact on the server and returns the saved copy, which carries its id.
     */
    private ApiContact contact(String name, String email) {
        ApiContact contact = new ApiContact();
        contact.setName(name);
        contact.setEmail(email);
        return facade.addContact(person, contact);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void contactsListShowsNamesAndOpensTheDetail() {
        ApiContact luis = contact("Luis", null);
        facade.addContactPhoto(person, String.valueOf(luis.getId()), new File("src/main/res/drawable/user_icon.png"));
        contact("Eva", null);

        ContactsLayoutFragment fragment = new ContactsLayoutFragment();
        ActivityController<Host> screen = show(fragment);
        Host host = screen.get();
        // Waits until both seeded contacts are in the adapter.
        waitFor(() -> fragment.adapter != null && fragment.adapter.getCount() == 2);
        ListView list = host.findViewById(R.id.contactsListView);
        // A ListView makes no child rows until it is measured and laid out; these two calls give
        // it rows to read and click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Luis", ((TextView) list.getChildAt(0).findViewById(R.id.contactInfo)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 1);
        // The list starts the detail for a result, so the intent is read from that record; the
        // contact travels as a serializable extra.
        Intent detail = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ContactInfoActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("Eva", ((ApiContact) detail.getSerializableExtra("CONTACT_EXTRA")).getName());

        // The screen stops while the form is open; on its return the host restarts it, hands it the
        // result, then resumes it: the list reloads from the server, not from the cached list.
        screen.pause().stop();
        // Added while the screen is stopped, so only a reload from the server can bring the count
        // to three.
        contact("Ana", null);
        screen.restart();
        shadowOf(host).receiveResult(detail, Activity.RESULT_OK, null);
        screen.resume();
        waitFor(() -> fragment.adapter.getCount() == 3);
    }

    @Test
    public void addWithPhotoEditAndDeleteAContact() {
        // With camera and storage granted, the avatar click opens the picker without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE");
        EditContactInfoActivity_ add = Robolectric.buildActivity(EditContactInfoActivity_.class,
                new EditContactInfoActivity_.ContactIntentBuilder(RuntimeEnvironment.getApplication()).get()).setup().get();
        ((EditText) add.findViewById(R.id.editContactName)).setText("Luis");
        ((EditText) add.findViewById(R.id.editContactEmail)).setText("luis@example.org");
        add.findViewById(R.id.editContactAvatar).performClick();
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        Uri photo = Uri.fromFile(new File("src/main/res/drawable/user_icon.png").getAbsoluteFile());
        // Returns the chooser's result as if the user had picked the drawable file from the source
        // tree.
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        add.findViewById(R.id.acceptLayout).performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        ApiContact saved = facade.listPersonContacts(person, 0).get(0);
        assertEquals("luis@example.org", saved.getEmail());
        // An avatar URL on the test server shows the photo was uploaded and not only kept on the
        // device.
        assertTrue(saved.getAvatarUrl().startsWith(server.getUrl()));

        EditContactInfoActivity_ edit = Robolectric.buildActivity(EditContactInfoActivity_.class,
                new EditContactInfoActivity_.ContactIntentBuilder(RuntimeEnvironment.getApplication()).extra("CONTACT_EXTRA", saved).get()).setup().get();
        assertEquals("Luis", text(edit, R.id.editContactName));
        ((EditText) edit.findViewById(R.id.editContactName)).setText("Luis Pérez");
        edit.findViewById(R.id.acceptLayout).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Luis Pérez", facade.listPersonContacts(person, 0).get(0).getName());

        ContactsLayoutFragment fragment = new ContactsLayoutFragment();
        Host host = show(fragment).get();
        waitFor(() -> fragment.adapter != null && fragment.adapter.getCount() == 1);
        ListView list = host.findViewById(R.id.contactsListView);
        // The long click goes straight to the listener with a null view; item 1 of the options
        // dialog is expected to be delete, and the positive button of the next dialog confirms it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> fragment.adapter.getCount() == 0);
        assertTrue(facade.listPersonContacts(person, 0).isEmpty());
    }

    @Test
    public void contactDetailShowsTheContact() {
        ApiContact eva = contact("Eva", "eva@example.org");
        ContactInfoActivity_ detail = Robolectric.buildActivity(ContactInfoActivity_.class,
                new ContactInfoActivity_.IntentBuilder(RuntimeEnvironment.getApplication()).extra("CONTACT_EXTRA", eva).get()).setup().get();
        assertEquals("Eva", text(detail, R.id.contactInfoName));
        assertEquals("eva@example.org", text(detail, R.id.contactInfoEmail));
    }

    /** Spanish dates (dd/MM/yyyy): under en_US TimeUtils.parseDate reads the month first. */
    @Test
    @Config(qualifiers = "es-rES")
    public void personalDataShowsThePersonAndItsCentreThenEditsIt() {
        Host host = show(new PersonalDataFragmentView()).get();
        // The person's name and its centre load separately, so both are awaited.
        waitFor(() -> text(host, R.id.currentPersonName).equals("Ana") && text(host, R.id.personCenter).equals("Centre A"));

        // Built with no extras, so it edits the session's current person.
        EditPersonActivity_ edit = Robolectric.buildActivity(EditPersonActivity_.class).setup().get();
        assertEquals("Ana", text(edit, R.id.personName));
        ((EditText) edit.findViewById(R.id.personName)).setText("Ana María");
        ((EditText) edit.findViewById(R.id.personHeight)).setText("1.62");
        edit.findViewById(R.id.acceptLayout).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Read back from the server through the user's persons, not from the screen.
        ApiPerson saved = facade.getCurrentUser().getPersons().stream().filter(p -> person.equals(String.valueOf(p.getId()))).findFirst().get();
        assertEquals("Ana María", saved.getName());
        assertEquals(Integer.valueOf(162), saved.getHeight());
        // The alert emails field is shown to admins only, so a carer's save keeps the stored ones.
        assertEquals(java.util.Collections.singletonList("hija@example.org"), saved.getAlertaPersonaEmails());
        // The static currentPerson is expected to hold the saved name, so other screens see it
        // without reloading.
        assertEquals("Ana María", PersonalDataFragment.currentPerson.getName());
    }
}
