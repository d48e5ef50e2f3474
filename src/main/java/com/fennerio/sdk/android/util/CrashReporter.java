/*
 * Routes exception reports through one lazily created static instance. Its logger starts as the
 * logcat-based default and can be swapped at any time with setLogger.
 */
package com.fennerio.sdk.android.util;

/**
 * Logs exceptions through a replaceable CrashLogger.
 */
public class CrashReporter {
    private static CrashReporter instance;

    private CrashLogger logger;

    private CrashReporter () {
        if (logger == null) {
            logger = new DefaultCrashLogger();
        }
    }

    public static void log (String tag, String message, Exception e) {
        // Creating the instance here lets logging work without any earlier setLogger call.
        if (instance == null) {
            instance = new CrashReporter();
        }
        instance.logger.log(tag, message, e);
    }

    public static void setLogger (CrashLogger logger) {
        if (instance == null) {
            instance = new CrashReporter();
        }
        instance.logger = logger;
    }
}
