package com.fennerio.admin;

import android.app.Application;

import com.fennerio.sdk.android.util.CrashReporter;

import startup.ContextInitializer;
import timber.log.Timber;

/**
 * Application start: sets up crash reporting and logging before any screen runs.
 */
public class ElderAdminApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReporter.setLogger(new CrashlyticsErrorLogger());
        Timber.plant(new LineNumberStackFormatter(this));
        ContextInitializer.initialize(this);
    }
}
