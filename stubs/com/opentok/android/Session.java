/* Stand-in for the OpenTok Android SDK (com.opentok.android, not served): sessions meet in this process, no media. */
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A video session. The video service is not reachable here: the sessions of one process that
 * connect with the same session id meet each other instead. Published streams reach the other
 * connected sessions, signals reach every connected session (the sender too), and a disconnect
 * drops the session's streams. Listeners are called on the main thread, as the SDK does. A
 * connect without a token is refused with an error.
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

        /**
         * The context and the API key take no part here; the SDK needs them to reach the video
         * service.
         */
        public Builder(Context context, String apiKey, String sessionId) {
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(apiKey, sessionId);
        }
    }

    /** The connected sessions of each session id. */
    private static final Map<String, List<Session>> ROOMS = new HashMap<>();
    private static int lastStreamId;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String apiKey;
    private final String sessionId;
    private final Connection connection = new Connection();
    private final List<Stream> published = new ArrayList<>();
    private SessionListener sessionListener;
    private SignalListener signalListener;

    Session(String apiKey, String sessionId) {
        this.apiKey = apiKey;
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionListener(SessionListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    public void setSignalListener(SignalListener signalListener) {
        this.signalListener = signalListener;
    }

    private List<Session> room() {
        return ROOMS.computeIfAbsent(sessionId, id -> new ArrayList<>());
    }

    private boolean connected() {
        return room().contains(this);
    }

    public void connect(String token) {
        main.post(() -> {
            // With no session listener set, the connect is dropped and the session never joins the
            // room, where the SDK connects whether or not a listener is set.
            if (sessionListener == null) {
                return;
            }
            if (token == null || token.isEmpty() || sessionId == null) {
                sessionListener.onError(this, new OpentokError("No token for session " + sessionId));
                return;
            }
            List<Session> others = new ArrayList<>(room());
            room().add(this);
            sessionListener.onConnected(this);
            for (Session other : others) {
                for (Stream stream : other.published) {
                    sessionListener.onStreamReceived(this, stream);
                }
            }
        });
    }

    public void publish(PublisherKit publisher) {
        if (!connected()) {
            return;
        }
        Stream stream = new Stream("stream-" + ++lastStreamId);
        published.add(stream);
        main.post(() -> {
            publisher.published(stream);
            for (Session other : new ArrayList<>(room())) {
                if (other != this && other.sessionListener != null) {
                    other.sessionListener.onStreamReceived(other, stream);
                }
            }
        });
    }

    /** The remote stream has no media: its subscriber gets one placeholder frame. */
    public void subscribe(SubscriberKit subscriber) {
        main.post(subscriber::firstFrame);
    }

    public void sendSignal(String type, String data) {
        if (!connected()) {
            return;
        }
        main.post(() -> {
            for (Session target : new ArrayList<>(room())) {
                if (target.signalListener != null) {
                    target.signalListener.onSignalReceived(target, type, data, connection);
                }
            }
        });
    }

    public void disconnect() {
        if (!room().remove(this)) {
            return;
        }
        // The publishers of these streams never get onStreamDestroyed here, which the SDK sends to
        // a publisher's listener when its stream ends.
        List<Stream> dropped = new ArrayList<>(published);
        published.clear();
        main.post(() -> {
            for (Session other : new ArrayList<>(room())) {
                for (Stream stream : dropped) {
                    if (other.sessionListener != null) {
                        other.sessionListener.onStreamDropped(other, stream);
                    }
                }
            }
            if (sessionListener != null) {
                sessionListener.onDisconnected(this);
            }
        });
    }
}
