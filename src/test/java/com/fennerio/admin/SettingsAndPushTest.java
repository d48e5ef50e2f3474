/*
 * Covers settings, the legal web page, unlinking and push handling under Robolectric, each test
 * against its own backend server started in setup and stopped after it. Setup clears the account
 * and session singletons by reflection, fixes the device id used as the push registration key,
 * links a caregiver account, and writes the organization's feature flags into the session
 * preferences. Helpers open screens from the main screen's options menu, read a flag back from the
 * server, collect a dialog's edit fields, and build push messages and call sessions. Two shadows
 * replace the Play services check and FCM, so the token upload can run without network access.
 */
package com.fennerio.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fennerio.admin.pushnotifications.FcmIntentService;
import com.fennerio.api.entities.ApiNotificacionUser;
import com.fennerio.manager.R;
import com.fennerio.api.entities.ApiVideoCallSession;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import account.ApiAccountFacade;
import account.ElderAccountManager;
import account.ElderAccountManagerSingleton;
import backend.BackendServer;
import app.sync.SyncAccountManagerImpl;
import session.SessionManager;

/** Settings, web page, unlink and push jobs, logged in against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndPushTest {

    /**
     * A new server per test, so notification settings and sessions written in one test start from
     * the settings file again in the next.
     */
    private BackendServer server;
    private Context context;
    private ElderAccountManager accounts;
    private ApiAccountFacade facade;

    @Before
    public void logIn() throws Exception {
        server = new BackendServer(new File("stubs/backend/settings.json")).start(0);
        // Only these two singletons are cleared here; both would otherwise keep the previous
        // test's Application.
        for (Class<?> singleton : new Class<?>[] {ElderAccountManagerSingleton.class, SessionManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives a known device id; the token test reads the uploaded
        // registration back under the same id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "tab-1");
        accounts = ElderAccountManagerSingleton.getInstance(context);
        facade = accounts.linkCaregiverAccount("carer@example.org", "carer-pass", server.getUrl() + "/api");
        // The organization's features, as the main screen stores them.
        context.getSharedPreferences("ElderSessionPrefs", Context.MODE_PRIVATE).edit().putBoolean("healthMonitoring", true)
                .putBoolean("medicationMonitoring", true).putBoolean("showReminders", true).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds plus looper work, idling the
     * main looper each round, then asserts once more.
     */
    private static void await(BooleanSupplier done) {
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

    /** The screen that the main screen's options menu item opens. */
    private static Intent fromMainMenu(int item) {
        // Builds a fresh main activity on every call; clickMenuItem fires the options item, and
        // the intent it started is returned for the caller to build the target screen from.
        ElderAdminActivity_ main = Robolectric.buildActivity(ElderAdminActivity_.class).setup().get();
        shadowOf(main).clickMenuItem(item);
        return shadowOf(main).getNextStartedActivity();
    }

    private boolean serverPushHealth() {
        // Reads the server's stored configuration directly and takes the first entry; a null push
        // flag counts as off.
        Boolean push = ((List<ApiNotificacionUser>) facade.fetchNotificationsConfig().getResult()).get(0).getPushSalud();
        return push != null && push;
    }

    @Test
    public void alertSwitchesAreLoadedFromTheServerAndSavedOnLeaving() {
        // Known starting values on the server, with only mail for medication on, so the screen's
        // switches can be checked against them.
        ApiNotificacionUser saved = new ApiNotificacionUser();
        saved.setEmailMedicacion(true);
        saved.setEmailSalud(false);
        saved.setEmailAgenda(false);
        saved.setPushMedicacion(false);
        saved.setPushSalud(false);
        saved.setPushAgenda(false);
        facade.updateNotificationsConfig(saved);

        ActivityController<SettingsActivity_> controller = Robolectric.buildActivity(SettingsActivity_.class, fromMainMenu(R.id.action_settings)).setup();
        SettingsActivity_ settings = controller.get();
        CheckBoxPreference mailMedication = (CheckBoxPreference) settings.findPreference("mail_medication_alerts_key");
        // The switches load from the server in the background, so the test waits for the one
        // stored as on.
        await(mailMedication::isChecked);
        await(() -> "carer@example.org".equals(String.valueOf(settings.userEmailPreference.getSummary())));

        ((CheckBoxPreference) settings.findPreference("push_health_alerts_key")).setChecked(true);
        // Changing a switch does not reach the server at once; the server still reports the old
        // value here.
        assertFalse(serverPushHealth());
        // Tearing the screen down is what sends the change, after which the server reports health
        // push as on.
        controller.pause().stop().destroy();
        await(this::serverPushHealth);
    }

    @Test
    public void settingsWithoutAnAccountGoBackToTheWelcomeScreen() {
        // With no account, opening settings is expected to redirect to the welcome activity.
        accounts.logout();
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        assertEquals("com.fennerio.admin.welcome.WelcomeActivity_", shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first walk that appends every EditText in layout order; the password test relies on
     * that order being current, new, and confirmation.
     */
    private static List<EditText> fields(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void passwordChangeRefusesAMismatchAndSendsAGoodOne() {
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        // Simulates tapping the change-password entry; the activity keeps the dialog it opens in
        // passwordDialog.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("cambiar_password"));
        AlertDialog dialog = settings.passwordDialog;
        List<EditText> form = fields(dialog.getWindow().getDecorView(), new ArrayList<>());
        form.get(0).setText("carer-pass");
        form.get(1).setText("new-pass");
        form.get(2).setText("other-pass");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A mismatch sets an error on the confirmation field, and the same dialog is used again
        // for the good attempt.
        assertEquals("Las contraseñas no coinciden", String.valueOf(form.get(2).getError()));

        form.get(2).setText("new-pass");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The matching pair is sent to the server, and the dialog is expected to close once the
        // server answers.
        await(() -> !dialog.isShowing());
        assertEquals("Contraseña actualizada", ShadowToast.getTextOfLatestToast());
        // Linking again with the new password checks that the server took the change.
        accounts.linkCaregiverAccount("carer@example.org", "new-pass", server.getUrl() + "/api");
    }

    @Test
    public void legalPageOpensInTheWebView() {
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("aspectos_legales"));
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());

        // The web view is expected to load the server's /legal page, built from the same base URL
        // as the API.
        WebViewActivity_ web = Robolectric.buildActivity(WebViewActivity_.class, page).setup().get();
        assertEquals(server.getUrl() + "/legal", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void unlinkLogsOutAndOpensTheWelcomeScreen() {
        SessionManager session = SessionManager.getInstance(context);
        // Sets a role and a person so the test can see unlinking clear them.
        session.setRole("ROLE_CUIDADOR");
        session.setPersonId("7");
        UnlinkDialogActivity_ unlink = Robolectric.buildActivity(UnlinkDialogActivity_.class, fromMainMenu(R.id.action_unlink)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The unlink screen shows its confirmation as a dialog fragment, which is the first
        // fragment it holds.
        DialogFragment confirm = (DialogFragment) unlink.getSupportFragmentManager().getFragments().get(0);
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The account is gone at once, while the sync account and session are cleared in the
        // background, hence the wait below.
        assertFalse(accounts.hasAccount());
        // The sync account is removed and the session cleared, so no role or person is left for the next user.
        await(() -> !SyncAccountManagerImpl.create(context).hasSyncAccount() && session.getRole() == null);
        assertNull(session.getToken());
        assertTrue(unlink.isFinishing());
        assertEquals("com.fennerio.admin.welcome.WelcomeActivity_", shadowOf(unlink).getNextStartedActivity().getComponent().getClassName());
        // The server has ended the session: the old token is refused.
        await(() -> {
            // Polls until fetching the user throws, because the server may end the session after
            // the local logout.
            try {
                facade.getCurrentUser();
                return false;
            } catch (RuntimeException refused) {
                return true;
            }
        });
    }

    /**
     * Puts the payload under the data key. A null type leaves out the type key, which is how the
     * call messages below are sent.
     */
    private static RemoteMessage push(String type, String data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender").addData("data", data);
        return (type == null ? message : message.addData("type", type)).build();
    }

    /**
     * Creates a call session whose last update is the given number of seconds after its creation
     * and returns its id as text. For example, 15 gives creation at 1,000,000 ms and a last update
     * at 1,015,000 ms.
     */
    private String callId(long secondsToLastUpdate) {
        ApiVideoCallSession call = new ApiVideoCallSession();
        call.setSessionId("session-1");
        call.setToken("call-token");
        call.setContactId("carer@example.org");
        call.setPersonId("sip:ana@example.org");
        call.setDateCreated(new Date(1_000_000L));
        call.setLastUpdated(new Date(1_000_000L + secondsToLastUpdate * 1000));
        return String.valueOf(facade.createVideoCallSession(call).getId());
    }

    @Test
    public void eachPushKindPostsItsNotificationOrOpensTheCall() {
        // Each alert kind is expected to post a notification under its own id, carrying the
        // message text and opening the main screen.
        FcmIntentService service = Robolectric.buildService(FcmIntentService.class).create().get();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String[] kinds = {"medicacion", "salud", "agenda", "reloj"};
        for (int i = 0; i < kinds.length; i++) {
            service.onMessageReceived(push(kinds[i], "Aviso " + kinds[i]));
            // i + 2 maps the loop index to the expected id: medicacion 2, salud 3, agenda 4, reloj
            // 5.
            Notification posted = shadowOf(notifications).getNotification(i + 2);
            assertEquals("Aviso " + kinds[i], posted.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(ElderAdminActivity_.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        }

        // A call with 15 seconds between creation and last update is expected to open the incoming
        // call screen and post nothing under id 1.
        service.onMessageReceived(push(null, callId(15)));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.fennerio.admin.calls.opentok.OpentokCallActivity_", call.getComponent().getClassName());
        assertEquals("incoming", call.getStringExtra("callType"));
        assertEquals("session-1", call.getStringExtra("sessionId"));
        assertNull(shadowOf(notifications).getNotification(1));

        // At 30 seconds the call is treated as missed: a notification under id 1 and no activity
        // started.
        service.onMessageReceived(push(null, callId(30)));
        Notification missed = shadowOf(notifications).getNotification(1);
        assertEquals("Llamada perdida", missed.extras.getString(Notification.EXTRA_TEXT));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** This host has no Play services: the test's device has them. */
    @Implements(GoogleApiAvailabilityLight.class)
    public static class PlayServicesPresent {
        /**
         * Reports success for any minimum version, so the app's Play services check passes on the
         * test host.
         */
        @Implementation
        public int isGooglePlayServicesAvailable(Context context, int minVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** FCM's servers can't be reached here: the test's FCM hands out "token-1". */
    @Implements(FirebaseMessaging.class)
    public static class FcmHandsOutAToken {
        /** An instance with no app, installation or transport behind it, answered by this shadow. */
        @Implementation
        public static FirebaseMessaging getInstance() throws Exception {
            // The real getInstance needs a configured Firebase app; allocateInstance creates the
            // object without running any constructor.
            Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            FirebaseMessaging messaging = (FirebaseMessaging) ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(FirebaseMessaging.class);
            // Robolectric keeps an instrumented object's shadow in the __robo_data__ field, so
            // setting it routes getToken on this instance to this shadow.
            Field shadow = FirebaseMessaging.class.getDeclaredField("__robo_data__");
            shadow.setAccessible(true);
            shadow.set(messaging, new FcmHandsOutAToken());
            return messaging;
        }

        /**
         * Returns an already completed task, so callers get the token without waiting.
         */
        @Implementation
        public Task<String> getToken() {
            return Tasks.forResult("token-1");
        }
    }

    @Test
    @Config(shadows = {PlayServicesPresent.class, FcmHandsOutAToken.class},
            instrumentedPackages = {"com.google.android.gms.common", "com.google.firebase.messaging"})
    public void tokenIsUploadedOnStartAndOnANewToken() {
        // Starting the main screen is expected to fetch the FCM token and upload it under this
        // device id.
        Robolectric.buildActivity(ElderAdminActivity_.class).setup();
        await(() -> "token-1".equals(server.getGcmRegId("tab-1")));

        // The assertion follows onNewToken with no wait, so the upload must finish within the
        // call.
        Robolectric.buildService(FcmIntentService.class).create().get().onNewToken("token-2");
        assertEquals("token-2", server.getGcmRegId("tab-1"));
    }
}
