/*
 * Callback that delivers the read values as an Android Bundle together with the call's stats.
 */
package listener;

import android.os.Bundle;

import app.util2.BaseStats;

/**
 * Receives the device information values read for the requested keys.
 */
public interface DeviceDetailsListener {
    void onGetDeviceDetails(Bundle details, BaseStats stats);
}
