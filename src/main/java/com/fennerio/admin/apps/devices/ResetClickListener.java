/*
 * Forwards a click to the fragment's requestRequiredPermissions, the same path ResetDialogListener
 * takes.
 */
package com.fennerio.admin.apps.devices;

import android.view.View;

/**
 * The "grant permissions" item asks for the Bluetooth permissions again.
 */
class ResetClickListener implements View.OnClickListener {
    final DevicesFragment fragment;

    ResetClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.requestRequiredPermissions();
    }
}
