/*
 * Connects to the A&D blood pressure monitor only when checkBluetoothAndLocation returns true;
 * otherwise the click does nothing here.
 */
package com.fennerio.admin.apps.devices;

import android.view.View;

/**
 * "Try" on the A&D blood-pressure card listens to the bound device once Bluetooth and location are
 * ready.
 */
class BondedDeviceClickListener implements View.OnClickListener {
    final DevicesFragment fragment;

    BondedDeviceClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        if (fragment.checkBluetoothAndLocation()) {
            // ScanTimeoutTask calls the same static fragment method after the time write.
            DevicesFragment.connectToAndBloodPressureDevice(fragment);
        }
    }
}
