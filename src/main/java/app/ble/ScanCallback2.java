/*
 * Forwards a scan object's timeout into the manager's state machine as an async EVT_SCAN_TIMEOUT
 * event carrying the listener and the scan object.
 */
package app.ble;

final class ScanCallback2 implements BleScanObject.ScanTimeoutListener {
    final StartScanAction action;

    ScanCallback2(StartScanAction action) {
        this.action = action;
    }

    @Override
    public void scanTimeout(listener.ScanListener listener, BleScanObject scanObject) {
        action.manager.getStateMachine().issueEventAsync("EVT_SCAN_TIMEOUT", null, listener, scanObject);
    }

}
