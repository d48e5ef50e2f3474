/*
 * Starts AndDeviceSearchActivity; the result returns to the fragment's onActivityResult under
 * request code 101.
 */
package com.fennerio.admin.apps.devices;

import android.content.Intent;
import android.view.View;

import com.fennerio.admin.apps.devices.and.AndDeviceSearchActivity;

/**
 * Opens the A\&D blood-pressure search screen (result under request code 101).
 */
class DeviceSearchClickListener implements View.OnClickListener {
    final DevicesFragment fragment;

    DeviceSearchClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(fragment.getActivity(), AndDeviceSearchActivity.class);
        // Launched through the fragment so the fragment receives the chosen device.
        fragment.startActivityForResult(intent, 101);
    }
}
