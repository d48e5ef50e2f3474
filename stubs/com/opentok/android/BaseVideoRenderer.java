/* Stand-in for the OpenTok Android SDK (com.opentok.android, not served): sessions meet in this process, no media. */
package com.opentok.android;

/** Style names of the video renderer. */
public abstract class BaseVideoRenderer {
    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";
}
