/*
 * Single callback for the end of a data transfer, whether it succeeded or failed.
 */
package callbacks;

import app.device.DeviceInfo;
import app.device.LabeledEntry;

/**
 * Told the end of a data transfer: the device with its data (null on failure) and the result.
 */
public interface DataTransferCallback {
    void onDataTransferComplete(DeviceInfo device, LabeledEntry result);
}
