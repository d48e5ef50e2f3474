/*
 * Turns one obrerex reading into two display values and sends them to the activity. The activity's
 * measureType decides the branch: BLOOD_PRESSURE goes to showObrerexResultForPressure, and any
 * other value, null included, goes to showObrerexResultForHeartRate. Both branches pass the same
 * two values, only in reverse order.
 */
package com.fennerio.admin.apps.health;

import com.fennerio.admin.ElderAdminApplication;
import com.fennerio.admin.apps.devices.elnofen.obrerex.ObrerexCallback;
import com.fennerio.api.entities.ApiHealthRecord;

import es.elnofen.sdk.ObrerexReading;

/**
 * Receives a Elnofen obrerex reading, releases the device, and shows the result on the UI
 * thread.
 */
public final class ElnofenObrerexListener implements ObrerexCallback {
    public final HealthDataActivity activity;

    @Override
    public final void onData(ObrerexReading reading) {
        HealthDataActivity target = this.activity;
        // The manager is released before the values are used: listener cleared, measurement
        // stopped, obrerex disconnected. The values still come from the reading object already
        // passed in.
        ElderAdminApplication.elnofenManager.setObrerexListener(null);
        ElderAdminApplication.elnofenManager.stopMeasurement();
        ElderAdminApplication.elnofenManager.disconnectObrerex();
        // c(), a() and b() are used as systolic, diastolic and pulse; the pressure text is
        // "systolic diastolic  pulse" with two spaces before the pulse, e.g. 120, 80 and 70 give
        // "120 80  70".
        String systolic = String.valueOf(reading.c());
        String diastolic = String.valueOf(reading.a());
        String pulse = String.valueOf(reading.b());
        ApiHealthRecord.Type currentType = target.measureType;
        ApiHealthRecord.Type pressureType = ApiHealthRecord.Type.BLOOD_PRESSURE;
        // The type being recorded goes last in both arrays, after the other reading;
        // measures and measureTypes must stay index-aligned.
        if (currentType == pressureType) {
            String[] measures = {pulse, systolic + " " + diastolic + "  " + pulse};
            ApiHealthRecord.Type[] measureTypes = {ApiHealthRecord.Type.HEART_RATE, pressureType};
            target.runOnUiThread(() -> target.showObrerexResultForPressure(measures, measureTypes));
        } else {
            String[] measures = {systolic + " " + diastolic + "  " + pulse, pulse};
            ApiHealthRecord.Type[] measureTypes = {pressureType, ApiHealthRecord.Type.HEART_RATE};
            target.runOnUiThread(() -> target.showObrerexResultForHeartRate(measures, measureTypes));
        }
    }

    public ElnofenObrerexListener(HealthDataActivity healthDataActivity) {
        this.activity = healthDataActivity;
    }
}
