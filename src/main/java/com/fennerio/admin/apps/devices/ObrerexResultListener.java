/*
 * Takes Elnofen blood pressure readings from ObrerexCallback. Each one is handed to the fragment's
 * onElnofenObrerexReading on the UI thread, because that method updates views.
 */
package com.fennerio.admin.apps.devices;

import android.app.Activity;

import com.fennerio.admin.apps.devices.elnofen.obrerex.ObrerexCallback;

import es.elnofen.sdk.ObrerexReading;

/**
 * Shows an Elnofen blood pressure reading on its card; readings may come off the main thread.
 */
final class ObrerexResultListener implements ObrerexCallback {
    final DevicesFragment fragment;

    ObrerexResultListener(DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onData(ObrerexReading reading) {
        // A detached fragment makes getActivity null, and the reading is dropped.
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // The lambda captures the reading, so the fragment gets the same object that arrived here.
        activity.runOnUiThread(() -> fragment.onElnofenObrerexReading(reading));
    }
}
