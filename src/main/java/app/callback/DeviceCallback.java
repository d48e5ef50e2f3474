package app.callback;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.b_2;

/**
 * Receives one record of type b_2 as it is produced.
 */
public interface DeviceCallback {
    void onDevice(b_2 vitalRecord);
}
