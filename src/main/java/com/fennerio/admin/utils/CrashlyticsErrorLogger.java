/*
 * Sends each reported error both to logcat at error level and to Crashlytics as a non-fatal
 * exception.
 */
package com.fennerio.admin.utils;

import android.util.Log;

import com.fennerio.sdk.android.util.CrashLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsErrorLogger implements CrashLogger {
    @Override
    public void log(String logTag, String message, Exception e) {
        Log.e(logTag, message, e);
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
