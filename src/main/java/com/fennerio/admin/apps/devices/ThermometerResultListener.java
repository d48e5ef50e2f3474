/*
 * Passes each Elnofen temperature in degrees Celsius to the fragment's onElnofenThermometerReading
 * on the UI thread.
 */
package com.fennerio.admin.apps.devices;

import android.app.Activity;

import com.fennerio.admin.apps.devices.elnofen.thermometer.ThermometerCallback;

/**
 * Shows an Elnofen thermometer reading on its card; readings may come off the main thread.
 */
final class ThermometerResultListener implements ThermometerCallback {
    final DevicesFragment fragment;

    ThermometerResultListener(DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTemperature(double celcius) {
        // A detached fragment makes getActivity null, and the reading is dropped.
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // The double is handed on unchanged; any rounding or formatting is left to the fragment.
        activity.runOnUiThread(() -> fragment.onElnofenThermometerReading(celcius));
    }
}
