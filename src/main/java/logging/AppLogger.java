/*
 * Every public method is an alias that maps to a priority (DEBUG, INFO, WARN or ERROR) and hands
 * off to write. write separates a trailing Throwable, formats the message with the remaining
 * arguments, adds the stack trace, and prints everything under one tag.
 */
package logging;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * App-wide static logger over android.util.Log. Messages with arguments are formatted with
 * String.format; in the varargs forms a trailing Throwable is the cause.
 */
public final class AppLogger {

    private static final String TAG = "ElderAdmin";

    private AppLogger() {
    }

    public static void debug(String message, Object... args) {
        write(Log.DEBUG, message, args);
    }

    public static void log(String message, Object... args) {
        write(Log.DEBUG, message, args);
    }

    public static void log(Throwable cause) {
        // The Throwable arrives as the only vararg, so write treats it as the cause; the message
        // is empty and only the stack trace is printed.
        write(Log.DEBUG, null, cause);
    }

    public static void info(String message, Object... args) {
        write(Log.INFO, message, args);
    }

    public static void logInfo(String message) {
        // With no arguments the message is printed as it is, even if it contains '%' characters.
        write(Log.INFO, message);
    }

    public static void warn(String message, Object... args) {
        write(Log.WARN, message, args);
    }

    public static void logWarning(String message) {
        write(Log.WARN, message);
    }

    public static void logWarning(String message, Throwable cause) {
        write(Log.WARN, message, cause);
    }

    public static void error(String message, Object... args) {
        write(Log.ERROR, message, args);
    }

    public static void e(String message, Object... args) {
        write(Log.ERROR, message, args);
    }

    public static void error(Throwable cause) {
        write(Log.ERROR, null, cause);
    }

    public static void error(Throwable cause, String message) {
        write(Log.ERROR, message, cause);
    }

    public static void errorWithCause(String message, Throwable cause) {
        write(Log.ERROR, message, cause);
    }

    public static void exception(Throwable cause) {
        write(Log.ERROR, null, cause);
    }

    public static void logError(String message) {
        write(Log.ERROR, message);
    }

    public static void logError(Throwable cause) {
        write(Log.ERROR, null, cause);
    }

    public static void logError(Throwable cause, String message) {
        write(Log.ERROR, message, cause);
    }

    public static void logException(Throwable cause) {
        write(Log.ERROR, null, cause);
    }

    public static void logException(Throwable cause, String message) {
        write(Log.ERROR, message, cause);
    }

    public static void reportError(Throwable cause, String message) {
        write(Log.ERROR, message, cause);
    }

    private static void write(int priority, String message, Object... args) {
        Throwable cause = null;
        // Only the last argument is checked; a Throwable anywhere else is used as a normal format
        // argument.
        if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
            cause = (Throwable) args[args.length - 1];
            args = Arrays.copyOf(args, args.length - 1);
        }
        String text = message == null ? "" : message;
        if (args.length > 0) {
            try {
                // For example, ("id %d", 5) gives "id 5".
                text = String.format(text, args);
            } catch (IllegalFormatException e) {
                // A format mismatch never throws; ("id %d", "x") gives "id %d [x]".
                text = text + " " + Arrays.toString(args);
            }
        }
        if (cause != null) {
            // Checking for empty text avoids a leading newline when there is no message.
            text = text.isEmpty() ? Log.getStackTraceString(cause) : text + "\n" + Log.getStackTraceString(cause);
        }
        Log.println(priority, TAG, text);
    }
}
