/*
 * Logger that forwards each reported error to Firebase Crashlytics as a log line plus a non-fatal
 * exception.
 */
package com.fennerio.admin;

import com.fennerio.sdk.android.util.CrashLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sends the errors that CrashReporter receives to Crashlytics.
 */
class CrashlyticsErrorLogger implements CrashLogger {

    @Override
    public void log(String tag, String message, Exception e) {
        // The log line goes first so it is attached to the exception report that follows.
        FirebaseCrashlytics.getInstance().log(tag + ": " + message);
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
