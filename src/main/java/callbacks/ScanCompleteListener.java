/*
 * Single callback that receives the whole list of devices found once a scan ends.
 */
package callbacks;

import app.device.DeviceInfo;
import app.device.LabeledEntry;

import java.util.ArrayList;

/**
 * Told the devices a scan found once it ends, with its result (code 0 on success).
 */
public interface ScanCompleteListener {
    void onScanComplete(ArrayList<DeviceInfo> devices, LabeledEntry result);
}
