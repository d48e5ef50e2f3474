/*
 * Single callback for the end of a connection attempt.
 */
package callbacks;

import app.device.DeviceInfo;
import app.device.LabeledEntry;

/**
 * Told the end of a connection: the connected device (null on failure) and the result.
 */
public interface DeviceConnectCallback {
    void onConnectComplete(DeviceInfo device, LabeledEntry result);
}
