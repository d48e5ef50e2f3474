/*
 * Starts a Nonin connection through the fragment when Bluetooth and location checks pass, and
 * otherwise does nothing.
 */
package com.fennerio.admin.apps.devices;

import android.view.View;

class ScanClickListener implements View.OnClickListener {
    final DevicesFragment fragment;

    ScanClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        if (fragment.checkBluetoothAndLocation()) {
            fragment.connectToNonin();
        }
    }
}
