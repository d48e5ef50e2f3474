/*
 * Decodes oximeter notification payloads and reads the stored address of the paired device. The
 * static parsers wrap a raw payload in a temporary GATT characteristic so they can use its
 * unsigned-byte readers, and observeMeasurements connects to the stored address and streams
 * notifications from the oximetry characteristic. A lazily created singleton also opens the shared
 * preferences that hold the address and serial number, and it owns the progress dialog shown
 * during a measurement.
 */
package com.fennerio.admin.apps.devices.nonin;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.fennerio.admin.AppSingleton;
import com.fennerio.manager.R;

import logging.AppLogger;
import app.text.StringHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.UUID;

public class NoninManager
{
	private static NoninManager instance;
	private static final UUID oximetryCharacteristicUuid = UUID.fromString("0aad7ea0-0d60-11e2-8e3c-0002a5d5c51b");

	/**
	 * Static and set only by the first getInstance call, so getInstance must run before any method
	 * that reads the stored address or serial number.
	 */
	public static SharedPreferences preferences;

	public static boolean isSmartPoint(byte[] rawPayload)
	{
		// Format 17 in the reads below is FORMAT_UINT8, so each read takes one unsigned byte at
		// the given offset.
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(oximetryCharacteristicUuid, 0, 0);
		characteristic.setValue(rawPayload);
		// Bit 2 of the second byte carries the SmartPoint flag
		int i = (characteristic.getIntValue(17, 1) & 4) >> 2;
		AppLogger.log(StringHelper.concatInt("kSmartPoint - ", i));
		// For example, a second byte of 0x06 gives (6 & 4) >> 2 = 1, so the result is true; 0x03
		// gives 0, so false.
		return i == 1;
	}

	public static String formatSpO2(byte[] rawPayload)
	{
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(oximetryCharacteristicUuid, 0, 0);
		characteristic.setValue(rawPayload);
		characteristic.getIntValue(17, 8).intValue();
		characteristic.getIntValue(17, 9).intValue();
		// Byte 7 holds the value; 98 is returned as " 98", with a leading space from the format.
		int spo2Value = characteristic.getIntValue(17, 7);
		// 127 means no value is available
		return spo2Value == 127 ? "--" : String.format(" %d", spo2Value);
	}

	public static String formatPulseRate(byte[] rawPayload)
	{
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(oximetryCharacteristicUuid, 0, 0);
		characteristic.setValue(rawPayload);
		// Bytes 8 and 9 form a big-endian value; 511 means no value is available
		int i = (characteristic.getIntValue(17, 8).intValue() * 256) + characteristic.getIntValue(17, 9).intValue();
		characteristic.getIntValue(17, 7).intValue();
		// For example, bytes 0x00 and 0x48 give 72, returned as " 72", while 0x01 and 0xFF give
		// 511, returned as "--".
		return i == 511 ? "--" : String.format(" %d", i);
	}

	public static NoninManager getInstance(Context context)
	{
		// The context is used only on the first call; later calls return the same instance and
		// keep the preferences opened then.
		NoninManager manager = instance;
		if (manager != null) return manager;
		instance = new NoninManager();
		// Mode 0 is MODE_PRIVATE.
		preferences = context.getSharedPreferences("NONIN_PREFS", 0);
		return instance;
	}

	public void dismissProgress()
	{
		ProgressDialog progressDialog = this.progressDialog;
		if (progressDialog != null) {
		    progressDialog.dismiss();
		}
	}

	public String getConnectedDeviceAddress()
	{
		AppLogger.log("getConnectedDeviceAddress");
		// Returns an empty string when no address has been stored.
		return preferences.getString("NONIN_PREFS_DEVICE_ADDRESS", "");
	}

	/**
	 * Connects to the stored address, subscribes to notifications on the oximetry characteristic, logs each
	 * payload and maps it to measurements.
	 */
	public Observable<byte[]> observeMeasurements() {
		// establishConnection(false) connects directly rather than waiting for auto-connect. The
		// connection lasts only while the returned observable is subscribed, so disposing the
		// subscription disconnects.
		return AppSingleton.getInstance()
		        .getBleClient()
		        .getBleDevice(getConnectedDeviceAddress())
		        .establishConnection(false)
		        .flatMap(rxBleConnection -> rxBleConnection.setupNotification(oximetryCharacteristicUuid))
		        .doOnNext(NoninNotificationLogger.INSTANCE)
		        .flatMap(NoninMeasurementMapper.INSTANCE);
	}

	public boolean isDeviceConnectionInfoAvailable()
	{
		AppLogger.log("isDeviceConnectionInfoAvailable");
		if (!TextUtils.isEmpty(getConnectedDeviceAddress())) {
			AppLogger.log("getConnectedDeviceSerialNumber");
			// Both the address and the serial number must be non-empty; if either is missing the
			// result is false.
			if (!TextUtils.isEmpty(preferences.getString("NONIN_PREFS_DEVICE_SERIAL_NUMBER", ""))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Holds only the most recent dialog: each showProgressDialog call replaces it, so
	 * dismissProgress closes that one.
	 */
	private ProgressDialog progressDialog;

	public void showProgressDialog(Context noninMeasurementActivity, Disposable disposable) {
		this.progressDialog = new ProgressDialog(noninMeasurementActivity);
		this.progressDialog.setTitle(noninMeasurementActivity.getResources().getString(R.string.obteniendo_medicion));
		// setContentView comes after show(), because showing the dialog for the first time builds
		// its own content, which would replace a layout set earlier; the findViewById below then
		// searches the custom layout.
		this.progressDialog.show();
		this.progressDialog.setContentView(R.layout.nonin_health_progress_view);
		this.progressDialog.setCanceledOnTouchOutside(false);
		// Neither back nor an outside touch can close the dialog, which leaves the cancel button
		// and dismissProgress as the ways to close it.
		this.progressDialog.setCancelable(false);
		this.progressDialog.findViewById(R.id.heathProgressCancelButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				// Disposing the given subscription first stops the measurement; with a null
				// disposable the button only closes the dialog.
				if (disposable != null) {
					disposable.dispose();
				}
				progressDialog.dismiss();
			}
		});
	}

}
