/*
 * Holds one shared manager for two paired Bluetooth LE devices, a blood-pressure device and a
 * thermometer, whose addresses and serial numbers are read from a private preferences file.
 * Callers get reactive streams that connect to the saved address and emit raw measurement bytes.
 * The parse methods turn those bytes into display strings and return "--" when a value cannot be
 * read. One progress dialog, shared by both show methods, and a measuring flag track whether a
 * measurement is awaited; dismissDialog closes the dialog and clears the flag.
 */
package com.fennerio.admin.apps.devices.and;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.fennerio.admin.AppSingleton;
import com.fennerio.manager.R;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import logging.AppLogger;
import app.text.StringHelper;

public class AndDeviceManager
{
	/**
	 * The temperature and blood-pressure UUIDs label the characteristic objects that raw bytes are
	 * wrapped in before parsing.
	 */
	public static final UUID DATE_TIME_UUID = UUID.fromString("00002a08-0000-1000-8000-00805f9b34fb");
	public static final UUID TEMPERATURE_UUID = UUID.fromString("00002a1c-0000-1000-8000-00805f9b34fb");
	public static final UUID BLOOD_PRESSURE_UUID = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
	public static final UUID SERVICE_UUID = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");

	public static final CharSequence DEVICE_NAME = "A&D_UT201BLE";

	/**
	 * Static and assigned only when the first instance is built, so it stays null, and every
	 * address or binding lookup fails, until getInstance has been called once.
	 */
	public static SharedPreferences preferences;

	private static AndDeviceManager instance;
	
	/**
	 * Shared by both show methods, so only one waiting dialog is tracked at a time.
	 */
	private ProgressDialog progressDialog;
	private boolean measuring;


	/**
	 * Lazily creates the single instance; the context is used only on that first call to open the
	 * preferences file, and contexts passed later are ignored.
	 */
	public static AndDeviceManager getInstance(Context context) {
		if (instance == null) {
			instance = new AndDeviceManager();
			preferences = context.getSharedPreferences("AND_PREFS", Context.MODE_PRIVATE);
		}
		return instance;
	}


	public void dismissDialog() {
		try {
			// Cleared before dismissing, so the flag resets even if dismiss throws.
			measuring = false;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception ex) {
			StringHelper.logExceptions(ex, ex);
		}
	}

	public String getDeviceAddress() {
		// Returns an empty string when no blood-pressure device has been saved.
		return preferences.getString("AND_PREFS_DEVICE_ADDRESS","");
	}

	public Observable<RxBleConnection.RxBleConnectionState> getConnectionStateObservable() {
		AppLogger.debug("getConnectionStateChangesObservable");
		// Looks the device up by the saved address on every call, so a changed address is used by
		// the next subscription.
		return AppSingleton.getInstance().getBleClient().getBleDevice(getDeviceAddress()).observeConnectionStateChanges();
	}

	/**
	 * Wraps the bytes in a characteristic, reads the "diastolic" float and truncates it to an int,
	 * so 80.0 gives "80"; a result of 2047, or any exception while parsing, gives "--".
	 */
	public String parseDiastolic(byte[] data) {
		String value = "--";
		try {
			BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(BLOOD_PRESSURE_UUID, 0, 0);
			characteristic.setValue(data);
			value = String.valueOf((int) cn.pedant.SweetAlert.GattMeasurementParser.bloodPressure(characteristic).getFloat("diastolic"));
			if (TextUtils.isEmpty(value) || value.equalsIgnoreCase("2047")) {
				value = "--";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Same steps as parseDiastolic but reads "pulseRate", so 72.0 gives "72".
	 */
	public String parsePulseRate(byte[] data) {
		String value = "--";
		try {
			BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(BLOOD_PRESSURE_UUID, 0, 0);
			characteristic.setValue(data);
			value = String.valueOf((int) cn.pedant.SweetAlert.GattMeasurementParser.bloodPressure(characteristic).getFloat("pulseRate"));
			if (TextUtils.isEmpty(value) || value.equalsIgnoreCase("2047")) {
				value = "--";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public Observable<byte[]> getMeasureObservable() {
		AppLogger.debug("getMeassureDetectedObservable");
		// Connects with autoConnect off, waits 80 ms after each connection is emitted, then
		// applies the setup function, logs each result and flattens it into a stream of byte
		// arrays; the connection stays open only while this stream is subscribed.
		return AppSingleton.getInstance().getBleClient().getBleDevice(getDeviceAddress())
						.establishConnection(false)
						.delay(80, TimeUnit.MILLISECONDS)
						.flatMap(SecondIndicationSetupFunction.INSTANCE)
						.doOnNext(IndicationSetupSuccessLogger.INSTANCE)
						.flatMap(ObservablePassThrough.INSTANCE);
	}

	/**
	 * Same steps as parseDiastolic for the "systolic" value, so 120.0 gives "120".
	 */
	public String parseSystolic(byte[] data) {
		String value = "--";
		try {
			BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(BLOOD_PRESSURE_UUID, 0, 0);
			characteristic.setValue(data);
			value = String.valueOf((int) cn.pedant.SweetAlert.GattMeasurementParser.bloodPressure(characteristic).getFloat("systolic"));
			if (TextUtils.isEmpty(value) || value.equalsIgnoreCase("2047")) {
				value = "--";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public Observable<byte[]> getTemperatureObservable() {
		AppLogger.debug("getTemperature");
		// Same chain as getMeasureObservable but against the saved thermometer address, with its
		// own setup, logging and pass-through steps.
		return AppSingleton.getInstance().getBleClient().getBleDevice(getThermometerAddress()).establishConnection(false)
				.delay(80, TimeUnit.MILLISECONDS)
				.flatMap(IndicationSetupFunction.INSTANCE)
				.doOnNext(IndicationSetupSuccessLoggerAlt.INSTANCE)
				.flatMap(UuidObservablePassThrough.INSTANCE);
	}

	public Observable<RxBleConnection.RxBleConnectionState> getThermometerConnectionStateObservable() {
		return AppSingleton.getInstance().getBleClient().getBleDevice(getThermometerAddress()).observeConnectionStateChanges();
	}

	public String getThermometerAddress() {
		return preferences.getString("AND_PREFS_THERMOMETER_DEVICE_ADDRESS","");
	}

	public boolean isDeviceBound() {
		// Bound only when both the address and the serial number are stored and non-empty; either
		// one missing counts as unbound.
		return !TextUtils.isEmpty(getDeviceAddress()) && !TextUtils.isEmpty(preferences.getString("AND_PREFS_DEVICE_SERIAL_NUMBER",""));
	}

	public boolean isThermometerBound() {
		return !TextUtils.isEmpty(getThermometerAddress()) && !TextUtils.isEmpty(preferences.getString("AND_PREFS_THERMOMETER_DEVICE_SERIAL_NUMBER",""));
	}

	public boolean isMeasuring() {
		return measuring;
	}

	/**
	 * Unlike the blood-pressure parsers this keeps the float, so 36.5 gives "36.5", and no 2047
	 * check is made; exceptions while parsing give "--".
	 */
	public String parseTemperature(byte[] data) {
		String value = "--";
		try {
			BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(TEMPERATURE_UUID, 0, 0);
			characteristic.setValue(data);
			value = String.valueOf(cn.pedant.SweetAlert.GattMeasurementParser.temperature(characteristic).getFloat("temperature"));
			if (TextUtils.isEmpty(value)) {
				value = "--";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public void setMeasuring(boolean measuring) {
		this.measuring = measuring;
	}
	
	public void showMeasureDialog(Context context, final View.OnClickListener listener){
		try {
			// Set before the early return, so a second call while a dialog is showing still marks
			// a measurement as pending but shows nothing new.
			measuring = true;
			if (progressDialog != null && progressDialog.isShowing()) {
				return;
			}
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
			// Not cancelable by back press or outside touch, so the dialog closes only through its
			// cancel button's listener or dismissDialog.
			progressDialog.setCancelable(false);
			progressDialog.show();
			progressDialog.setTitle(context.getResources().getString(R.string.esperando_medicion));
			// Replaces the dialog's content after show; the cancel button lookup below needs this
			// layout to contain heathProgressCancelButton.
			progressDialog.setContentView(R.layout.and_meassure_progress_view);

			progressDialog.findViewById(R.id.heathProgressCancelButton).setOnClickListener(listener);
		} catch (Exception ex) {
			StringHelper.logExceptions(ex, ex);
		}
	}

	/**
	 * Same as showMeasureDialog with the thermometer layout; because both share progressDialog, an
	 * open blood-pressure dialog makes this call return without showing anything.
	 */
	public void showThermometerMeasureDialog(Context context, final View.OnClickListener listener){
		try {
			measuring = true;
			if (progressDialog != null && progressDialog.isShowing()) {
				return;
			}
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			progressDialog.setTitle(context.getResources().getString(R.string.esperando_medicion));
			progressDialog.setContentView(R.layout.and_thermometer_meassure_progress_view);

			progressDialog.findViewById(R.id.heathProgressCancelButton).setOnClickListener(listener );
		} catch (Exception ex) {
			StringHelper.logExceptions(ex, ex);
		}
	}
	
}
