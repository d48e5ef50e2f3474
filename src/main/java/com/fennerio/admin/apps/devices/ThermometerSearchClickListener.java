/*
 * Opens the Elnofen thermometer search screen for a result, with request code 300, one below the
 * pulse-oximeter search code 301.
 */
package com.fennerio.admin.apps.devices;

import android.content.Intent;
import android.view.View;

import com.fennerio.admin.apps.devices.elnofen.thermometer.ElnofenThermometerSearchActivity;

/**
 * Opens the Elnofen thermometer search screen.
 */
public final class ThermometerSearchClickListener implements android.view.View.OnClickListener {
    public final DevicesFragment fragment;

    public ThermometerSearchClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        android.content.Intent intent = new android.content.Intent(fragment.getActivity(), ElnofenThermometerSearchActivity.class);
        // CLEAR_TOP keeps a single search activity on top, rather than stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started from the fragment, so the result comes back to the fragment with code 300.
        fragment.startActivityForResult(intent, 300);
    }
}
