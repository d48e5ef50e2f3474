/*
 * Writes the exception and its stack trace to the error log, tagged with the caller's tag and
 * method name.
 */
package com.fennerio.sdk.android.util;

import android.util.Log;

/**
 * Logs an exception caught in a helper, under the helper's tag and the failing method's name.
 */
public class ExceptionLogger {

    public static void logException(String tag, String method, Exception e) {
        Log.e(tag, method, e);
    }
}
