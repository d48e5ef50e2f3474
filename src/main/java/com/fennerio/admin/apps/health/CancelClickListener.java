package com.fennerio.admin.apps.health;

import android.view.View;

import devicestore.DeviceStore;

class CancelClickListener implements View.OnClickListener {
	final HealthDataActivity activity;

	CancelClickListener(HealthDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {					
	    DeviceStore.logMeasureEvent(activity.recordType.toString(),
				activity.measureStart, System.currentTimeMillis(),
				"CANCELED_BY_USER", activity);
	    activity.measuring = false;
	    activity.measureDialog.dismiss();
	    
	    if (activity.healthService != null) {
	        activity.healthService.N();
	        activity.healthService.O();
	        activity.healthService.y();
	    }
	}
}
