/* Stand-in for the OpenTok Android SDK (com.opentok.android, not served): sessions meet in this process, no media. */
package com.opentok.android;

import android.content.Context;
import android.view.View;

/** A remote participant's stream; its view is an empty placeholder (no media). */
public class SubscriberKit {

    public interface VideoListener {
        void onVideoDataReceived(SubscriberKit subscriber);

        void onVideoDisabled(SubscriberKit subscriber, String reason);

        void onVideoEnabled(SubscriberKit subscriber, String reason);

        void onVideoDisableWarning(SubscriberKit subscriber);

        void onVideoDisableWarningLifted(SubscriberKit subscriber);
    }

    private final Stream stream;
    private final View view;
    private VideoListener videoListener;
    private boolean subscribeToAudio = true;
    private boolean subscribeToVideo = true;

    public SubscriberKit(Context context, Stream stream) {
        this.stream = stream;
        view = new View(context);
    }

    public Stream getStream() {
        return stream;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public boolean getSubscribeToAudio() {
        return subscribeToAudio;
    }

    public void setSubscribeToAudio(boolean subscribeToAudio) {
        this.subscribeToAudio = subscribeToAudio;
    }

    /**
     * Only stores the flag; the SDK stops receiving the stream's video when it is false.
     */
    public void setSubscribeToVideo(boolean subscribeToVideo) {
        this.subscribeToVideo = subscribeToVideo;
    }

    /**
     * Ignored here; the SDK hands the style, such as STYLE_VIDEO_FILL, to the subscriber's video
     * renderer.
     */
    public void setStyle(String key, String value) {
    }

    /** Called by the session once the subscription is set up (a placeholder frame, no media). */
    void firstFrame() {
        if (videoListener != null) {
            videoListener.onVideoDataReceived(this);
        }
    }

    public View getView() {
        return view;
    }
}
