/*
 * Dismisses the DialogPlus passed at construction when clicked; the activity argument is dropped
 * and only the dialog is kept.
 */
package com.fennerio.admin.apps.health;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;

class ProgressCloseClickListener implements View.OnClickListener {
    final DialogPlus dialog;

    ProgressCloseClickListener(HealthDataActivity activity, DialogPlus dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
