/* Stand-in for the OpenTok Android SDK (com.opentok.android, not served): no video service is reachable here. */
package com.opentok.android;

/** A media stream published to a session. */
public class Stream {
    private final String streamId;

    public Stream(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }
}
