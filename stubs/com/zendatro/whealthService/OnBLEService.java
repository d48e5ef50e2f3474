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
import com.zendatro.whealthService.task.BodyTemperatureTask;
import com.zendatro.whealthService.task.EcgTask;
import com.zendatro.whealthService.task.OxTestTask;

import java.util.Arrays;

/**
 * Stand-in for the Linktop health monitor service (com.zendatro.whealthService.OnBLEService, a
 * vendor SDK that is not served). Its device scanner reports the monitors a BLE scan finds (message 7) and connects to one by address over GATT
 * and sends "BLE_STATUS_BROADCAST" (3 connected, 4 disconnected, 6 notifications enabled); its
 * command sender writes a command byte and payload to the monitor's writable characteristic. Each
 * notified frame is a command byte and its payload, handed to the SDK's task for that command:
 * 15 battery (BatteryTask), 2 body temperature (BodyTemperatureTask), 4 oximetry (OxTestTask, whose
 * SpO2 comes from CalSPO2 below), 5 ECG (EcgTask: module query reply, or ECG packets while measuring).
 * The modules start those tasks: bpMeasureModule the temperature, oxModule the oximetry, ecgMeasure
 * (with measureModule's callback) the ECG. heartRateModule (blood pressure) only keeps its state:
 * the SDK's blood-pressure monitor is not in the code.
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

    private final BodyTemperatureTask temperatureTask = new BodyTemperatureTask(this);
    private final OxTestTask oxTask = new OxTestTask(this);
    private final EcgTask ecgTask = new EcgTask(this);
    private boolean autoReconnect;

    public final Module measureModule = new Module() {
        @Override
        public void stop() {
            super.stop();
            if (ecgTask.isRunning()) {
                ecgTask.stopEcg();
            }
        }
    };
    public final Module bpModule = new Module();
    public final Module heartRateModule = new Module();
    public final Module bpMeasureModule = new Module() {
        @Override
        public void start() {
            super.start();
            temperatureTask.setHandler(handler);
            temperatureTask.reset();
        }
    };
    public final Module oxModule = new Module() {
        @Override
        public void start() {
            super.start();
            oxTask.setHandler(handler);
            oxTask.startTest();
        }

        @Override
        public void stop() {
            super.stop();
            oxTask.stopTest();
        }
    };
    public final Module ecgMeasure = new Module() {
        @Override
        public void start() {
            super.start();
            ecgTask.initProcessor(measureModule.callback);
            ecgTask.startEcg();
        }
    };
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
                if (autoReconnect) {
                    gatt.connect();
                }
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
            if (value == null || value.length < 2) {
                return;
            }
            byte[] payload = Arrays.copyOfRange(value, 1, value.length);
            switch (value[0]) {
                case 15:
                    new BatteryTask(OnBLEService.this).handleBatteryData(payload);
                    break;
                case 2:
                    temperatureTask.parseBodyTemp(payload);
                    break;
                case 4:
                    // The task rescans its whole buffer on each false call: each frame is held alone
                    // (true clears the buffer), then scanned, so no sample is counted twice.
                    oxTask.processData(payload, true);
                    oxTask.processData(new byte[0], false);
                    break;
                case 5:
                    if (ecgTask.isRunning()) {
                        ecgTask.parseEcgPackets(payload);
                    } else {
                        ecgTask.handleModuleQuery(payload);
                    }
                    break;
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

    public void handleStatus(int status) {
        status(status);
    }

    public boolean connectDevice(String address) {
        return deviceScanner.connect(address);
    }

    public void disconnectDevice() {
        deviceScanner.disconnect();
    }

    public boolean isConnected() {
        return deviceScanner.gatt != null;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    /** Delivers a task's result message to the handler a caller set (none: dropped). */
    public void sendMessage(Handler handler, Message message) {
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /** Samples a second of the oximeter's red and infrared channels. */
    private static final int OX_SAMPLE_RATE = 100;

    /**
     * SpO2 from the red and infrared samples by the ratio of ratios (110 - 25 R, R = (AC/DC red) /
     * (AC/DC infrared), AC peak to peak, DC the mean), heart rate from the infrared pulses (rising
     * crossings of the mean): {heart rate, SpO2}; {0, 0} when there is no pulse. The current
     * (0 normal, 1 75mA) does not change the calculation here.
     */
    public static double[] CalSPO2(int[] red, int[] ir, int current) {
        double[] r = acDc(red);
        double[] i = acDc(ir);
        if (r[0] == 0 || r[1] == 0 || i[0] == 0 || i[1] == 0) {
            return new double[] {0, 0};
        }
        double ratio = (r[0] / r[1]) / (i[0] / i[1]);
        double spo2 = Math.max(0, Math.min(100, 110 - 25 * ratio));
        int beats = 0;
        int first = -1;
        int last = -1;
        for (int k = 1; k < ir.length; k++) {
            if (ir[k - 1] < i[1] && ir[k] >= i[1]) {
                if (first < 0) {
                    first = k;
                }
                last = k;
                beats++;
            }
        }
        if (beats < 2) {
            return new double[] {0, 0};
        }
        return new double[] {(beats - 1) * 60.0 * OX_SAMPLE_RATE / (last - first), spo2};
    }

    private static double[] acDc(int[] samples) {
        double sum = 0;
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int v : samples) {
            sum += v;
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        return new double[] {max - min, sum / samples.length};
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
