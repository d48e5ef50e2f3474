/* Stand-in for the OpenTok Android SDK (com.opentok.android, not served): sessions meet in this process, no media. */
package com.opentok.android;

/** The publisher's video source. */
public abstract class BaseVideoCapturer {
}
