/*
 * Clears the stored Linktop monitor and disconnects it when the health service exists. It then
 * empties the id and address text and leaves only the search button visible.
 */
package com.fennerio.admin.apps.devices;

import android.view.View;

import app.daldevex.DeviceStore;

/**
 * Unbind on the Linktop card: forgets the stored monitor, disconnects it and shows search again.
 */
class ForgetDeviceClickListener implements View.OnClickListener {
    final DevicesFragment fragment;

    ForgetDeviceClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // The store is cleared before the service check, so the device is forgotten even when
        // healthApi is null.
        DeviceStore.getInstance(fragment.getActivity()).clearDevice();
        if (fragment.healthApi != null) {
            fragment.healthApi.disconnectDevice();
        }
        fragment.ipdIdText.setText("");
        fragment.ipdAddressText.setText("");
        // With no stored device, the unbind and try buttons are hidden until a new search picks
        // one.
        fragment.ipdUnboundButton.setVisibility(View.GONE);
        fragment.ipdTryButton.setVisibility(View.GONE);
        fragment.ipdSearchButton.setVisibility(View.VISIBLE);
    }
}
