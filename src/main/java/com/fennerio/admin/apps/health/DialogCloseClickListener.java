package com.fennerio.admin.apps.health;

import android.view.View;

import dialogs.DialogHolder;

/**
 * Closes the dialog it was built with; the activity argument is not kept.
 */
class DialogCloseClickListener implements View.OnClickListener {
	final DialogHolder dialog;

	DialogCloseClickListener(HealthDataActivity activity, DialogHolder dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
