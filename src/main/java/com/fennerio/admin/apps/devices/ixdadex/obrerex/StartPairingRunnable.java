/*
 * Starts the first connection to the device chosen by pairDevice. It runs on the UI thread, logs a
 * connecting status and calls connect on the shared manager. The callback passes the result to
 * onConnectResult with the flag true, so after a successful connect DeviceConnectedRunnable
 * schedules the delayed user-profile connection.
 */
package com.fennerio.admin.apps.devices.ixdadex.obrerex;

import com.fennerio.admin.AppSingleton;

import callbacks.DeviceConnectCallback;
import app.config2.AppConfig;
import app.config2.BleManagerWrapper;
import app.config2.ManagerProvider;
import app.device.DeviceInfo;
import app.device.LabeledEntry;
import logging.AppLogger;

import java.util.Objects;

class StartPairingRunnable implements Runnable
{
    final DeviceInfo device;

    final IxdadexObrerexSearchActivity activity;

    StartPairingRunnable(IxdadexObrerexSearchActivity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        this.device = deviceInfo;
    }

    @Override
    public void run() {
        IxdadexObrerexSearchActivity _this = this.activity;
        int defaultState = IxdadexObrerexSearchActivity.DEFAULT_STATE;
        Objects.requireNonNull(_this);
        Objects.requireNonNull(activity);
        Objects.requireNonNull(activity);
        AppLogger.log("resetVitalDataResult");
        IxdadexObrerexSearchActivity.setStatus(activity, "Connecting...");
        BleManagerWrapper manager = ManagerProvider.getInstance(AppSingleton.getInstance().getContext());
        DeviceInfo deviceInfo = device;
        // The callback's deviceInfo parameter shadows the local variable, so the device the
        // manager reports, not the one passed in, goes to onConnectResult.
        DeviceConnectCallback connectCallback = new DeviceConnectCallback() {
            @Override
            public void onConnectComplete(DeviceInfo deviceInfo, LabeledEntry labeledEntry) {
                IxdadexObrerexSearchActivity.onConnectResult(activity, deviceInfo, labeledEntry, true);
            }
        };
        ((AppConfig) manager).connect(deviceInfo, true, connectCallback);
    }

}
