/*
 * Reacts to Bluetooth status changes from the health SDK by updating shared fields of the owning
 * HealthDataActivity. Status 101 carries an Integer sub-state: the disconnected state clears
 * deviceConnected, removes a notification and closes any open measure dialog, while the
 * notifications-enabled state sets deviceConnected and asks for a battery reading. Status 200
 * starts a connection to the stored device address when one is stored. Both branches that change
 * deviceConnected then call invalidateOptionsMenu, so the menu is rebuilt from the new value.
 */
package com.fennerio.admin.apps.health;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.Toast;

import com.zendatro.whealthService.HealthApi;

import app.daldevex.DeviceStore;
import logging.AppLogger;

class BleEventCallback implements HealthApi.BleStatusListener {

    private final HealthDataActivity activity;

    BleEventCallback(HealthDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(int statusType, Object obj) {

        AppLogger.info("bleCallBack");

        if (statusType == 101) {
            // obj is cast to Integer, so a status 101 with any other payload throws
            // ClassCastException; unrecognised sub-states fall to default and are ignored.
            switch (((Integer) obj).intValue()) {
                case 3:
                    AppLogger.info("bleCallBack - BLE_CONNECTED");
                    return;
                case 4:
                    AppLogger.info("bleCallBack - BLE_DISCONNECTED");
                    Toast.makeText(this.activity, "Dispositivo de salud no conectado", Toast.LENGTH_SHORT).show();
                    // deviceConnected is reset before invalidateOptionsMenu so the rebuilt menu
                    // reads the disconnected state.
                    this.activity.deviceConnected = false;
                    this.activity.invalidateOptionsMenu();
                    ((NotificationManager) this.activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(3000);
                    if (this.activity.measureDialog != null) {
                        this.activity.measureDialog.dismiss();
                        return;
                    }
                    return;
                case 5:
                    AppLogger.info("bleCallBack - BLE_NOTIFICATION_NOTENABLED");
                    // This state still shows the connected toast, but deviceConnected stays
                    // unchanged until sub-state 6 arrives.
                    Toast.makeText(this.activity, "Dispositivo de salud conectado", Toast.LENGTH_SHORT).show();
                    return;
                case 6:
                    AppLogger.info("bleCallBack - BLE_NOTIFICATION_ENABLED");
                    this.activity.deviceConnected = true;
                    this.activity.invalidateOptionsMenu();
                    // The battery level is requested only once notifications are enabled.
                    this.activity.healthApi.requestBatteryLevel();
                    return;
                default:
                    return;
            }
        } else if (statusType == 200) {
            AppLogger.info("bleCallBack - BLE_BIND_FINISHED");
            // With no stored device nothing is connected; the result of connectDevice is only
            // logged, with no retry.
            if (DeviceStore.getInstance(this.activity).hasDevice()) {
                if (!this.activity.healthApi.connectDevice(DeviceStore.getInstance(this.activity).getDeviceAddress())) {
                    AppLogger.info("bleConnect - KO");
                } else {
                    AppLogger.info("bleConnect - OK");
                }
            }
        }
    }
}
