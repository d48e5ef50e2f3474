/*
 * Lists the ways sendData may connect, with a compatibility check that today accepts only the one
 * pattern regardless of device.
 */
package pattern;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDeviceInterface;

/**
 * How sendData connects to the device.
 */
public enum ConnectionPattern {
    PATTERN_0;

    /**
     * Whether the device can use the pattern; PATTERN_0 suits every device, even a null one.
     */
    public static boolean isCompatible(ConnectionPattern pattern, OhqDeviceInterface device) {
        // Only the pattern is compared; the device argument is never read, so a null device is
        // accepted.
        return pattern == PATTERN_0;
    }
}
