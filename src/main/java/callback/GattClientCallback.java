/*
 * Interface through which GATT client events reach one listener, one method per event, with the
 * platform status codes passed along.
 */
package callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * GATT events as app.ble.BleGattClient hands them on: the connection state after its status
 * check, the MTU as payload size (ATT header taken off), and the raw platform objects.
 */
public interface GattClientCallback {
    void onConnectionStateChange(BluetoothDevice device, int status, int newState);

    void onServicesDiscovered(int status);

    void onMtuChanged(int mtu, int status);

    /**
     * A read result comes with the GATT status code, and the value read is on the characteristic.
     */
    void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status);

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status);

    /**
     * Notifications and indications carry no status; the new value is on the characteristic.
     */
    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);

    void onDescriptorRead(BluetoothGattDescriptor descriptor, int status);

    void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);
}
