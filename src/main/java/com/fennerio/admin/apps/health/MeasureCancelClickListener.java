/*
 * Cancels a running measurement: it closes the measure manager's dialog and disposes whichever of
 * the two subscriptions exist.
 */
package com.fennerio.admin.apps.health;

import android.view.View;

import logging.AppLogger;

class MeasureCancelClickListener implements View.OnClickListener {
	final HealthDataActivity activity;

	MeasureCancelClickListener(HealthDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppLogger.debug("showMeassureProgressDialog - cancel");
		activity.measureManager.dismissDialog();
		// Either subscription may not exist yet, hence the null checks; the fields are not cleared
		// afterwards.
		if (activity.measureDisposable != null) {
			activity.measureDisposable.dispose();
		}
		if (activity.detectionDisposable != null) {
			activity.detectionDisposable.dispose();
		}
	}
}
