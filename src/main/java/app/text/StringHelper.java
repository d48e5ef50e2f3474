/*
 * Static helpers for building log and message strings, doing small arithmetic, building maps and
 * reporting errors. The StringBuilder overloads append to the caller's builder, so its content
 * changes, and most of them return the combined text. The logging helpers send output to
 * AppLogger, Firebase Crashlytics, Android Log or Logging.
 */
package app.text;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.data.DataRecord;
import logging.AppLogger;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.HashMap;

import org.otwebrtc.Logging;
import org.xmlpull.v1.XmlPullParser;

public class StringHelper {
    public static String appendClassName(Class clazz, StringBuilder builder, String suffix) {
        builder.append(clazz.getName());
        builder.append(suffix);
        return builder.toString();
    }

    public static String concatInt(String s, int i) {
        return s + i;
    }

    public static String concatIntWith(String s, int i, String s2) {
        return s + i + s2;
    }

    public static String concatLong(String s, long l) {
        return s + l;
    }

    public static String concatFragment(String s, Fragment fragment, String s2) {
        return s + fragment + s2;
    }

    /**
     * Computes (a - b) * t + c. For example, a=5, b=3, t=2, c=1 gives 2 * 2 + 1 = 5.
     */
    public static float lerp(float a, float b, float t, float c) {
        return (a - b) * t + c;
    }

    /**
     * Multiplies before the integer division, then adds d. For example, a=7, b=3, c=2, d=1 gives
     * 21 / 2 = 10, plus 1 is 11. A c of 0 throws ArithmeticException.
     */
    public static int scaleAndOffset(int a, int b, int c, int d) {
        return a * b / c + d;
    }

    public static String concatInteger(String s, Integer i) {
        return s + i;
    }

    public static String concatObject(String s, Object o) {
        return s + o;
    }

    public static String concat2(String s, String s1) {
        return s + s1;
    }

    public static String concat3(String s, String s2, String s3) {
        return s + s2 + s3;
    }

    public static String appendIntAndString(StringBuilder sb, int i, String s) {
        sb.append(i);
        sb.append(s);
        return sb.toString();
    }

    public static String appendTwo(StringBuilder sb, String s2, String s) {
        sb.append(s2);
        sb.append(s);
        return sb.toString();
    }

    public static String appendThree(StringBuilder sb, String s2, String s3, String s) {
        sb.append(s2);
        sb.append(s3);
        sb.append(s);
        return sb.toString();
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder sb, String s) {
        sb.append(parser.getPositionDescription());
        sb.append(s);
        return sb.toString();
    }

    /**
     * The capacity only presizes the builder and does not limit its length.
     */
    public static StringBuilder newBuilderWithCapacity(int capacity, String s) {
        return new StringBuilder(capacity).append(s);
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder newBuilderWithIntAndString(String a, int b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static String getBundleString(int key, Bundle bundle, String suffix) {
        // The key is looked up as lowercase hex, so 255 reads the nested bundle stored under "ff".
        // That nested bundle must exist.
        return bundle.getBundle(Integer.toHexString(key)).getString(suffix);
    }

    public static StringBuilder newBuilderWithTwo(String s2, String s) {
        return new StringBuilder().append(s2).append(s);
    }

    public static StringBuilder newBuilderWithThree(String s2, String s3, String s) {
        return new StringBuilder().append(s2).append(s3).append(s);
    }

    /**
     * Logs the format and arguments and returns a builder holding the formatted text.
     */
    public static StringBuilder formatToBuilder(String s2, Object[] objects) {
        AppLogger.log(s2, objects);
        // With no arguments the text is used as is, so a lone percent sign such as "100%" is not
        // parsed as a format specifier.
        return new StringBuilder(objects.length == 0 ? s2 : String.format(s2, objects));
    }

    public static HashMap singletonMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static HashMap pairMap(String key1, String value1, String key2, String value2) {
        HashMap map = new HashMap();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    public static void putFieldValue(DataRecord object, HashMap map, String key) {
        // Replaces any earlier value stored under the key.
        map.put(key, object.getValue());
    }

    public static void appendClassNameVoid(Class clazz, StringBuilder builder, String suffix) {
        builder.append(clazz.getName());
        builder.append(suffix);
    }

    public static void logExceptions(Exception e, Exception e2) {
        // The first exception goes only to AppLogger, and the second goes only to Crashlytics.
        AppLogger.logError(e);
        FirebaseCrashlytics.getInstance().recordException(e2);
    }

    public static void logError(String message, Exception e) {
        // The message goes to the Crashlytics log first, then the exception is recorded.
        FirebaseCrashlytics.getInstance().log(message);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static void logDebugBuilder(StringBuilder builder, String message, String tag) {
        // The message is appended to the caller's builder before the whole content is logged at
        // debug level.
        builder.append(message);
        Logging.d(tag, builder.toString());
    }

    public static String appendIoMessage(IOException e, StringBuilder builder) {
        builder.append(e.getMessage());
        return builder.toString();
    }

    public static void appendFour(StringBuilder sb, String s3, String s, String s2, String s4) {
        // Appends in the order s3, s, s2, s4, which differs from the parameter order.
        sb.append(s3);
        sb.append(s);
        sb.append(s2);
        sb.append(s4);
    }

    public static void appendFourAndWarn(StringBuilder sb, String s3, String s, String s2, String tag) {
        sb.append(s3);
        sb.append(s);
        sb.append(s2);
        // The fourth argument is the log tag, not text, so only three strings are appended before
        // the warning.
        Log.w(tag, sb.toString());
    }
}
