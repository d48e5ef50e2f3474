/*
 * Handles thermometer messages, acting only on what 17: it clears measuring, shows the temperature
 * with one decimal and logs an OK measure. Other messages leave measuring set.
 */
package com.fennerio.admin.apps.health;

import android.os.Handler;
import android.os.Message;

import app.daldevex.DeviceStore;
import logging.AppLogger;

class TemperatureHandler extends Handler {

    private final HealthDataActivity activity;

    TemperatureHandler(HealthDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {

        AppLogger.info("[Bluetooth] Temperature handler - handleMessage - " + message);

        switch (message.what) {

            case 17:
                this.activity.measuring = false;
                double temperature = message.getData().getDouble("BodyTempResult");
                // String.format uses the default locale, so 36.67 shows as "36.7", or as "36,7" in
                // a locale with a decimal comma.
                this.activity.showMeasureResult(String.format("%.1f", temperature));

                DeviceStore.logHealthMeasure(this.activity.measureType.toString(), this.activity.measureStart, System.currentTimeMillis(), "OK", this.activity);
                break;
        }
    }
}
