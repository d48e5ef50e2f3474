package org.otwebrtc;

import android.util.Log;

/**
 * Stand-in for the logging class of the OpenTok SDK's WebRTC build (not served): writes to the
 * device log.
 */
public class Logging {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
