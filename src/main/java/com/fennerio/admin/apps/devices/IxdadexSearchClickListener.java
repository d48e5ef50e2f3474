/*
 * Starts the obrerex search activity for a result, with request code 400, which the fragment's
 * onActivityResult can match.
 */
package com.fennerio.admin.apps.devices;

import android.view.View;

import com.fennerio.admin.apps.devices.ixdadex.obrerex.IxdadexObrerexSearchActivity;

/**
 * Opens the Ixdadex obrerex search screen from the devices fragment.
 */
public final class IxdadexSearchClickListener implements View.OnClickListener {
    public final DevicesFragment fragment;

    public IxdadexSearchClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        android.content.Intent intent = new android.content.Intent(fragment.getActivity(), IxdadexObrerexSearchActivity.class);
        // Unlike the Elnofen and CheckMe Pro launchers, no CLEAR_TOP flag is added here.
        fragment.startActivityForResult(intent, 400);
    }
}
