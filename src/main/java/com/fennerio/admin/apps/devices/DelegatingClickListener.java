/*
 * Forwards clicks to the static DevicesFragment.connectToAndDevice for the fragment it was built
 * with.
 */
package com.fennerio.admin.apps.devices;

import android.view.View;

class DelegatingClickListener implements View.OnClickListener {
    final DevicesFragment fragment;

    DelegatingClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        DevicesFragment.connectToAndDevice(fragment);
    }
}
