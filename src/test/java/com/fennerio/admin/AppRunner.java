/*
 * Walks the app's screens in one Robolectric test. Starting at the splash activity, it renders
 * each activity, logs its visible texts and saves a PNG, then follows the activity that one
 * started until none is. AsyncTasks run inline, so screens finish loading before they are
 * captured. A BackendServer is started only when a login is given, and the welcome screen is then
 * filled in and submitted along the way.
 */
package com.fennerio.admin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennerio.admin.welcome.WelcomeActivity_;
import com.fennerio.manager.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.BackendServer;

/**
 * The README's start command: runs the app from its launcher activity under Robolectric and, for
 * each screen it reaches, prints the activity and its texts and saves a PNG in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    /**
     * Fixed pixel size at which every screen is measured, laid out and drawn.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    /**
     * Counts the captures, giving each saved file its order prefix.
     */
    private int screen;

    @Test
    public void run() throws Exception {
        // Runs every AsyncTask on the calling thread, so its result is delivered before the screen
        // is captured.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // -Dapp.login=user:password logs in at the welcome screen against the backend stand-in.
        String login = System.getProperty("app.login");
        BackendServer server = login == null ? null : new BackendServer(new File("stubs/backend/settings.json")).start(0);
        Activity activity = Robolectric.buildActivity(SplashScreen_.class).setup().get();
        while (activity != null) {
            show(activity);
            if (server != null && activity instanceof WelcomeActivity_) {
                // Splits at the first colon only, so the password may contain colons; the value
                // must contain at least one colon, or credentials[1] is out of bounds.
                String[] credentials = login.split(":", 2);
                ((TextView) activity.findViewById(R.id.userField)).setText(credentials[0]);
                ((TextView) activity.findViewById(R.id.passwordField)).setText(credentials[1]);
                ((TextView) activity.findViewById(R.id.serverField)).setText(server.getUrl());
                activity.findViewById(R.id.loginButton).performClick();
                // Waits for the login's main-thread work to drain, then captures the welcome
                // screen a second time.
                Singletons.await(() -> shadowOf(Looper.getMainLooper()).isIdle());
                show(activity);
            }
                // Advances the main looper's clock by three seconds, so delayed posts such as a
                // timed move to the next screen fire.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Only the next start recorded on this activity is followed; a null intent ends the
            // walk.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The next activity is built with the recorded intent, so it receives the same extras.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private void show(Activity activity) throws IOException {
        // Runs pending main-thread work first, so the capture shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Forces the window to exactly WIDTH by HEIGHT, whatever size its views ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Names files like 01-SplashScreen_.png; the counter keeps them in visiting order and
        // keeps repeat visits to one activity apart.
        File png = new File(dir, String.format("%02d-%s.png", ++screen, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + activity.getClass().getName() + " -> " + png.getPath());
        System.out.print(texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their non-empty texts are listed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  text: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
