/*
 * Handles pulse oximeter readings but acts only when a() is above zero. It then releases the
 * device and shows oxygen and heart rate on the UI thread, through the show method that matches
 * the activity's measureType. Readings with a() at zero or below are ignored, and the listener
 * stays registered.
 */
package com.fennerio.admin.apps.health;

import com.fennerio.admin.ElderAdminApplication;
import com.fennerio.admin.apps.devices.elnofen.pulsioximeter.PulsioximeterListener;
import com.fennerio.api.entities.ApiHealthRecord;

import es.elnofen.sdk.PulsioximeterReading;

public final class ElnofenPulsioximeterListener implements PulsioximeterListener {
    public final HealthDataActivity activity;

    @Override
    public final void onData(PulsioximeterReading reading) {
        HealthDataActivity target = this.activity;
        if (reading.a() > 0) {
            ElderAdminApplication.elnofenManager.setPulsioximeterListener(null);
            ElderAdminApplication.elnofenManager.stopMeasurement();
            ElderAdminApplication.elnofenManager.disconnectPulsioximeter();
            String oxygen = String.valueOf(reading.d());
            String heartRate = String.valueOf(reading.a());
            ApiHealthRecord.Type heartRateType = ApiHealthRecord.Type.HEART_RATE;
            // equals is called on the constant, so a null measureType fails both checks; a type
            // other than heart rate or oxygen releases the device but shows nothing.
            if (heartRateType.equals(target.measureType)) {
                // The measured type goes last, e.g. d()=97 and a()=72 under HEART_RATE give
                // measures {"97","72"} with types {BLOOD_OXYGEN, HEART_RATE}.
                String[] measures = {oxygen, heartRate};
                ApiHealthRecord.Type[] measureTypes = {ApiHealthRecord.Type.BLOOD_OXYGEN, heartRateType};
                target.runOnUiThread(() -> target.showPulsioximeterResultForHeartRate(measures, measureTypes));
            } else {
                ApiHealthRecord.Type oxygenType = ApiHealthRecord.Type.BLOOD_OXYGEN;
                if (oxygenType.equals(target.measureType)) {
                    String[] measures = {heartRate, oxygen};
                    ApiHealthRecord.Type[] measureTypes = {heartRateType, oxygenType};
                    target.runOnUiThread(() -> target.showPulsioximeterResultForOxygen(measures, measureTypes));
                }
            }
        }
    }

    public ElnofenPulsioximeterListener(HealthDataActivity healthDataActivity) {
        this.activity = healthDataActivity;
    }
}
