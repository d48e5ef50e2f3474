/*
 * Asks the fragment's Linktop health service to connect to the monitor address kept in
 * DeviceStore.
 */
package com.fennerio.admin.apps.devices;

import android.view.View;

import app.daldevex.DeviceStore;
import logging.AppLogger;

/**
 * "Try" on the Linktop card connects to the stored monitor; without the Linktop service (not
 * started on SDK 23 and later) there is nothing to connect.
 */
class BluetoothToggleClickListener implements View.OnClickListener {
    final DevicesFragment fragment;

    BluetoothToggleClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // healthApi is null when the service was never created, and then the click only logs.
        if (fragment.healthApi == null) {
            AppLogger.debug("LINKTOP NOT SUPPORTED");
            return;
        }
        // The address is read from the store on every click, so it reflects the last device that
        // was saved or cleared.
        fragment.healthApi.connectDevice(DeviceStore.getInstance(fragment.getActivity()).getDeviceAddress());
    }
}
