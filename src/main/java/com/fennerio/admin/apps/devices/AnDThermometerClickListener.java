/*
 * Starts AnDThermometerSearchActivity from the fragment; the result comes back to the fragment's
 * onActivityResult with request code 102.
 */
package com.fennerio.admin.apps.devices;

import android.content.Intent;
import android.view.View;

import com.fennerio.admin.apps.devices.and.AnDThermometerSearchActivity;

/**
 * Opens the A\&D thermometer search screen (result under request code 102).
 */
class AnDThermometerClickListener implements View.OnClickListener {
    final DevicesFragment fragment;

    AnDThermometerClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(fragment.getActivity(), AnDThermometerSearchActivity.class);
        // Started through the fragment, not its activity, so the fragment itself receives the
        // result.
        fragment.startActivityForResult(intent, 102);
    }
}
