/*
 * Handles oximeter messages and turns them into a measurement outcome on HealthDataActivity. A
 * result message carries a double array whose entries are picked according to the activity's
 * current measureType, and a timeout message ends the measurement as failed. Each outcome clears
 * measuring and writes an OK or KO entry through DeviceStore.logHealthMeasure, using measureStart
 * as the start time. measureType and measureStart must therefore be set before a measure begins.
 */
package com.fennerio.admin.apps.health;

import android.os.Handler;
import android.os.Message;

import com.fennerio.api.entities.ApiHealthRecord;

import app.text.StringHelper;
import app.daldevex.DeviceStore;
import logging.AppLogger;

class BloodOxygenHandler extends Handler {

    private final HealthDataActivity activity;

    BloodOxygenHandler(HealthDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {

        AppLogger.info("[Bluetooth] Blood Oxygen handler - handleMessage - " + message);

        switch (message.what) {
            case 17:
                String bloodOxygenValue;
                this.activity.measuring = false;
                // A missing oxyResult array counts as a failed measurement: only the KO entry is
                // written and no result is shown.
                double[] data = message.getData().getDoubleArray("oxyResult");

                if (data != null) {

                    DeviceStore.logHealthMeasure(this.activity.measureType.toString(), this.activity.measureStart, System.currentTimeMillis(), "OK", this.activity);

                    // Index 1 is rounded half up by adding 0.5 before truncating, so 97.6 becomes
                    // 98. Index 0 is truncated, so 72.9 becomes 72.
                    AppLogger.info(StringHelper.newBuilder("a - ").append((int) (0.5d + data[1])).toString());

                    AppLogger.info("b - " + ((int) data[0]));

                    if (ApiHealthRecord.Type.BLOOD_OXYGEN.equals(this.activity.measureType)) {
                        bloodOxygenValue = StringHelper.newBuilder("").append((int) (0.5d + data[1])).toString();
                    } else if (ApiHealthRecord.Type.HEART_RATE.equals(this.activity.measureType)) {
                        bloodOxygenValue = StringHelper.newBuilder("").append((int) data[0]).toString();
                    } else {
                        // For any other measureType an empty string is passed to
                        // showMeasureResult.
                        bloodOxygenValue = "";
                    }

                    this.activity.showMeasureResult(bloodOxygenValue);
                    return;
                }

                DeviceStore.logHealthMeasure(this.activity.measureType.toString(), this.activity.measureStart, System.currentTimeMillis(), "KO", this.activity);
                return;
            case 18:
                message.getData().getInt("oxDataRed");
                return;

            case 19:
                this.activity.measuring = false;
                // ox_cmd_type is only logged; every timeout is recorded as KO whichever command
                // timed out.
                int oxyCmdType = message.getData().getInt("ox_cmd_type");

                AppLogger.debug(StringHelper.concatInt("ox cmd timeout ", oxyCmdType));

                DeviceStore.logHealthMeasure(this.activity.measureType.toString(), this.activity.measureStart, System.currentTimeMillis(), "KO", this.activity);
                return;
            default:
                return;
        }
    }
}
