package com.fennerio.admin.apps.health;

import android.view.View;

import dialogs.DialogHolder;

/**
 * Closes the progress dialog it was built with; the activity argument is not kept.
 */
class ProgressCloseClickListener implements View.OnClickListener {
    final DialogHolder dialog;

    ProgressCloseClickListener(HealthDataActivity activity, DialogHolder dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
