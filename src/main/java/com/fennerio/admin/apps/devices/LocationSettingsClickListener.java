/*
 * Dialog button handler that opens the system location settings, so the user can turn on location
 * for Bluetooth scanning.
 */
package com.fennerio.admin.apps.devices;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    final DevicesFragment fragment;

    LocationSettingsClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The screen is started without a result request, so the fragment learns of any change
        // only when it checks again.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        fragment.startActivity(intent);
    }
}
