package com.fennerio.admin.apps.devices.elnofen.thermometer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.text.StringHelper;

import com.fennerio.admin.ElderAdminApplication;
import com.fennerio.manager.R;

import logging.AppLogger;

/**This Activity searches for a Elnofen thermometer. The first matching
 * device found is returned, with its MAC address and name, to the parent
 * Activity in the result Intent.
 */
public class ElnofenThermometerSearchActivity extends Activity {
	/**
	 * Returned when no device was selected. It has the same value as a back press.
	 */
	public final static int NO_RESULT = RESULT_CANCELED;

	private BluetoothAdapter bluetoothAdapter;
	private BluetoothDevice selectedDevice;
	private TextView tipView;

	/** The BroadcastReceiver that listens for discovered devices and restarts
	 * discovery when it finishes without a result.*/
	private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			//  When discovery is finished, change the Activity title and search again if nothing was chosen
			if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				AppLogger.debug("ACTION_DISCOVERY_FINISHED");
				setProgressBarIndeterminateVisibility(false);
				setTitle(R.string.select_device);
				// Discovery restarts after each run until a device is picked, so the search only
				// ends on a match, on cancel, or when Bluetooth is turned off.
				if (selectedDevice == null) {
					startDiscovery();
				}
			}
			//  When Bluetooth is turned off, close the Activity
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
				AppLogger.debug("ACTION_STATE_CHANGED");
				// Any state change that leaves the adapter disabled closes the search with no
				// result.
				if (!bluetoothAdapter.isEnabled()) {
					finish();
				}
			}
			//  When a thermometer is found, select the first low energy one
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// Unnamed devices are skipped before contains is called. Only names containing
				// "Belter_TP" are considered.
				if ((!TextUtils.isEmpty(device.getName())) && device.getName().contains("Belter_TP")) {
					AppLogger.debug(StringHelper.newBuilder("device type: ").append(device.getType()).append(". device found_ ").append(device.getName()).append(" ====")
							.append(device.getAddress()).toString());
					// Matching devices that are not low energy only are logged and never selected.
					if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
						// Short.MIN_VALUE marks a missing RSSI. The value is only logged.
						final short strength = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
						// Further ACTION_FOUND broadcasts can arrive before finish takes effect.
						// This guard returns only the first match.
						if (selectedDevice == null) {
							AppLogger.warn(StringHelper.concatInt("pairing started ", strength));
							selectedDevice = device;
							onDeviceSelected(selectedDevice);
						}
					}
				}
			}
		}
	};

	/** This method is called when the object is created.
	 * It initialises the adapter, sub components and starts discovery.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.debug("onCreate");
		setContentView(R.layout.elnofen_thermometer_device_search_activity);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		tipView = findViewById(R.id.search_tip);
		tipView.setText(R.string.Keep_thermometer_on_to_pair);
		final Button cancelButton = findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this::onCancelClicked);

		startDiscovery();
	}

	public void onCancelClicked(View v){
		finish();
	}

	/** called when the Activity is destroyed.*/
	@Override
	protected void onDestroy() {
		// Runs on every exit path, including cancel and Bluetooth off. After a selection it runs a
		// second time, since onDeviceSelected already called it.
		ElderAdminApplication.instance.onDeviceSearchClosed();
		super.onDestroy();
	}

	/** Restarts Bluetooth discovery, cancelling a running one first.*/
	private void startDiscovery() {
		// The adapter is fetched again on every restart instead of reusing the field set in
		// onCreate.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Cancelling a running discovery first makes this start a fresh cycle.
		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
		bluetoothAdapter.startDiscovery();
	}

	/** Returns the address and name of the chosen device to the caller and closes.*/
	private void onDeviceSelected(final BluetoothDevice device) {
		ElderAdminApplication.instance.onDeviceSearchClosed();
		final String info = device.getName();
		final String address = device.getAddress();

		final Bundle bundle = new Bundle();
		// The caller receives Strings: the MAC address under EXTRA_DEVICE and the name under
		// EXTRA_NAME, not the BluetoothDevice parcel.
		bundle.putString(BluetoothDevice.EXTRA_DEVICE, address);
		bundle.putString(BluetoothDevice.EXTRA_NAME, info);

		final Intent result = new Intent();
		result.putExtras(bundle);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	/** This method is called when the Activity is started
	 * It registers the discoveryReceiver.*/
	@Override
	public void onStart() {
		super.onStart();
		AppLogger.debug("registerBluetoothReceiver");
		// The receiver is registered only between onStart and onStop, so broadcasts sent while
		// stopped are missed. The pairing, bond and ACL actions have no branch in onReceive.
		final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

		registerReceiver(discoveryReceiver, filter);
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterReceiver(discoveryReceiver);
	}
}
