/*
 * Timer task that starts an ECG measurement on the activity's health service each time the timer
 * fires.
 */
package com.fennerio.admin.apps.devices.ipd;

import java.util.TimerTask;

class PollTask extends TimerTask {
	final IPDDeviceConfigurationActivity activity;
	PollTask(IPDDeviceConfigurationActivity activity) {
		this.activity=activity;
	}
	@Override
	public void run() {
		activity.healthService.startEcgMeasure();
	}
}
