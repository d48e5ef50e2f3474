/*
 * Dismisses the DialogPlus given at construction when the view is clicked; only the dialog is
 * stored.
 */
package com.fennerio.admin.apps.health;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;

class DialogCloseClickListener implements View.OnClickListener {
	final DialogPlus dialog;

	DialogCloseClickListener(HealthDataActivity activity, DialogPlus dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
