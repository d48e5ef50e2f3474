/*
 * Receives device events from the health SDK and updates HealthDataActivity. Bind completion
 * triggers a connection when no device is connected yet, and a software-version event marks the
 * device as connected. A battery event refreshes the device notification and warns on low charge,
 * while other events are only logged. Every event is first logged with its type and payload.
 */
package com.fennerio.admin.apps.health;

import android.widget.Toast;

import com.zendatro.whealthService.HealthApi;

import app.text.StringHelper;
import app.daldevex.DeviceStore;
import logging.AppLogger;

class HealthDeviceCallback implements HealthApi.DeviceEventListener {

    private final HealthDataActivity activity;

    HealthDeviceCallback(HealthDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int eventType, Object obj) {

        AppLogger.info(StringHelper.concatInt("healthCallBack - type - ", eventType));

        try {
            // The null check and the empty catch keep a null or failing payload from stopping
            // event handling at this point.
            AppLogger.info("healthCallBack - data - " + (obj != null ? obj.toString() : ""));
        } catch (Exception e) {
        }

        switch (eventType) {

            case 100:
                AppLogger.info("healthCallBack - BIND_FINISHED");
                // Unlike status 200 in BleEventCallback, this does not check DeviceStore.hasDevice
                // before connecting to the stored address.
                if (!this.activity.deviceConnected) {
                    this.activity.healthApi.connectDevice(DeviceStore.getInstance(this.activity).getDeviceAddress());
                    return;
                }
                return;
            case 103:
                AppLogger.info("healthCallBack - UPDATA_CON_INTERVAL_FAIL_ACTION");
                return;
            case 104:
                AppLogger.info("healthCallBack - QUERY_ECG_MODULE_EXIST");
                // This branch and the two version branches below call obj.toString() without a
                // null check, so they expect a non-null payload.
                AppLogger.debug("ECG data" + obj.toString());
                return;
            case 105:
                AppLogger.info(StringHelper.newBuilder("healthCallBack - INTENT_DEVICE_VERSION_SOFE - ").append(obj.toString()).toString());
                // deviceConnected is set on the software-version event, in addition to
                // BleEventCallback's notifications-enabled state.
                this.activity.deviceConnected = true;
                return;
            case 106:
                AppLogger.info(StringHelper.newBuilder("healthCallBack - INTENT_DEVICE_VERSION_HARD - ").append(obj.toString()).toString());
                return;
            case 102:
                AppLogger.info("healthCallBack - BATTERY");
                String batteryText = DeviceStore.getBatteryStatusText(obj, this.activity);
                HealthDataActivity.showDeviceNotification(this.activity, "Dispositivo salud conectado", StringHelper.concat2("Batería: ", batteryText));
                int battery = DeviceStore.parseBatteryLevel(obj);
                AppLogger.info(StringHelper.concatInt("healthCallBack - BATTERY ", battery));
                // The threshold is strict: a level of 19 shows the long toast, and 20 does not.
                if (battery < 20) {
                    Toast.makeText(this.activity, "Batería del dispositivo baja, conéctelo a la red cuando sea posible", Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
