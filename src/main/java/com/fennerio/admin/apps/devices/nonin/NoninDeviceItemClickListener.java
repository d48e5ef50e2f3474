/*
 * Returns the tapped Bluetooth device to the caller of the search activity. It reads the entry at
 * the tapped position, puts the device's address and name into the result intent under the
 * Bluetooth device and name extra keys, sets RESULT_OK and closes the activity.
 */
package com.fennerio.admin.apps.devices.nonin;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import logging.AppLogger;
import app.text.StringHelper;

import java.util.Objects;

class NoninDeviceItemClickListener implements AdapterView.OnItemClickListener {

    final NoninDeviceSearchActivity activity;

    NoninDeviceItemClickListener(NoninDeviceSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        NoninDeviceSearchActivity activity = this.activity;
        int i2 = NoninDeviceSearchActivity.NO_RESULT;
        Objects.requireNonNull(activity);
        AppLogger.log("selectDevice");
        // The position indexes deviceEntries directly, so that list must be in the same order as
        // the adapter rows; a position past its end throws.
        NoninDeviceSearchActivity.DeviceEntry deviceEntry = activity.deviceEntries.get(i);
        BluetoothDevice device2 = deviceEntry.device;
        AppLogger.log(StringHelper.newBuilder("onItemClick - ").append(deviceEntry.device.getName()).append(" - ").append(deviceEntry.device.getAddress()).toString());
        Bundle bundle = new Bundle();
        // Both values are stored as strings, so the receiver reads them with getStringExtra rather
        // than as a BluetoothDevice.
        bundle.putString("android.bluetooth.device.extra.DEVICE", activity.deviceEntries.get(i).device.getAddress());
        bundle.putString("android.bluetooth.device.extra.NAME", activity.deviceEntries.get(i).device.getName());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        activity.setResult(NoninDeviceSearchActivity.RESULT_OK, intent);
        activity.finish();
    }
}
