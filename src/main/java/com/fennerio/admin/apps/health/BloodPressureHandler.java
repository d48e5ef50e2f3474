/*
 * Handles blood-pressure monitor messages for HealthDataActivity. A message with what 0 carries a
 * reading and what 1 a failed measurement, and both clear the measuring flag and log the outcome
 * through DeviceStore. Other message codes are ignored and leave measuring unchanged.
 */
package com.fennerio.admin.apps.health;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.text.StringHelper;
import app.daldevex.DeviceStore;
import logging.AppLogger;

class BloodPressureHandler extends Handler {

    private final HealthDataActivity activity;

    BloodPressureHandler(HealthDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {

        AppLogger.info("[Bluetooth] Blood pressure hanler - handleMessage - " + message);

        switch (message.what) {

            case 0:
                this.activity.measuring = false;
                AppLogger.info("[Bluetooth] Blood pressure hanler - BP_RESULT");
                // The text is arg1, arg2 and the heartRate extra joined by single spaces, so 120,
                // 80 and 70 give "120 80 70".
                String bpValue = message.arg1 + " " + message.arg2 + " " + message.getData().getInt("heartRate");
                AppLogger.info(StringHelper.concat2("[Bluetooth] Blood pressure hanler - ", bpValue));
                this.activity.showMeasureResult(bpValue);
                DeviceStore.logHealthMeasure(this.activity.measureType.toString(), this.activity.measureStart, System.currentTimeMillis(), "OK", this.activity);
                return;
            case 1:
                this.activity.measuring = false;
                DeviceStore.logHealthMeasure(this.activity.measureType.toString(), this.activity.measureStart, System.currentTimeMillis(), "KO", this.activity);
                AppLogger.info("[Bluetooth] Blood pressure hanler - LOUQI");

                // The dialog is dismissed here only on failure; on success showMeasureResult
                // receives the reading instead.
                if (this.activity.measureDialog != null) {
                    this.activity.measureDialog.dismiss();
                }

                Toast.makeText(this.activity.getApplicationContext(), "Medición errónea", Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }
}
