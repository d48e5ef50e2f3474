package com.fennerio.admin.apps.health;

import com.fennerio.admin.ElderAdminApplication;
import com.fennerio.admin.apps.devices.elnofen.pulsioximeter.PulsioximeterListener;
import com.fennerio.api.entities.ApiHealthRecord;

import es.elnofen.sdk.b0_2;

/**
 * A heart rate of 0 or less is taken as no valid reading yet, so the device stays connected and
 * measuring.
 */
public final class ElnofenPulsioximeterListener implements PulsioximeterListener {
    public final HealthDataActivity activity;

    @Override
    public final void onPulsioximeterResult(b0_2 reading) {
        HealthDataActivity target = this.activity;
        if (reading.a() > 0) {
            ElderAdminApplication.elnofenManager.setResultListener(null);
            ElderAdminApplication.elnofenManager.stopMeasuring();
            ElderAdminApplication.elnofenManager.disconnect();
            String oxygen = String.valueOf(reading.d());
            String heartRate = String.valueOf(reading.a());
            ApiHealthRecord.Type heartRateType = ApiHealthRecord.Type.HEART_RATE;
            // A record type other than heart rate or oxygen releases the device but shows nothing.
            if (heartRateType.equals(target.recordType)) {
                // The type not being recorded goes first in both arrays, with the recorded type
                // last; keep the two arrays index-aligned.
                String[] measures = {oxygen, heartRate};
                ApiHealthRecord.Type[] measureTypes = {ApiHealthRecord.Type.BLOOD_OXYGEN, heartRateType};
                target.runOnUiThread(() -> target.showPulsioximeterResultForHeartRate(measures, measureTypes));
            } else {
                ApiHealthRecord.Type oxygenType = ApiHealthRecord.Type.BLOOD_OXYGEN;
                if (oxygenType.equals(target.recordType)) {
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
