/*
 * Cancel button handler: logs the measurement as CANCELED_BY_USER from its start time to now,
 * clears the measuring flag, closes the measure dialog and stops device capture.
 */
package com.fennerio.admin.apps.health;

import android.view.View;

import app.daldevex.DeviceStore;

class CancelClickListener implements View.OnClickListener {
	final HealthDataActivity activity;

	CancelClickListener(HealthDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {					
	    DeviceStore.logHealthMeasure(activity.measureType.toString(),
				activity.measureStart, System.currentTimeMillis(),
				"CANCELED_BY_USER", activity);
	    activity.measuring = false;
	    activity.measureDialog.dismiss();
	    
	    // healthApi may be null; when it is set, all three captures are stopped, whichever one was
	    // running.
	    if (activity.healthApi != null) {
	        activity.healthApi.stopHeartRateMonitor();
	        activity.healthApi.stopOxMeasure();
	        activity.healthApi.stopBpCapture();
	    }
	}
}
