/*
 * Receiver interface for device state codes, characteristic values and MTU results from the BLE
 * layer. The descriptor, notification and write callbacks have empty defaults, so an implementer
 * overrides only what it uses.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import app.ble.BleCharacteristic;
import app.ble.BleDescriptor;
import app.util2.BaseStats;
import callback.DeviceStateCallback;
import callback.GattEventCallback;

import java.util.UUID;

/**
 * Receives the events of a BLE device: its state codes (0x10 disconnected, 0x20 connecting,
 * 0x30 connected, 0x40 disconnecting), characteristic values read or notified, and the MTU.
 */
public interface DeviceController extends DeviceStateCallback, GattEventCallback {
    /**
     * OhqBleDevice shifts these codes right by 4, turning 0x30 into 3.
     */
    void onDeviceStateChanged(int oldState, int newState, int event, BaseStats result);

    /**
     * The same method carries both read results and notifications, told apart only by UUID.
     */
    void onCharacteristicValue(UUID characteristicUuid, byte[] value, BaseStats result);

    /**
     * mtu is the negotiated ATT MTU; a non-zero result means negotiation failed.
     */
    void onMtuChanged(int mtu, BaseStats result);

    /** Descriptor read; ignored unless a receiver needs it. */
    default void onDescriptorRead(BleDescriptor descriptor, byte[] value, BaseStats result) {
    }

    /** Descriptor written; ignored unless a receiver needs it. */
    default void onDescriptorWrite(BleDescriptor descriptor, BaseStats result) {
    }

    /** Notification of the characteristic switched on or off; ignored unless a receiver needs it. */
    default void onNotificationChanged(BleCharacteristic characteristic, BaseStats result) {
    }

    /** Characteristic written; ignored unless a receiver needs it. */
    default void onCharacteristicWrite(BleCharacteristic characteristic, BaseStats result) {
    }
}
