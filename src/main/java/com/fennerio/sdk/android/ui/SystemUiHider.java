/*
 * Keeps an activity's system bars in low-profile mode. install sets the flags, adds
 * FLAG_FULLSCREEN to the window and listens for visibility changes. Whenever the hide-navigation
 * bit is clear, the listener schedules hideSystemUi to run after 2000 ms, replacing any pending
 * run. install must come before scheduleHide because it creates the Handler on the calling
 * thread's looper.
 */
package com.fennerio.sdk.android.ui;

import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Utilidad para configurar el System UI de una actividad.
 */
public class SystemUiHider {
    private Handler handler;
    private View decorView;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideSystemUi(SystemUiHider.this);
        }
    };

    public SystemUiHider(View decorView) {
        this.decorView = decorView;
    }

    static void hideSystemUi(SystemUiHider hider) {
        // Each call replaces the whole visibility value, so the view ends up with only
        // SYSTEM_UI_FLAG_LOW_PROFILE set.
        hider.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        hider.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    public void scheduleHide() {
        // Removing the callback first keeps a single pending hide, so a burst of changes restarts
        // the 2-second delay instead of stacking runs.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 2000);
    }

    public void install(Window window) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        handler = new Handler();
        View.OnSystemUiVisibilityChangeListener listener = new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // This class only ever sets LOW_PROFILE, so any change reported while its own
                // flags are in effect schedules a hide.
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    scheduleHide();
                }
            }
        };

        decorView.setOnSystemUiVisibilityChangeListener(listener);
    }
}
