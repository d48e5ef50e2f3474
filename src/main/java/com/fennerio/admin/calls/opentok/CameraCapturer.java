/*
 * Capturer for the OpenTok publisher that keeps the context and the id of the camera in use;
 * swapCamera only records the new id.
 */
package com.fennerio.admin.calls.opentok;

import android.content.Context;

import com.opentok.android.BaseVideoCapturer;

/**
 * The publisher's camera source; the call screen swaps it to another camera by id.
 */
class CameraCapturer extends BaseVideoCapturer {

    private final Context context;
    /**
     * Zero until swapCamera is first called, since an int field defaults to 0.
     */
    private int cameraId;

    CameraCapturer(Context context) {
        this.context = context;
    }

    /** Captures from the camera with this id from now on. */
    void swapCamera(int cameraId) {
        this.cameraId = cameraId;
    }
}
