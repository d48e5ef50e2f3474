/*
 * Wraps one characteristic for the BLE code. Its descriptors are wrapped once at construction,
 * each pointing back to this object, and later searches run over that fixed list. The accessors
 * read straight from the platform object, so getValue returns whatever the characteristic holds at
 * call time.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Wraps one discovered BluetoothGattCharacteristic with the GattService it belongs to and a
 * BleDescriptor for each of its descriptors.
 */
public class BleCharacteristic {

	private final BluetoothGattCharacteristic characteristic;
	private final GattService service;
	private final ArrayList<BleDescriptor> descriptors = new ArrayList<BleDescriptor>();

	protected BleCharacteristic(BluetoothGattCharacteristic characteristic, GattService service) {
		this.characteristic = characteristic;
		this.service = service;
		// A null characteristic gives an empty descriptor list; the UUID, properties and value
		// getters would then throw NullPointerException.
		if (characteristic != null) {
			for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
				descriptors.add(new BleDescriptor(descriptor, this));
			}
		}
	}

	public BluetoothGattCharacteristic getCharacteristic() {
		return characteristic;
	}

	public GattService getService() {
		return service;
	}

	public UUID getUuid() {
		return characteristic.getUuid();
	}

	public String getUuidString() {
		return String.valueOf(characteristic.getUuid());
	}

	public int getProperties() {
		return characteristic.getProperties();
	}

	public byte[] getValue() {
		return characteristic.getValue();
	}

	/**
	 * Descriptors whose UUID is in uuidArray, in its order; all of them for a null or empty array.
	 */
	public BleDescriptor[] findDescriptors(UUID[] uuidArray) {
		if (uuidArray == null || uuidArray.length == 0) {
			return descriptors.toArray(new BleDescriptor[0]);
		}
		ArrayList<BleDescriptor> list = new ArrayList<BleDescriptor>();
		// Output order follows uuidArray, not the characteristic, and a UUID given twice yields
		// its descriptors twice; e.g. [B, A] against descriptors A, B gives B then A.
		for (UUID uuid : uuidArray) {
			for (BleDescriptor descriptor : descriptors) {
				if (uuid.toString().equalsIgnoreCase(descriptor.getUuidString())) {
					list.add(descriptor);
				}
			}
		}
		return list.toArray(new BleDescriptor[0]);
	}

	public BleDescriptor[] searchDescriptors(UUID[] uuidArray) {
		return findDescriptors(uuidArray);
	}
}
