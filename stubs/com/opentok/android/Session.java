/* Stand-in for the OpenTok Android SDK (com.opentok.android, not served): no video service is reachable here. */
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A video session. No video service is reachable here: connect() reports an error to the session
 * listener on the main thread, as the SDK does when it cannot reach the service; nothing is ever
 * connected, so publish, subscribe and signals go nowhere.
 */
public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public interface SignalListener {
        void onSignalReceived(Session session, String type, String data, Connection connection);
    }

    public static class Builder {
        private final String apiKey;
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(apiKey, sessionId);
        }
    }

    private final String apiKey;
    private final String sessionId;
    private SessionListener sessionListener;

    Session(String apiKey, String sessionId) {
        this.apiKey = apiKey;
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    public void setSignalListener(SignalListener signalListener) {
    }

    public void connect(String token) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sessionListener != null) {
                sessionListener.onError(this, new OpentokError("Video service not reachable (session " + sessionId + ")"));
            }
        });
    }

    public void publish(PublisherKit publisher) {
    }

    public void subscribe(SubscriberKit subscriber) {
    }

    public void sendSignal(String type, String data) {
    }

    public void disconnect() {
    }
}
