/*
 * On click, sets the configure activity's result to -1 (Activity.RESULT_OK) with an intent whose
 * action is CHECK_ME_DEVICE_UNBOUND_ACTION, then finishes that activity.
 */
package com.fennerio.admin.apps.devices.checkMePro;

import android.content.Intent;
import android.view.View;

public final class UnbindClickListener implements View.OnClickListener {
    public final CheckMeProConfigureActivity activity;

    public UnbindClickListener(CheckMeProConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.setResult(-1, new Intent("CHECK_ME_DEVICE_UNBOUND_ACTION"));
        this.activity.finish();
    }
}
