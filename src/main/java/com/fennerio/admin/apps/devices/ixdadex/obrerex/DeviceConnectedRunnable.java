/*
 * Handles a connection result on the UI thread and decides the next step of pairing. On success
 * with a named device, it records the device on the activity and logs its details. When the
 * connected flag is set, which happens on the first connect from StartPairingRunnable, it waits
 * five seconds and then starts the user-profile connection; otherwise it returns the device's UUID
 * and name to the caller and closes the screen. A failed result is only logged.
 */
package com.fennerio.admin.apps.devices.ixdadex.obrerex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fennerio.admin.AppSingleton;

import app.config2.AppConfig;
import app.config2.ManagerProvider;
import app.device.DeviceInfo;
import app.device.LabeledEntry;
import app.equipment.config.DeviceGroupLookup;
import logging.AppLogger;
import app.text.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

class DeviceConnectedRunnable implements Runnable
{
    final LabeledEntry result;

    final DeviceInfo device;

    final boolean connected;

    final IxdadexObrerexSearchActivity activity;

    DeviceConnectedRunnable(IxdadexObrerexSearchActivity activity,
        LabeledEntry result,
        DeviceInfo device,
        boolean connected)
    {
        this.activity = activity;
        this.result = result;
        this.device = device;
        this.connected = connected;
    }

    @Override
    public void run()
    {
        // Success needs both result code 0 and a non-null device; anything else falls through to
        // the status reset and logging at the end.
        if (result.getCode() == 0 && device != null)
        {
            activity.connectedDevice = device;
            // A device without a local name stops here after being stored in connectedDevice, with
            // no follow-up connection and no result set.
            if (device.getLocalName() != null)
            {
                AppLogger.log(StringHelper.newBuilder("peripheral.getLocalName() ").append(device.getLocalName()).toString());
                AppLogger.log("peripheral.getUuid() " + device.getUuid());
                AppLogger.log("Device Information : " + device.toMap());
                ArrayList<HashMap> items = activity.connectedDevice.getItems();
                if (items != null)
                {
                    AppLogger.log(StringHelper.newBuilder("Device Settings:").append(items.toString()).toString());
                }
                // The group entry for the device's major and minor codes is looked up only to be
                // logged.
                DeviceGroupLookup config = ((AppConfig) ManagerProvider.getInstance(AppSingleton.getInstance().getContext())).getUserProfile();
                AppLogger.log(StringHelper.newBuilder("Device Config :  ").append(config.findDeviceGroupEntry(device.getMajorCode(), device.getMinorCode())).toString());
                if (connected)
                {
                    // The Handler is created while run() executes on the UI thread, so the delayed
                    // connectToDevice also runs on the main looper; the handler is kept in
                    // activity.handler.
                    activity.handler = new Handler();
                    activity.handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            IxdadexObrerexSearchActivity.connectToDevice(activity, device);
                        }
                    }, 5000L);
                }
                else {
                    IxdadexObrerexSearchActivity activity = this.activity;
                    DeviceInfo info = activity.connectedDevice;
                    Objects.requireNonNull(activity);
                    Bundle bundle = new Bundle();
                    // The UUID and name go under the same two Bluetooth extra keys that the
                    // item-click listener of the other search screen uses, and -1 is RESULT_OK, so
                    // callers read the chosen device the same way.
                    bundle.putString("android.bluetooth.device.extra.DEVICE", info.getUuid());
                    bundle.putString("android.bluetooth.device.extra.NAME", info.getLocalName());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    activity.setResult(-1, intent);
                    ((AppConfig) ManagerProvider.getInstance(AppSingleton.getInstance().getContext())).stopManager();
                    activity.finish();
                }
                return;
            }
            return;
        }
        // setStatus only logs, so a failed connection leaves the screen unchanged.
        IxdadexObrerexSearchActivity.setStatus(activity, "-");
        AppLogger.log(result.getDetail());
        AppLogger.log(result.getLabel());
    }
}
