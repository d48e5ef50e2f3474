/* Stand-in for the OpenTok Android SDK (com.opentok.android, not served): sessions meet in this process, no media. */
package com.opentok.android;

/** An error reported to the session's or publisher's listener. */
public class OpentokError {
    private final String message;

    public OpentokError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
