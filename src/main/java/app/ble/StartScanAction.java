/*
 * Handles CMD_START_SCAN by registering a scan object built from the event's address filters, name
 * filters, timeout and listener, with a callback that reports timeouts back.
 */
package app.ble;

import statemachine.GattAction;

import listener.ScanListener;

final class StartScanAction implements GattAction {
    final BleManager manager;

    StartScanAction(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void execute(Object paramEventToken, Object... args) {
        final String[] filterAddresses = (String[])args[0];
        final String[] filterNames = (String[])args[1];
        // The timeout arrives already in milliseconds, because BleManager.startScan multiplied it
        // by 1000.
        final int timeout = (Integer)args[2];
        BleScanObject.addScanObject((ScanListener)args[3], filterAddresses, filterNames, timeout, new ScanCallback2(this));
    }
}
