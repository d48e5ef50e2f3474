package com.fennerio.admin.apps.health;

import com.fennerio.admin.ElderAdminApplication;
import com.fennerio.admin.apps.devices.elnofen.thermometer.ThermometerCallback;

/**
 * Receives a Elnofen temperature, releases the thermometer, then passes the value to the activity
 * on the UI thread.
 */
public final class ElnofenThermometerListener implements ThermometerCallback {
    public final HealthDataActivity activity;

    @Override
    public final void onTemperature(double d) {
        HealthDataActivity target = this.activity;
        ElderAdminApplication.elnofenManager.stopThermometer();
        ElderAdminApplication.elnofenManager.disconnectThermometer();
        target.runOnUiThread(() -> target.onTemperatureResult(d));
    }

    public ElnofenThermometerListener(HealthDataActivity healthDataActivity) {
        this.activity = healthDataActivity;
    }
}
