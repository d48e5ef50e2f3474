/*
 * Starts ElnofenObrerexSearchActivity for the Elnofen blood pressure monitor; the result returns
 * to the fragment under request code 302.
 */
package com.fennerio.admin.apps.devices;

import android.content.Intent;
import android.view.View;

import com.fennerio.admin.apps.devices.elnofen.obrerex.ElnofenObrerexSearchActivity;

/**
 * Opens the Elnofen blood-pressure search screen (result under request code 302).
 */
class ElnofenObrerexClickListener implements View.OnClickListener {
    final DevicesFragment fragment;

    ElnofenObrerexClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(fragment.getActivity(), ElnofenObrerexSearchActivity.class);
        // Using the fragment's startActivityForResult routes the result to the fragment, not to
        // the activity.
        fragment.startActivityForResult(intent, 302);
    }
}
