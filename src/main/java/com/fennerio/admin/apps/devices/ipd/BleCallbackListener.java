/*
 * Relays Bluetooth status changes from the HealthApi to the configuration activity. It forwards
 * the value as an Integer only when the status code is 101.
 */
package com.fennerio.admin.apps.devices.ipd;

import com.zendatro.whealthService.HealthApi;

import logging.AppLogger;

class BleCallbackListener implements HealthApi.BleStatusListener {
	final IPDDeviceConfigurationActivity activity;
	BleCallbackListener(IPDDeviceConfigurationActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onStatusChanged(int status, Object value) {
		AppLogger.debug("bleCallBack");
		if (status == 101) {
			activity.onBleCallBack((Integer)value);
		}
	}
}
