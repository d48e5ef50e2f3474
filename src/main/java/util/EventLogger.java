/*
 * Forwards info messages to DebugLog under a fixed OHQ prefix.
 */
package util;

import app.util2.DebugLog;

/**
 * Info lines of the OHQ layer's state machine events.
 */
public class EventLogger {
    public void info(String tag, String method, Object... args) {
        DebugLog.logInfo("[OHQ]", tag, method, args);
    }
}
