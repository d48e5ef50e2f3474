/*
 * Checks how the app starts: the splash screen opens the main screen after about two seconds, and
 * the main screen sends the user to the welcome screen when no account is linked. All tests in the
 * class share one BackendServer, and the app-wide singletons are reset before each test so that
 * one test's linked account cannot reach the next. AsyncTask work runs inline, so the main
 * looper's fake clock, which the tests move forward by hand, is the only timing left.
 */
package com.fennerio.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fennerio.manager.R;

import java.io.File;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import account.ElderAccountManagerSingleton;
import app.timeline.HomeFragment;
import backend.BackendServer;
import com.fennerio.admin.welcome.WelcomeActivity_;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Started once per class on port 0, so the system picks a free port; getUrl gives the address
     * the caregiver account is linked to.
     */
    private static BackendServer server;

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
        // Without this reset, an account linked by an earlier test would keep the main screen from
        // redirecting to welcome.
        Singletons.reset();
    }

    /** Left with back before its 2 s are up, the splash opens nothing. */
    @Test
    public void splashLeftEarlyOpensNothing() {
        // AsyncTask work runs on the calling thread, so only the looper's clock decides when the
        // splash moves on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<SplashScreen_> splash = Robolectric.buildActivity(SplashScreen_.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The splash closes at 1000 ms, and the looper then runs 2000 ms more, past the 2 s mark;
        // no started activity shows that the pending open is dropped with the destroyed screen.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void splashShowsVersionThenOpensMainScreenWithHome() {
        // Linking a caregiver account against the local server makes the splash choose the main
        // screen; with no account, the main screen finishes and opens welcome.
        ElderAccountManagerSingleton.getInstance(RuntimeEnvironment.getApplication())
                .linkCaregiverAccount("carer@example.org", "carer-pass", server.getUrl() + "/api");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SplashScreen_ splash = Robolectric.buildActivity(SplashScreen_.class).setup().get();
        TextView version = splash.findViewById(R.id.currentAppVersion);
        assertEquals("v.1.0", version.getText().toString());

        // 1900 ms is just short of the 2 s delay, so nothing has started yet; the next 100 ms
        // reaches it exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ElderAdminActivity_.class.getName(), next.getComponent().getClassName());

        // Robolectric only records the started intent and does not launch it, so the main screen
        // is built from that intent.
        ActivityController<ElderAdminActivity_> screen = Robolectric.buildActivity(ElderAdminActivity_.class, next).setup();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        // Stopped, the screen's spice manager drops the listeners of requests that would answer in the next test.
        screen.pause().stop();
    }

    @Test
    public void mainScreenSendsALoggedOutUserToWelcome() {
        ElderAdminActivity_ main = Robolectric.buildActivity(ElderAdminActivity_.class).setup().get();
        // The singletons were reset, so no account is linked, and the screen finishes at once.
        assertTrue(main.isFinishing());
        assertEquals(WelcomeActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
