/*
 * Every tag helper returns the class's simple name, and the logging methods take the tag
 * explicitly. i and info log at INFO, debug and log at DEBUG, and error at ERROR. Each message
 * passes through String.valueOf, so a null message is logged as "null".
 */
package logging;

import android.util.Log;

/**
 * Tagged logging over android.util.Log; the tag of a class is its simple name.
 */
public final class Log2 {

    private Log2() {
    }

    public static String getTag(Class<?> clazz) {
        // Anonymous classes have an empty simple name, so they get an empty tag.
        return clazz.getSimpleName();
    }

    public static String makeLogTag(Class<?> clazz) {
        return getTag(clazz);
    }

    public static String tagOf(Class<?> clazz) {
        return getTag(clazz);
    }

    public static String tagFor(Class<?> clazz) {
        return getTag(clazz);
    }

    public static String tag(Class<?> clazz) {
        return getTag(clazz);
    }

    public static String h(Class<?> clazz) {
        return getTag(clazz);
    }

    public static String getLogger(Class<?> clazz) {
        return getTag(clazz);
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
