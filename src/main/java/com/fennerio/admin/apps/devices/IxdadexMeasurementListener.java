/*
 * Receives status codes and reading maps from the ixdadex monitor, possibly off the main thread.
 * Each update is moved onto the UI thread to change ixdadexObrerexView.
 */
package com.fennerio.admin.apps.devices;

import android.app.Activity;

import com.fennerio.admin.apps.devices.ixdadex.obrerex.ObrerexListener;

import java.util.HashMap;

/**
 * Shows the ixdadex blood pressure monitor's state and reading on its card, on the UI thread; a
 * transfer with no new reading shows "--".
 */
final class IxdadexMeasurementListener implements ObrerexListener {
    final DevicesFragment fragment;

    IxdadexMeasurementListener(DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStatusChanged(int status) {
        // A detached fragment makes getActivity null, and the update is dropped.
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // The numeric status is shown as its decimal text; for example, 3 becomes "3".
        activity.runOnUiThread(() -> fragment.ixdadexObrerexView.setStatus(String.valueOf(status)));
    }

    @Override
    public void onDataReceived(HashMap<String, Object> data) {
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // Every transfer first clears the status text and shows the card as connected, and only
        // then fills in the values.
        activity.runOnUiThread(() -> {
            fragment.ixdadexObrerexView.setStatus("");
            fragment.ixdadexObrerexView.showConnectedState();
            if (data == null) {
                fragment.ixdadexObrerexView.showMeasurements("--", "--", "--");
            } else {
                // String.valueOf turns a number into its decimal text, for example 120 into "120".
                // A missing key becomes the text "null".
                fragment.ixdadexObrerexView.showMeasurements(String.valueOf(data.get("IXDADEXVitalDataSystolicKey")),
                        String.valueOf(data.get("IXDADEXVitalDataDiastolicKey")),
                        String.valueOf(data.get("IXDADEXVitalDataPulseKey")));
            }
        });
    }
}
