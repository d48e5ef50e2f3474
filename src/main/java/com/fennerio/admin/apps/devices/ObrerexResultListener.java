package com.fennerio.admin.apps.devices;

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
        fragment.getActivity().runOnUiThread(() -> fragment.onElnofenObrerexReading(reading));
    }
}
