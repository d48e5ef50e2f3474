/*
 * Wraps one discovered BluetoothGattService and, at construction, builds a BleCharacteristic for
 * each of its characteristics, each linked back to this wrapper. UUID lookups then run over that
 * fixed list. getServiceUuid reports the service UUID, folding an alternate service UUID into the
 * main one.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import app.util2.DebugLog;
import app.bluetooth.uuids.BleUuids;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public class GattService {

	// ------------------------------------------------------------------------
	// - Private Fields
	// ------------------------------------------------------------------------
	private BluetoothGattService service = null;
	/**
	 * Filled once in the constructor and not changed afterwards; it stays empty when service is
	 * null.
	 */
	private ArrayList<BleCharacteristic> characteristics = null;

	// ------------------------------------------------------------------------
	// - Constructor
	// ------------------------------------------------------------------------
	/**
	 * Constructor
	 * @param service android.bluetooth.BluetoothGattService object.
	 */
	protected GattService(BluetoothGattService service) {
		String serviceUuidString = (service == null) ? ("null") : (String.valueOf(service.getUuid()));
		DebugLog.logInfo("[BLE]", logTag, "init", serviceUuidString);
		this.service = service;
		this.characteristics = new ArrayList<BleCharacteristic>();

		if (this.service != null) {
			for (BluetoothGattCharacteristic characteristic : this.service.getCharacteristics()) {
				// A null entry is only logged and is still wrapped and added, so the list keeps
				// one entry per platform characteristic.
				if (characteristic == null) {
					DebugLog.logWarning("[BLE]", logTag, "init", "characteristic is null.");
				}
				characteristics.add(new BleCharacteristic(characteristic, this));
			}
		}
		int nrCharacteristics = characteristics.size();
	}

	// ------------------------------------------------------------------------
	// - Log Tag definition
	// ------------------------------------------------------------------------
	private static final String logTag;
	static {
		// Static initialization runs before any instance exists, so the constructor can use logTag
		// even though it is declared further down.
		logTag = "f";
	}

	// ------------------------------------------------------------------------
	// - Methods
	// ------------------------------------------------------------------------
	// ------------------------------------------------------------------------
	// - Method 'findCharacteristics()'
	// ------------------------------------------------------------------------
	public BleCharacteristic[] findCharacteristics(UUID[] uuidArray) {
		ArrayList<BleCharacteristic> list = new ArrayList<BleCharacteristic>();
		BleCharacteristic[] retVal = null;

		// With no filter, every characteristic is returned in construction order; e.g. null or an
		// empty array on a service with 3 characteristics gives those 3.
		if (uuidArray == null || uuidArray.length == 0) {
			retVal = new BleCharacteristic[characteristics.size()];
			int i = 0;
			for (Iterator<BleCharacteristic> itr = characteristics.iterator(); itr.hasNext();) {
				retVal[i] = itr.next();
				i++;
			}
		} else {
			for (UUID uuid : uuidArray) {
				for (BleCharacteristic characteristic : characteristics) {
					// Matches by case-insensitive UUID string, and results follow the order of
					// uuidArray. A UUID listed twice gives its matches twice. No match gives an
					// empty array, never null.
					if (uuid.toString().equalsIgnoreCase(characteristic.getUuidString())) {
						list.add(characteristic);
					}
				}
			}
			retVal = list.toArray(new BleCharacteristic[0]);
		}
		return retVal;
	}

	// ------------------------------------------------------------------------
	// - Method 'getServiceUuid()'
	// ------------------------------------------------------------------------
	public String getServiceUuid() {
		UUID serviceUuid = service.getUuid();
		// The alternate service UUID is reported as SERVICE_UUID, so callers see one id for both.
		// service must be non-null here.
		if (serviceUuid.compareTo(BleUuids.ALTERNATE_SERVICE_UUID) == 0) {
			serviceUuid = BleUuids.SERVICE_UUID;
		}
		return serviceUuid.toString();
	}

}
