/*
 * Hands each completed device connection and its labeled result to
 * IxdadexObrerexSearchActivity.onConnectResult for the activity given at construction, always
 * passing false as the final flag.
 */
package com.fennerio.admin.apps.devices.ixdadex.obrerex;

import callbacks.DeviceConnectCallback;
import app.device.DeviceInfo;
import app.device.LabeledEntry;

class IxdadexObrerexSearchListener implements DeviceConnectCallback {

	final IxdadexObrerexSearchActivity activity;

	IxdadexObrerexSearchListener(IxdadexObrerexSearchActivity aThis) {
		this.activity = aThis;
	}
	
	
	@Override
	public void onConnectComplete(DeviceInfo deviceInfo, LabeledEntry result) {
		IxdadexObrerexSearchActivity.onConnectResult(activity, deviceInfo, result, false);
	}

}
