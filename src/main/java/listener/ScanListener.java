/*
 * One callback serves both the matches and the final end report, so implementations must handle a
 * null device.
 */
package listener;

import android.os.Bundle;

import app.ble.BleDevice;
import app.util2.BaseStats;

/**
 * Told of each advertisement that matches a scan's filters (result 0), and once when the scan
 * ends otherwise (device null; 17 = timeout, 14 = stopped, 2 = Bluetooth off).
 */
public interface ScanListener {
    void onScanResult(BleDevice device, int rssi, Bundle scanData, BaseStats result);
}
