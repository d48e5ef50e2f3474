/*
 * Runs video calls with both ends as OpentokCallActivity_ screens in one process, one backend for
 * the class and a caregiver account linked before each test. The first test goes from the contact
 * detail's menu through the start-call screen to the caller's screen. It then builds the callee's
 * screen from the caller's session id and token, answers, waits until each side's subscriber view
 * has one child and hangs up. The second test creates sessions directly, hands a push message
 * carrying the call id to FcmIntentService and builds the ringing screen from the intent it
 * starts. It then either declines on the callee or cancels on the caller, and in the cancel case
 * checks the missed-call notification.
 */
package com.fennerio.admin.calls.opentok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennerio.admin.Singletons;
import com.fennerio.admin.apps.contacts.ContactInfoActivity_;
import com.fennerio.admin.pushnotifications.FcmIntentService;
import com.fennerio.api.entities.ApiContact;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiVideoCallSession;
import com.fennerio.manager.R;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.ApiAccountFacade;
import account.ElderAccountManagerSingleton;
import account.ResultCallback;
import backend.BackendServer;

/** Outgoing and incoming video calls; the other side is a second call screen in this process. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    private static BackendServer server;
    private Context app;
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
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // The caregiver account is linked before each test against the class's server; the facade
        // is used for the direct backend calls in the second test.
        facade = ElderAccountManagerSingleton.getInstance(app).linkCaregiverAccount("carer@example.org", "carer-pass", server.getUrl() + "/api");
    }

    private static ApiContact luis() {
        ApiContact luis = new ApiContact();
        luis.setName("Luis");
        luis.setSipAddress("luis@sip.example.org");
        return luis;
    }

    /** The call screen of one side, as the start screen or the push service opens it. */
    private static OpentokCallActivity_ screen(String callType, ApiVideoCallSession call, String local, String remote, String name) {
        // callType selects the screen's mode, "incall" for the calling side and "incoming" for the
        // ringing side in these tests; both sides must carry the same session id and token to meet
        // in one session.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpentokCallActivity_.class).putExtra("callType", callType)
                .putExtra("sessionId", call.getSessionId()).putExtra("token", call.getToken())
                .putExtra("localSipAddress", local).putExtra("contactSipAddress", remote).putExtra("contactName", name);
        return Robolectric.buildActivity(OpentokCallActivity_.class, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void callFromTheContactDetailConnectsOnceAnsweredAndHangsUp() {
        ContactInfoActivity_ detail = Robolectric.buildActivity(ContactInfoActivity_.class,
                new Intent(app, ContactInfoActivity_.class).putExtra("CONTACT_EXTRA", luis())).setup().get();
        // clickMenuItem returns true only if the item was handled. The expected contactId is the
        // part of the contact's SIP address before the at sign.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.menu_videocall_contact));
        Intent start = shadowOf(detail).getNextStartedActivity();
        assertEquals("luis", start.getStringExtra("contactId"));

        OpentokStartCallActivity_ starting = Robolectric.buildActivity(OpentokStartCallActivity_.class, start).setup().get();
        // The start screen asks the backend for a session, starts the call screen and finishes, so
        // its finishing marks that the session exists.
        Singletons.await(starting::isFinishing);
        Intent callIntent = shadowOf(starting).getNextStartedActivity();
        assertEquals("incall", callIntent.getStringExtra("callType"));
        assertEquals("carer@example.org", callIntent.getStringExtra("localSipAddress"));
        OpentokCallActivity_ caller = Robolectric.buildActivity(OpentokCallActivity_.class, callIntent).setup().get();
        assertEquals("Llamando a Luis", text(caller, R.id.incallContactName));

        // Luis's tablet rings for the session the backend opened, and he answers.
        ApiVideoCallSession call = new ApiVideoCallSession();
        call.setSessionId(callIntent.getStringExtra("sessionId"));
        call.setToken(callIntent.getStringExtra("token"));
        // The callee reuses the caller's session id and token, with the two SIP addresses swapped.
        OpentokCallActivity_ callee = screen("incoming", call, "luis", "carer@example.org", "Ana");
        // The accept button gets its listener only once the ringing screen has set up, so the
        // click waits for it.
        Singletons.await(() -> callee.findViewById(R.id.acceptCall).hasOnClickListeners());
        callee.findViewById(R.id.acceptCall).performClick();
        // A hang-up button and one child in each subscriber view show that both sides receive the
        // other's stream.
        Singletons.await(() -> caller.findViewById(R.id.buttonHangUp) != null
                && ((ViewGroup) caller.findViewById(R.id.subscriberview)).getChildCount() == 1);
        Singletons.await(() -> ((ViewGroup) callee.findViewById(R.id.subscriberview)).getChildCount() == 1);

        caller.findViewById(R.id.buttonHangUp).performClick();
        // Hanging up finishes the caller at once, while the callee ends only once it learns the
        // call is over, hence the wait.
        assertTrue(caller.isFinishing());
        Singletons.await(callee::isFinishing);
    }

    @Test
    public void pushedCallRingsAndCanBeDeclinedAndACancelledOneIsMissed() {
        ApiPerson ana = new ApiPerson();
        ana.setName("Ana");
        AtomicReference<ApiPerson> added = new AtomicReference<>();
        facade.addPersonAsync(ana, new ResultCallback<ApiPerson>() {
            @Override
            public void onSuccess(ApiPerson value) {
                added.set(value);
            }
        });
        Singletons.await(() -> added.get() != null);
        String person = String.valueOf(added.get().getId());
        ApiContact luis = luis();
        // The contact's SIP address is set to the same value as the request's person id below, so
        // the pushed call can be matched to this contact's name.
        luis.setSipAddress("luis");
        facade.addContact(person, luis);
        FcmIntentService push = Robolectric.buildService(FcmIntentService.class).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first pass declines on the callee and the second cancels on the caller; each pass
        // creates its own session.
        for (boolean decline : new boolean[] {true, false}) {
            ApiVideoCallSession request = new ApiVideoCallSession();
            request.setPersonId("luis");
            request.setContactId("carer@example.org");
            ApiVideoCallSession call = facade.createVideoCallSession(request);
            OpentokCallActivity_ caller = screen("incall", call, "luis", "carer@example.org", "Ana");

            // The message's "data" entry carries only the call id; the service starts the ringing
            // screen, read from the application's started activities.
            push.onMessageReceived(new RemoteMessage.Builder("sender").addData("data", String.valueOf(call.getId())).build());
            Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            OpentokCallActivity_ callee = Robolectric.buildActivity(OpentokCallActivity_.class, ringing).setup().get();
            assertEquals("Llamada de Luis", text(callee, R.id.incomingContactName));
            Singletons.await(() -> callee.findViewById(R.id.denyCall).hasOnClickListeners()
                    && caller.findViewById(R.id.bottomCallingLayout).hasOnClickListeners());
            if (decline) {
                callee.findViewById(R.id.denyCall).performClick();
                Singletons.await(caller::isFinishing);
            } else {
                // Tapping the caller's calling bar cancels the call, which makes the callee finish
                // and leaves a missed-call notification under id 1.
                caller.findViewById(R.id.bottomCallingLayout).performClick();
                Singletons.await(callee::isFinishing);
                Notification missed = shadowOf(notifications).getNotification(1);
                assertNotNull(missed);
                assertEquals("Luis ha llamado", missed.extras.getString(Notification.EXTRA_TEXT));
            }
            // Either branch must leave both screens finishing.
            assertTrue(callee.isFinishing() && caller.isFinishing());
        }
    }
}
