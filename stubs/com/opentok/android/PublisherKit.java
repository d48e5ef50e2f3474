/* Stand-in for the OpenTok Android SDK (com.opentok.android, not served): sessions meet in this process, no media. */
package com.opentok.android;

import android.content.Context;
import android.view.View;

/** The local participant's audio and video; its view is an empty placeholder (no camera). */
public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    private final View view;
    private PublisherListener listener;
    private BaseVideoCapturer capturer;
    private boolean publishAudio = true;
    private int cameraId;

    public PublisherKit(Context context, String name) {
        view = new View(context);
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    public void setCapturer(BaseVideoCapturer capturer) {
        this.capturer = capturer;
    }

    public BaseVideoCapturer getCapturer() {
        return capturer;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void cycleCamera() {
        cameraId = cameraId == 0 ? 1 : 0;
    }

    public boolean getPublishAudio() {
        return publishAudio;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    /**
     * Ignored here; the SDK hands the style, such as STYLE_VIDEO_FILL, to the publisher's video
     * renderer.
     */
    public void setStyle(String key, String value) {
    }

    public View getView() {
        return view;
    }

    /** Called by the session once this publisher's stream is out. */
    void published(Stream stream) {
        if (listener != null) {
            listener.onStreamCreated(this, stream);
        }
    }

    public void destroy() {
    }
}
