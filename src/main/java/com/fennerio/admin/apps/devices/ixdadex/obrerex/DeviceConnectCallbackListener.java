/*
 * Receives the result of the user-profile connection that connectToDevice starts when more than
 * one device index is configured. It forwards that result with the flag false, which makes
 * DeviceConnectedRunnable return the device to the caller and finish the screen.
 */
package com.fennerio.admin.apps.devices.ixdadex.obrerex;

import callbacks.DeviceConnectCallback;
import app.device.DeviceInfo;
import app.device.LabeledEntry;

class DeviceConnectCallbackListener implements DeviceConnectCallback
{
    final IxdadexObrerexSearchActivity activity;

    DeviceConnectCallbackListener(IxdadexObrerexSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectComplete(DeviceInfo deviceInfo, LabeledEntry labeledEntry) {
        IxdadexObrerexSearchActivity.onConnectResult(this.activity, deviceInfo, labeledEntry, false);
    }
}
