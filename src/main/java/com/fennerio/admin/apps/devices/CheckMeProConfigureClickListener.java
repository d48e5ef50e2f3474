/*
 * Opens the CheckMe Pro configuration screen for a result, with request code 201, so the
 * fragment's onActivityResult can tell this return apart from the other device screens.
 */
package com.fennerio.admin.apps.devices;

import android.content.Intent;
import android.view.View;

import com.fennerio.admin.apps.devices.checkMePro.CheckMeProConfigureActivity;

public final class CheckMeProConfigureClickListener implements android.view.View.OnClickListener {
    public final DevicesFragment fragment;

    public CheckMeProConfigureClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        android.content.Intent intent =
            new android.content.Intent((android.content.Context) fragment.getActivity(), CheckMeProConfigureActivity.class);
        // CLEAR_TOP brings an existing configuration activity back to the top and closes the
        // activities above it, rather than stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivityForResult(intent, 201);
    }
}
