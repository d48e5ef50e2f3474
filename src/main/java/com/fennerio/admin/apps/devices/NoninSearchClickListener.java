/*
 * Opens the Nonin device search screen for a result, with request code 100, but only after the
 * fragment confirms that Bluetooth and location are ready.
 */
package com.fennerio.admin.apps.devices;

import android.content.Intent;
import android.view.View;

import com.fennerio.admin.apps.devices.nonin.NoninDeviceSearchActivity;

class NoninSearchClickListener implements View.OnClickListener {
    final DevicesFragment fragment;

    NoninSearchClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // When the check fails, nothing is started here.
        if (fragment.checkBluetoothAndLocation()) {
            Intent intent = new Intent(fragment.getActivity(), NoninDeviceSearchActivity.class);
            // Code 100 also appears as the permission request code, but that answer goes to
            // onRequestPermissionsResult, not onActivityResult.
            fragment.startActivityForResult(intent, 100);
        }
    }
}
