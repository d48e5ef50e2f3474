/*
 * Callback for GATT results on standard-profile devices. The characteristic or descriptor handled
 * is passed together with a BaseStats result, and raw bytes where a value was read or notified.
 */
package gattcallback;

import app.ble.BleCharacteristic;
import app.ble.BleDescriptor;
import app.util2.BaseStats;

/**
 * GATT outcomes of a standard-profile device. onCharacteristicRead tells that the notification of
 * the characteristic was switched; values read or notified come to onCharacteristicNotify.
 */
public interface CharacteristicCallback {
	void onCharacteristicRead(BleCharacteristic characteristic, BaseStats result);

	void onCharacteristicWrite(BleCharacteristic characteristic, BaseStats result);

	void onCharacteristicNotify(BleCharacteristic characteristic, byte[] data, BaseStats result);

	/**
	 * data holds the descriptor bytes read.
	 */
	void onDescriptorRead(BleDescriptor descriptor, byte[] data, BaseStats result);

	void onDescriptorWrite(BleDescriptor descriptor, BaseStats result);
}
