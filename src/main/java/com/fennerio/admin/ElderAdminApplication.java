package com.fennerio.admin;

import android.app.Application;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.util.CrashReporter;

import app.source.EndpointSource;
import timber.log.Timber;

/**
 * Application start: sets up crash reporting and logging before any screen runs, the stores, and
 * the menu mode of this build (R.string.adaptacion).
 */
public class ElderAdminApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReporter.setLogger(new CrashlyticsErrorLogger());
        Timber.plant(new LineNumberStackFormatter(this));
        AppSingleton.init(this);
        EndpointSource.mode = EndpointSource.Mode.valueOf(getString(R.string.adaptacion));
    }
}
