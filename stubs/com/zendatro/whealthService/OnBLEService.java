package com.zendatro.whealthService;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obrozo.ecg.EcgCallback;
import com.zendatro.whealthService.task.BatteryTask;

import java.util.Arrays;

/**
 * Stand-in for the Linktop health monitor service (com.zendatro.whealthService.OnBLEService, a
 * vendor SDK that is not served). Its device scanner reports the monitors a BLE scan finds (message 7) and connects to one by address over GATT
 * and sends "BLE_STATUS_BROADCAST" (3 connected, 4 disconnected, 6 notifications enabled); its
 * command sender writes a command byte and payload to the monitor's writable characteristic, and a
 * battery reply (command 15) is handed to BatteryTask. The measuring modules only keep their state:
 * the monitor's measuring protocol is not known here.
 */
public class OnBLEService extends Service {

    public class LocalBinder extends Binder {
        public OnBLEService getService() {
            return OnBLEService.this;
        }
    }

    /** A measuring module: a handler for its results and whether it runs. */
    public static class Module {
        Handler handler;
        boolean running;
        int step;
        EcgCallback callback;

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        public void start() {
            running = true;
        }

        public void stop() {
            running = false;
        }

        public void reset() {
            step = 0;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public int getStep() {
            return step;
        }

        public void setCallback(EcgCallback callback) {
            this.callback = callback;
        }

        public void removeCallback() {
            this.callback = null;
        }
    }

    public class DeviceScanner {
        private BluetoothGatt gatt;
        private boolean scanEnabled;

        public boolean initialize() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        }

        public boolean connect(String address) {
            if (!initialize() || !BluetoothAdapter.checkBluetoothAddress(address)) {
                return false;
            }
            disconnect();
            gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                    .connectGatt(OnBLEService.this, false, gattCallback);
            return gatt != null;
        }

        public void disconnect() {
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
                status(4);
            }
        }

        /** While enabled, each monitor found is posted to deviceListHandler as message 7. */
        public void setScanEnabled(boolean enable) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
            if (scanner != null && enable && !scanEnabled) {
                scanner.startScan(scanCallback);
            } else if (scanner != null && !enable && scanEnabled) {
                scanner.stopScan(scanCallback);
            }
            scanEnabled = enable;
        }
    }

    public class CommandSender {
        public void sendCommand(byte command, byte[] payload) {
            BluetoothGatt gatt = deviceScanner.gatt;
            BluetoothGattCharacteristic target = gatt == null ? null : writable(gatt);
            if (target == null) {
                return;
            }
            byte[] frame = new byte[payload.length + 1];
            frame[0] = command;
            System.arraycopy(payload, 0, frame, 1, payload.length);
            target.setValue(frame);
            gatt.writeCharacteristic(target);
        }
    }

    public final Module measureModule = new Module();
    public final Module bpModule = new Module();
    public final Module heartRateModule = new Module();
    public final Module bpMeasureModule = new Module();
    public final Module oxModule = new Module();
    public final Module ecgMeasure = new Module();
    public final DeviceScanner deviceScanner = new DeviceScanner();
    public final CommandSender bleRequest = new CommandSender();
    public Handler deviceListHandler;

    private final LocalBinder binder = new LocalBinder();

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (deviceListHandler != null) {
                Message message = deviceListHandler.obtainMessage(7);
                Bundle data = new Bundle();
                data.putParcelable(BluetoothDevice.EXTRA_DEVICE, result.getDevice());
                data.putInt("RSSI", result.getRssi());
                message.setData(data);
                message.sendToTarget();
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                status(3);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                status(4);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        gatt.setCharacteristicNotification(c, true);
                        status(6);
                        return;
                    }
                }
            }
            status(5);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            byte[] value = c.getValue();
            if (value != null && value.length > 1 && value[0] == 15) {
                new BatteryTask(OnBLEService.this).handleBatteryData(Arrays.copyOfRange(value, 1, value.length));
            }
        }
    };

    private static BluetoothGattCharacteristic writable(BluetoothGatt gatt) {
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if ((c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    return c;
                }
            }
        }
        return null;
    }

    private void status(int status) {
        sendBroadcast(new Intent("BLE_STATUS_BROADCAST").putExtra("BLE_STATUS", status));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
