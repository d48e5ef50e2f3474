/*
 * Receives integer arrays from the HealthApi ECG listener. Element 0 selects the message kind and
 * element 1 carries its value. Kinds 1001 to 1006 copy the value and post a task to the activity's
 * UI thread. Kind 1007 logs the value under the activity's log tag, and any other kind is ignored.
 */
package com.fennerio.admin.apps.devices.ipd;

import com.zendatro.whealthService.HealthApi;

import logging.AppLogger;
import app.text.StringHelper;

class DataReceiveListener implements HealthApi.EcgDataListener {
	final IPDDeviceConfigurationActivity activity;
	DataReceiveListener(IPDDeviceConfigurationActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onEcgData(int[] data) {
		AppLogger.debug("onReceive");
		// The array needs at least one element for the switch, and at least two for codes 1001 to
		// 1007, which read data[1]. Otherwise an ArrayIndexOutOfBoundsException is thrown.
		switch (data[0]) {
			case 1001:
				final int onEcgDataBattery= data[1];
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
				break;
			case 1002:
				final int onEcgDataFlag= data[1];
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
				break;
			case 1003:
				final int onEcgDataErrorCode = data[1];
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
				break;
			case 1004:
				final int count=Integer.valueOf(data[1]);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
				break;
			case 1005:
				final int onEcgDataDeviceStatus=data[1];
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
				break;
			case 1006:
				AppLogger.e("Robust HR ", data+"\n");
				final int onEcgDataHeart= data[1];
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
				break;
			case 1007:
				AppLogger.e(activity.logTag, StringHelper.newBuilder("ecg value = ").append(data[1]).toString());
				break;
			default:
				break;
		}
	}
}
