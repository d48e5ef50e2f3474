/*
 * Receives Elnofen pulse-oximeter readings. It drops readings whose a() value is not positive,
 * notifies the application that a measurement arrived, and passes the reading to the fragment on
 * the UI thread.
 */
package com.fennerio.admin.apps.devices;

import android.app.Activity;

import com.fennerio.admin.ElderAdminApplication;
import com.fennerio.admin.apps.devices.elnofen.pulsioximeter.PulsioximeterListener;

import es.elnofen.sdk.PulsioximeterReading;

public final class PulsioximeterDataListener implements PulsioximeterListener {
    public final DevicesFragment fragment;

    public PulsioximeterDataListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onData(final PulsioximeterReading pulsioximeterReading) {
        if (pulsioximeterReading.a() > 0) {
            // The application is notified before the activity check, so a reading still counts
            // when the fragment is detached and nothing is shown.
            ElderAdminApplication.instance.onMeasurementReceived();
            final Activity activity = fragment.getActivity();
            // getActivity returns null once the fragment is detached, so the UI update is skipped.
            if (activity == null) {
                return;
            }
            // runOnUiThread makes the fragment's view updates happen on the main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.onElnofenPulsioximeterReading(pulsioximeterReading);
                }
            });
        }
    }
}
