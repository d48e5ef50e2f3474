/*
 * Opens the Elnofen pulse-oximeter search screen for a result, with request code 301, so the
 * fragment can tell it apart from the thermometer search at 300.
 */
package com.fennerio.admin.apps.devices;

import android.content.Intent;
import android.view.View;

import com.fennerio.admin.apps.devices.elnofen.pulsioximeter.ElnofenPulsioximeterSearchActivity;

/**
 * Opens the Elnofen pulsioximeter search screen.
 */
public final class PulsioximeterSearchClickListener implements View.OnClickListener {
    public final DevicesFragment fragment;

    public PulsioximeterSearchClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        android.content.Intent intent = new android.content.Intent(fragment.getActivity(), ElnofenPulsioximeterSearchActivity.class);
        // CLEAR_TOP reuses an existing search activity in the task and closes any activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The fragment, not its activity, starts the screen, so the result is delivered to the
        // fragment's onActivityResult.
        fragment.startActivityForResult(intent, 301);
    }
}
