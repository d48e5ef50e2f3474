/*
 * Fallback logger that writes each report to logcat at error level, preceded by a warning line.
 */
package com.fennerio.sdk.android.util;

import android.util.Log;

public class DefaultCrashLogger implements CrashLogger {
    @Override
    public void log(String tag, String message, Exception e) {
        Log.w(DefaultCrashLogger.class.getSimpleName(), "Missing crashLogger implementation.");
        Log.e(tag, message, e);
    }
}
