/*
 * Turns a tap on the device search list into the search activity's result, reading the
 * BluetoothDevice at the tapped position from the activity's scanResults list.
 */
package com.fennerio.admin.apps.devices.ipd;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import logging.AppLogger;
import app.text.StringHelper;

// Returns the tapped device's address and name to the calling activity
class DeviceSelectListener implements AdapterView.OnItemClickListener {
	final IPDDeviceSearchActivity activity;
	DeviceSelectListener(IPDDeviceSearchActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppLogger.debug("selectDevice");
		// The position indexes scanResults directly, so that list must keep the same order and
		// length as the adapter's rows. Otherwise the wrong device is returned or the lookup goes
		// out of bounds.
		IPDDeviceSearchActivity.ScanResult2 result2= activity.scanResults.get(position); BluetoothDevice device = result2.device;
		AppLogger.debug(StringHelper.newBuilder("onItemClick - ").append(result2.device.getName()).append(" - ").append(result2.device.getAddress()).toString());
		Bundle b = new Bundle(); b.putString(BluetoothDevice.EXTRA_DEVICE, activity.scanResults.get(position).device.getAddress());
		b.putString(BluetoothDevice.EXTRA_NAME, activity.scanResults.get(position).device.getName());
		// setResult must run before finish so that the caller receives RESULT_OK together with the
		// extras.
		Intent result = new Intent(); result.putExtras(b); activity.setResult(Activity.RESULT_OK, result); activity.finish();
	}
}
