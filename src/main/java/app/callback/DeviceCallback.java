package app.callback;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.VitalRecord;

/**
 * Receives one record of type VitalRecord as it is produced.
 */
public interface DeviceCallback {
    void onDevice(VitalRecord vitalRecord);
}
