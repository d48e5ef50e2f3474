/*
 * Starts IPDDeviceSearchActivity; its result reaches the fragment's onActivityResult with request
 * code 0.
 */
package com.fennerio.admin.apps.devices;

import android.content.Intent;
import android.view.View;

import com.fennerio.admin.apps.devices.ipd.IPDDeviceSearchActivity;

/**
 * Opens the Linktop monitor search screen (result under request code 0).
 */
class IpdSearchClickListener implements View.OnClickListener {
    final DevicesFragment fragment;

    IpdSearchClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(fragment.getActivity(), IPDDeviceSearchActivity.class);
        // Called on the fragment so the fragment, not its activity, handles the chosen monitor.
        fragment.startActivityForResult(intent, 0);
    }
}
