/*
 * Wraps the platform BLE scanner behind startScan and stopScan. It maps an integer scan mode to a
 * ScanSettings scan mode, and it forwards each scan result to a ScanResultListener as a device, an
 * RSSI value and the raw advertisement bytes. NewScanner is the implementation built on
 * BluetoothLeScanner.
 */
package app.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.util.List;

import app.util2.DebugLog;


abstract class BleScanner {

	private static final String TAG = "[BLE]";
	
	abstract void startScan(BluetoothAdapter adapter, List<ScanFilter> scanFilters, int scanMode);

	abstract void stopScan(BluetoothAdapter adapter);

	/**
	 * Holds one ScanCallback for its lifetime, so stopScan hands the platform the same callback
	 * object that startScan registered.
	 */
	@SuppressLint("NewApi")
	final static class NewScanner extends BleScanner {

		private ScanCallback scanCallback = null;

		@Override
		void startScan(BluetoothAdapter adapter, List<ScanFilter> scanFilters, int scanMode) {
			if (adapter != null) {
				int bleScanMode;
				
				// 0 selects low power, 1 selects balanced, and 2 or any other value selects low
				// latency.
				switch(scanMode) {
				case 0:
					bleScanMode = ScanSettings.SCAN_MODE_LOW_POWER;
					break;
				
				case 1:
					bleScanMode = ScanSettings.SCAN_MODE_BALANCED;
					break;
					
				case 2:
					bleScanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;
					break;
				default:
					bleScanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;
					break;
				}
				
				// scanMode starts at -1, so the first call always logs, and later calls log only
				// when the requested mode changes.
				if (this.scanMode != scanMode) {


					DebugLog.logInfo(TAG, "BLENewScanner", "startScan",	"bleScanMode=", bleScanMode);
					this.scanMode = scanMode;
				}
				ScanSettings settings = new ScanSettings.Builder().setScanMode(bleScanMode).build();

				BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
				if (bluetoothLeScanner != null) {
					bluetoothLeScanner.startScan(scanFilters, settings, scanCallback);
				}
				else {
					DebugLog.logError(TAG, "BLENewScanner", "startScan", "bluetoothLeScanner is null.");
				}
			}
		}

		@Override
		void stopScan(BluetoothAdapter adapter) {
			if (adapter != null) {
				BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
				ScanCallback scan = scanCallback;
				if (bluetoothLeScanner != null) {
					bluetoothLeScanner.stopScan(scan);
				}
				else {
					DebugLog.logError(TAG, "BLENewScanner", "stopScan", "bluetoothLeScanner is null.");
				}
			}
		}

		private int scanMode = -1;

		/**
		 * The callback is built once here; a null listener leaves scanCallback null.
		 */
		NewScanner(final ScanResultListener listener) {
			if (listener != null) {
				scanCallback = new ScanCallback() {
					@Override
					public void onScanResult(int callbackType, ScanResult result) {
						byte[] scanRecord = null;
						ScanRecord record = result.getScanRecord();
						// scanRecord stays null when the result carries no scan record, and
						// listeners receive that null.
						if (record != null) {
							scanRecord = result.getScanRecord().getBytes();
						}
						listener.onDeviceScanned(result.getDevice(), result.getRssi(), scanRecord);
					}
				};
			}
		}
	}

	interface ScanResultListener {
		void onDeviceScanned(BluetoothDevice device, int rssi, byte[] scanRecord);
	}
}
