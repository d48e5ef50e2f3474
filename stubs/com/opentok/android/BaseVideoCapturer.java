/* Stand-in for the OpenTok Android SDK (com.opentok.android, not served): no video service is reachable here. */
package com.opentok.android;

/** The publisher's video source. */
public abstract class BaseVideoCapturer {
}
