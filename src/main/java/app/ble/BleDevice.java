/*
 * Interface between the app and one BLE peripheral. Each call returns a BaseStats that says
 * whether the request was taken, and the actual result arrives later through the
 * DeviceStateCallback or GattEventCallback set here. cancelConnect takes the BaseStats returned by
 * connect, which ties the cancel to that attempt.
 */
package app.ble;

import android.os.Bundle;

import app.util2.BaseStats;
import callback.DeviceStateCallback;
import callback.GattEventCallback;

import java.util.UUID;

/**
 * One BLE peripheral as the OHQ layer and the app use it: connection and the GATT calls by UUID.
 * The calls answer at once whether they were accepted; their outcome comes to the callbacks.
 */
public interface BleDevice {

    String getAddress();

    String getName();

    BaseStats connect(int connectionMode, int connectionTimeoutSec);

    BaseStats cancelConnect(BaseStats startResult);

    BaseStats setDeviceParameters(Bundle params);

    BaseStats readCharacteristicByUuid(UUID serviceUUID, UUID characteristicUUID);

    BaseStats writeCharacteristicByUuid(UUID serviceUUID, UUID characteristicUUID, byte[] writeData, int writeType);

    BaseStats setNotificationByUuid(UUID serviceUUID, UUID characteristicUUID, boolean enable);

    BaseStats requestMtu(int mtu);

    void setDeviceStateCallback(DeviceStateCallback callback);

    void setGattCallback(GattEventCallback callback);
}
