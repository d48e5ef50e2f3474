/*
 * Dismisses the activity's checkMeDialog on click, reading the field at click time, so it must be
 * set by then.
 */
package com.fennerio.admin.apps.health;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
	final HealthDataActivity activity;

	DialogDismissClickListener(HealthDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.checkMeDialog.dismiss();
	}
}
