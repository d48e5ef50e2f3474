/*
 * Callback contract for reporting a tagged message together with its exception.
 */
package com.fennerio.sdk.android.util;

public interface  CrashLogger {
    void log(String tag, String message, Exception e);
}
