/*
 * Exercises the watch screen against the backend through TestSession, which starts one server for
 * the class and logs in before each test. Each test posts watch data under the current person with
 * raw POSTs, shows the fragment in a TestSession.Host and waits for the asynchronous load before
 * checking views, started intents, toasts or dialogs. The nested Contacts provider answers the
 * phone-contact lookup that follows a contact pick.
 */
package com.fennerio.admin.apps.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennerio.manager.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.TestSession;

/** The watch screen (menu 118) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    /**
     * One server serves every test in the class and is stopped after the last one.
     */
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

    @Test
    public void showsTheWatchStatusOpensItsPositionAndDialsIt() throws Exception {
        TestSession.post("/devices/watch", "{\"name\":\"watch\"}");
        // Two reports: the screen shows the newer.
        TestSession.post("/devices/watch/lasttracking", "{\"data\":{\"phoneNumber\":\"34600111222\",\"battery\":\"20\",\"latitude\":\"41\",\"longitude\":\"-4\"}}");
        TestSession.post("/devices/watch/lasttracking", "{\"data\":{\"phoneNumber\":\"34600111222\",\"battery\":\"80\",\"latitude\":\"40.5\",\"longitude\":\"-3.5\"}}");

        TestSession.Host screen = TestSession.show(WatchFragment_.builder().build());
        TextView battery = screen.findViewById(R.id.watch_battery);
        TestSession.await(() -> battery.getText().length() > 0);
        // Of the two reports, the later one's battery of 80 is shown with a percent sign.
        assertEquals("80%", battery.getText().toString());

        screen.findViewById(R.id.watch_location_button).performClick();
        // The map intent uses the later report's latitude and longitude, both as coordinates and
        // as the query, labelled with the current person's name.
        assertEquals("geo:40.5,-3.5?q=40.5,-3.5(Ana)", shadowOf(screen).getNextStartedActivity().getData().toString());
        screen.findViewById(R.id.watch_phone_number_button).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent opens the dialer without placing the call, and its number gets a plus
        // sign in front of the stored digits.
        assertEquals("tel:+34600111222", dial.getData().toString());
    }

    @Test
    public void locateAndFindAreSentAndAPersonWithoutWatchIsTold() throws Exception {
        TestSession.Host screen = TestSession.show(WatchFragment_.builder().build());
        // No watch has been posted for the person yet, so the locate request ends in the error
        // toast.
        screen.findViewById(R.id.request_watch_location_button).performClick();
        TestSession.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.action_sent_error), ShadowToast.getTextOfLatestToast());

        TestSession.post("/devices/watch", "{\"name\":\"watch\"}");
        // The earlier toast is cleared so that the wait below sees the new toast, not the error
        // one.
        ShadowToast.reset();
        screen.findViewById(R.id.find_watch_button).performClick();
        TestSession.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.action_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aContactPickedFromThePhoneIsAddedToTheWatchAndDeleted() throws Exception {
        // The watch's extra field is a JSON string inside the JSON body, hence the double
        // escaping; it holds one SOS contact.
        TestSession.post("/devices/watch", "{\"extra\":\"{\\\"contacts_sos\\\":[{\\\"name\\\":\\\"Hija\\\",\\\"phoneNumber\\\":\\\"600000001\\\"}]}\"}");
        // Registering Contacts under the contacts authority makes the picked content URI below
        // resolve to that provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        TestSession.Host screen = TestSession.show(WatchFragment_.builder().build());
        LinearLayout sos = screen.findViewById(R.id.contactos_sos);
        LinearLayout whitelist = screen.findViewById(R.id.contactos_whitelist);
        TestSession.await(() -> sos.getChildCount() == 1);

        WatchFragment fragment = (WatchFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Calling onActivityResult directly with request code 101 stands for the picker returning
        // a contact. The added entry shows the number without the spaces the provider returns it
        // with.
        fragment.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        TestSession.await(() -> whitelist.getChildCount() == 1);
        assertEquals("Luis: 600000002", ((TextView) whitelist.getChildAt(0).findViewById(R.id.text)).getText().toString());

        // Deleting the SOS contact first asks for confirmation; only the positive button removes
        // it, and the whitelist entry must stay.
        sos.getChildAt(0).findViewById(R.id.contact_delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSession.await(() -> sos.getChildCount() == 0 && whitelist.getChildCount() == 1);
        assertEquals(0, sos.getChildCount());
        assertTrue(whitelist.getChildCount() == 1);
    }

    /** The phone's contacts: one picked contact with a spaced number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
            cursor.addRow(new Object[] {"600 000 002", "Luis"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
