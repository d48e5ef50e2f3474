/*
 * Keeps a static registry of active scan requests keyed by ScanListener, each with an optional
 * name pattern, an optional address list used as filters, and an optional timeout. onDeviceFound
 * runs for each advertisement, tallies it per address for outputScanReport, and posts a result to
 * every listener whose filters match. The removal methods post a final result with no device.
 * Results are posted to a background HandlerThread from getCallbackHandler, and timeouts run on a
 * second one.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import listener.ScanListener;
import result.ResultCodes;
import app.util2.ByteUtils;
import app.util2.DebugLog;

public class BleScanObject {

	private static final String TAG = "[BLE]";

	/**
	 * One scan object per listener; adding a listener again replaces its previous entry.
	 */
	private static Map<ScanListener, BleScanObject> scanObjects = new HashMap<ScanListener, BleScanObject>();
	/**
	 * Per-address advertisement counts since the last report, keyed by the device address string.
	 */
	private static Bundle advCounts = new Bundle();

	
	/**
	 * A null listener ends every registered scan; otherwise only that listener's scan ends. Each
	 * ended scan has its timeout cancelled and receives one posted result with null device, rssi 0
	 * and the result for errorCode.
	 */
	protected static void removeScanObject(final ScanListener listener, final int errorCode) {
		
		if (listener != null) {
			BleScanObject bleScanObject = scanObjects.remove(listener);
			if (bleScanObject == null) {
				
				DebugLog.logWarning(TAG, "BLEScanObject", "removeBLEScanObject", "bleScanObject is null");
				
			}
			else {

				bleScanObject.cancelTimeout();
				
				getCallbackHandler().post(new Runnable() {
					
					@Override
					public void run() {
						listener.onScanResult(null, 0, null, ResultCodes.toResult(errorCode));
					}
				});
			}
		}
		else {
			
			Iterator<ScanListener> itr = scanObjects.keySet().iterator();
			while (itr.hasNext()) {
				final ScanListener l = itr.next();
				BleScanObject bleScanObject = scanObjects.get(l);
				if (bleScanObject != null) {
					
					bleScanObject.cancelTimeout();
					
					getCallbackHandler().post(new Runnable() {
						
						@Override
						public void run() {
							l.onScanResult(null, 0, null, ResultCodes.toResult(errorCode));
						}
					});
				}
			}
			
			// The map is cleared only after the loop, so the iteration never sees its own
			// removals.
			scanObjects.clear();
		}
	}

	protected static synchronized void outputScanReport() {

		Collection<String> collection = advCounts.keySet();

		StringBuffer sb = new StringBuffer();
		int advCount = 0;
		// For example, counts A=3 and B=1 give "A/3, B/1, <<Adv:4/Device:2>>", and the counts then
		// restart from zero.
		for (String key : collection) {
			int value = advCounts.getInt(key, 0);
			advCount += value;
			sb.append(key).append("/").append(value).append(", ");
		}
		sb.append("<<Adv:").append(advCount).append("/Device:").append(collection.size()).append(">>");
		advCounts.clear();
		
		DebugLog.logInfo(TAG, "BLEScanObject", "outputScanReport", sb.toString());
	}

	/**
	 * Synchronized with outputScanReport so that the count updates and the clear-after-report
	 * cannot interleave. extras must be non-null because the local name is read from it.
	 */
	protected static synchronized void onDeviceFound(final BluetoothDevice device, final int rssi, final byte[] scanRecord,
			final Bundle extras, Context context) {

		final String dn = device.getName();
		final String da = device.getAddress();
		final String d = ByteUtils.bytesToHex(scanRecord);

		
		Set<ScanListener> keys = scanObjects.keySet();

		{
			int v = advCounts.getInt(da, 0);
			advCounts.putInt(da, v + 1);
		}
		
		// The advertised local name in extras wins over the name the device reports; the name
		// chosen is both matched and delivered.
		String name = extras.getString("localName", null);
		if (name == null) {
			name = device.getName();
		}
		
		for (ScanListener key : keys) {
			BleScanObject bleScanObject = scanObjects.get(key);
			if (bleScanObject == null) {
				continue;
			}

			boolean find = false;
			Pattern p = bleScanObject.namePattern;
			// The name pattern is tried first, and the address list only if the name gave no
			// match. For example, a scan with names {"Foo"} and addresses {"X"} accepts a device
			// named "MyFoo" at any address, or a device at address X whatever its name.
			if (p != null || bleScanObject.serviceUuids != null) {
				if (p != null && name != null && name.length() != 0 && bleScanObject.namePattern.matcher(name).find()) {
					find = true;
				}
				else if (bleScanObject.serviceUuids != null && da != null) {
					// Entries of serviceUuids are compared with the device address by exact string
					// equality.
					for (String uuidStr : bleScanObject.serviceUuids) {
						if (uuidStr != null && uuidStr.equals(da)) {
							find = true;
							break;
						}
					}
				}
			}
			else {
				// Without name or address filters every device matches
				find = true;
			}

			if (find) {

				final BleDevice bleDevice = BleDeviceConnection.getOrCreate(device, name, 0L, context);
				final String name2 = name;
				final ScanListener listener = key;
				getCallbackHandler().post(new Runnable() {
					@Override
					public void run() {

						Bundle bundleFD = new Bundle();
						bundleFD.putString("localName", name2);
						bundleFD.putString("uuid", device.getAddress());
						bundleFD.putString("bdAddress", device.getAddress());
						bundleFD.putByteArray("datas", scanRecord);
						bundleFD.putBundle("parseDatas", extras);
						listener.onScanResult(bleDevice, rssi, bundleFD, ResultCodes.toResult(0));
					}
				});
			}
		}
	}
	
	/**
	 * Removes the listener only if its entry is still originalBleScanObject, so a timeout from a
	 * replaced scan cannot end the newer scan for the same listener.
	 */
	protected static void removeScanObjectIfCurrent(final ScanListener listener, BleScanObject originalBleScanObject) {
		
		BleScanObject bleScanObject = scanObjects.get(listener);
		
		if (bleScanObject == originalBleScanObject) {
			scanObjects.remove(listener);

			getCallbackHandler().post(new Runnable() {
				
				@Override
				public void run() {
					listener.onScanResult(null, 0, null, ResultCodes.toResult(17));
				}
			});
		}
	}

	/**
	 * Any earlier scan for this listener is dropped and its timeout cancelled before the new one
	 * is stored. timeout is in milliseconds, and zero or less means the scan never times out.
	 */
	protected static void addScanObject(ScanListener listener, String[] uuids, String[] names, int timeout,
			ScanTimeoutListener timeoutListener) {
		
		BleScanObject bleScanObject = null;
		bleScanObject = scanObjects.remove(listener);
		if (bleScanObject != null) {
			bleScanObject.cancelTimeout();
		}

		bleScanObject = new BleScanObject(listener, uuids, names);

		if (timeout > 0) {
			bleScanObject.timeoutTask = new ScanTimeoutTask(bleScanObject, timeoutListener);
			getTimeoutHandler().postDelayed(bleScanObject.timeoutTask, timeout);
		}
		scanObjects.put(listener, bleScanObject);
	}

	protected static boolean hasScanObjects() {
		return scanObjects.size() != 0;
	}

	/**
	 * Both handlers are created lazily on their own started HandlerThread and then reused for the
	 * life of the process.
	 */
	private static Handler timeoutHandler = null;
	private static Handler callbackHandler = null;
	private static synchronized Handler getTimeoutHandler() {
		if (timeoutHandler == null) {
			HandlerThread ht = new HandlerThread("SCAN_TIMEOUT_HANDLER");
			ht.start();
			timeoutHandler = new Handler(ht.getLooper());
		}
		return timeoutHandler;
	}

	private static synchronized Handler getCallbackHandler() {

		if (callbackHandler == null) {
			HandlerThread ht = new HandlerThread("SCAN_TIMEOUT_HANDLER");
			ht.start();
			callbackHandler = new Handler(ht.getLooper());
		}
		return callbackHandler;
	}

	ScanListener callback;
	private Pattern namePattern;
	private String[] serviceUuids;
	/**
	 * Posted on the timeout handler; cancelTimeout removes it, which is what stops a replaced or
	 * removed scan from firing.
	 */
	private Runnable timeoutTask;

	private void cancelTimeout() {
		if (timeoutTask != null) {
			getTimeoutHandler().removeCallbacks(timeoutTask);
		}
	}

	/**
	 * Names are joined as regular-expression alternatives without escaping. For example, {"Foo",
	 * "Bar"} builds "Foo|Bar|", and dropping the last character yields "Foo|Bar", which find()
	 * matches anywhere inside a name.
	 */
	private BleScanObject(ScanListener callback, String[] uuids, String[] nameArray) {
		this.callback = callback;

		this.serviceUuids = uuids;

		if (nameArray == null || nameArray.length == 0) {
			this.namePattern = null;
		}
		else {
			StringBuffer sb = new StringBuffer();
			for (String str : nameArray) {
				sb.append(str).append("|");
			}
			String regExp = sb.substring(0, sb.length() - 1);
			this.namePattern = Pattern.compile(regExp);
		}
	}

	/**
	 * Called by ScanTimeoutTask with the listener and the exact scan object whose timeout fired.
	 */
	interface ScanTimeoutListener {
		void scanTimeout(ScanListener listener, BleScanObject scanObject);
	}

}
