/*
 * Wraps one descriptor together with the BleCharacteristic that created it, so code holding a
 * descriptor can walk back to its characteristic and service.
 */
package app.ble;

import android.bluetooth.BluetoothGattDescriptor;

/**
 * Wraps one BluetoothGattDescriptor with the BleCharacteristic it belongs to.
 */
public class BleDescriptor {

	private final BluetoothGattDescriptor descriptor;
	private final BleCharacteristic characteristic;

	protected BleDescriptor(BluetoothGattDescriptor descriptor, BleCharacteristic characteristic) {
		this.descriptor = descriptor;
		this.characteristic = characteristic;
	}

	public BluetoothGattDescriptor getDescriptor() {
		return descriptor;
	}

	public BleCharacteristic getCharacteristic() {
		return characteristic;
	}

	/**
	 * Returns the UUID as text, unlike BleCharacteristic.getUuid, which returns a UUID object.
	 */
	public String getUuid() {
		return getUuidString();
	}

	public String getUuidString() {
		return String.valueOf(descriptor.getUuid());
	}

	public byte[] getValue() {
		return descriptor.getValue();
	}
}
