/*
 * Ignores which dialog and which button fired it and calls requestRequiredPermissions. It must
 * therefore be set only on the button meant to retry.
 */
package com.fennerio.admin.apps.devices;

import android.content.DialogInterface;

/**
 * "Yes" on the permission-required dialog asks for the Bluetooth permissions again.
 */
class ResetDialogListener implements DialogInterface.OnClickListener {
    final DevicesFragment fragment;

    ResetDialogListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        fragment.requestRequiredPermissions();
    }
}
