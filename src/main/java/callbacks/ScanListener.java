/*
 * Single callback for when a scan stops.
 */
package callbacks;

import app.device.LabeledEntry;

/**
 * Told that a scan stopped, with the result of stopping it.
 */
public interface ScanListener {
    void onScanStopped(LabeledEntry result);
}
