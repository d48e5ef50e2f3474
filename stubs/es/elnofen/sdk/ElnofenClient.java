package es.elnofen.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import bluetooth.BluetoothHelper;
import listeners.BraceletListener;
import listeners.ConnectionListener;
import listeners.DeviceScanListener;
import listeners.HeartDeviceListener;
import listeners.OximeterListener;
import listeners.ThermometerListener;

/**
 * Stand-in for the Elnofen device SDK client (es.elnofen.sdk, not served). Connects to a device of
 * a type (0/3 blood pressure, 1 bracelet, 2 pulse oximeter, 4 thermometer) by address over GATT,
 * reports the status (-1 disconnected, 1 connecting, 2 connected) and errors (-8 Bluetooth off,
 * -1 timeout) to the connection listener, subscribes to the standard measurement characteristic of
 * the type and hands each value to the type's listener.
 */
public class ElnofenClient {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID TEMPERATURE = UUID.fromString("00002a1c-0000-1000-8000-00805f9b34fb");
    private static final UUID BLOOD_PRESSURE = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
    private static final UUID PLX_SPOT_CHECK = UUID.fromString("00002a5e-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, BluetoothGatt> connections = new HashMap<>();
    private final Map<Integer, Boolean> connected = new HashMap<>();
    private ConnectionListener connectionListener;
    private ThermometerListener thermometerListener;
    private OximeterListener oximeterListener;
    private HeartDeviceListener heartListener;

    public ElnofenClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    public void setScanListener(DeviceScanListener listener) {
    }

    public void setBraceletListener(BraceletListener listener) {
    }

    public void setThermometerDeviceListener(ThermometerListener listener) {
        this.thermometerListener = listener;
    }

    public void setOximeterDeviceListener(OximeterListener listener) {
        this.oximeterListener = listener;
    }

    public void setHeartDeviceListener(HeartDeviceListener listener) {
        this.heartListener = listener;
    }

    public boolean isDeviceConnected(int deviceType) {
        return Boolean.TRUE.equals(connected.get(deviceType));
    }

    public void connectDevice(final int deviceType, int timeoutMillis, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            error(deviceType, -8);
            return;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            error(deviceType, -1);
            return;
        }
        disconnectDevice(deviceType);
        status(deviceType, 1);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        BluetoothGatt gatt = device.connectGatt(context, false, new Callback(deviceType, address));
        connections.put(deviceType, gatt);
        handler.postDelayed(() -> {
            if (connections.get(deviceType) == gatt && !isDeviceConnected(deviceType)) {
                disconnectDevice(deviceType);
                error(deviceType, -1);
            }
        }, timeoutMillis);
    }

    public void disconnectDevice(int deviceType) {
        BluetoothGatt gatt = connections.remove(deviceType);
        boolean wasConnected = Boolean.TRUE.equals(connected.remove(deviceType));
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            if (wasConnected) {
                status(deviceType, -1);
            }
        }
    }

    private void error(int deviceType, int code) {
        if (connectionListener != null) {
            connectionListener.deviceOnConnectionError(deviceType, code);
        }
    }

    private void status(int deviceType, int status) {
        if (connectionListener != null) {
            connectionListener.deviceOnConnectionChanged(deviceType, status);
        }
    }

    private class Callback extends BluetoothGattCallback {
        private final int deviceType;
        private final String address;

        Callback(int deviceType, String address) {
            this.deviceType = deviceType;
            this.address = address;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            handler.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connected.put(deviceType, true);
                    BluetoothHelper.saveAddress(context, address);
                    status(deviceType, 2);
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    connected.remove(deviceType);
                    status(deviceType, -1);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            UUID wanted = deviceType == 4 ? TEMPERATURE : deviceType == 2 ? PLX_SPOT_CHECK : BLOOD_PRESSURE;
            for (BluetoothGattService service : gatt.getServices()) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(wanted);
                if (characteristic != null) {
                    gatt.setCharacteristicNotification(characteristic, true);
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    }
                    return;
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            handler.post(() -> deliver(c));
        }

        private void deliver(BluetoothGattCharacteristic c) {
            int flags = c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            if (TEMPERATURE.equals(c.getUuid()) && thermometerListener != null) {
                // Through its decimal text, so 36.6f is handed on as 36.6.
                thermometerListener.onThermometerDeviceResult(0, flags & 1,
                        Double.parseDouble(String.valueOf(c.getFloatValue(BluetoothGattCharacteristic.FORMAT_FLOAT, 1))));
            } else if (PLX_SPOT_CHECK.equals(c.getUuid()) && oximeterListener != null) {
                oximeterListener.oximeterDeviceOnResult(new PulsioximeterReading(
                        Math.round(c.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 1)),
                        Math.round(c.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 3))));
            } else if (BLOOD_PRESSURE.equals(c.getUuid()) && heartListener != null) {
                int pulseOffset = (flags & 0x02) != 0 ? 14 : 7;
                int pulse = (flags & 0x04) != 0
                        ? Math.round(c.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, pulseOffset)) : 0;
                heartListener.heartDeviceOnResult(new ObrerexReading(
                        Math.round(c.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 1)),
                        Math.round(c.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 3)), pulse));
            }
        }
    }
}
