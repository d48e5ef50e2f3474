/*
 * Starts CheckMeProSearchActivity; the fragment's onActivityResult later receives its result under
 * request code 200.
 */
package com.fennerio.admin.apps.devices;

import android.content.Intent;
import android.view.View;

import com.fennerio.admin.apps.devices.checkMePro.CheckMeProSearchActivity;

/**
 * Opens the CheckMe Pro search screen (result under request code 200).
 */
class CheckMeProClickListener implements View.OnClickListener {
    final DevicesFragment fragment;

    CheckMeProClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(fragment.getActivity(), CheckMeProSearchActivity.class);
        // The fragment, not its host activity, starts the screen so that it gets the result.
        fragment.startActivityForResult(intent, 200);
    }
}
