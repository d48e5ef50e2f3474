/*
 * Callback through which a scanner delivers its output, one call per device seen plus a final call
 * carrying the result that ended scanning.
 */
package ohqlistener;

import android.os.Bundle;

import app.util2.BaseStats;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDeviceInterface;

/**
 * Told each scan result (device, status, advertising data with "parseMsd") and the end of a scan
 * (a non-zero result, 17 on timeout).
 */
public interface ScanCallback {
    void onScanResult(OhqDeviceInterface device, int scanStatus, Bundle scanData, BaseStats result);
}
