package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The radio side of a GATT client on Robolectric: a BluetoothGatt shadow that connects to the fake
 * peripheral registered for its address, discovers its services, answers reads from the
 * characteristic values, stores writes and lets the peripheral answer them with notifications.
 * Every answer comes on a radio thread, as from the Bluetooth stack.
 */
@Implements(BluetoothGatt.class)
public class FakePeripheral extends ShadowBluetoothGatt {

    /** A peripheral: its services (values set on the characteristics) and its answer to writes. */
    public static class Device {
        public final List<BluetoothGattService> services = new ArrayList<>();
        public final List<byte[]> written = new ArrayList<>();
        FakePeripheral link;

        public BluetoothGattCharacteristic add(UUID service, UUID characteristic, byte[] value) {
            BluetoothGattService s = null;
            for (BluetoothGattService e : services) if (e.getUuid().equals(service)) s = e;
            if (s == null) services.add(s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY));
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(characteristic, 0x3A, 0x11);
            c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0x11));
            c.setValue(value);
            s.addCharacteristic(c);
            return c;
        }

        /** Called for each write; the default answers nothing. */
        protected void onWrite(BluetoothGattCharacteristic characteristic, byte[] value) { }

        /** Sends a notification (or indication) of the characteristic with the value. */
        public void notify(UUID characteristic, byte[] value) {
            FakePeripheral l = link;
            l.radio(() -> {
                BluetoothGattCharacteristic c = l.find(characteristic);
                c.setValue(value);
                l.getGattCallback().onCharacteristicChanged(l.gatt, c);
            });
        }
    }

    public static final Map<String, Device> devices = new HashMap<>();
    private static final ExecutorService radio = Executors.newSingleThreadExecutor();

    @RealObject BluetoothGatt gatt;

    void radio(Runnable r) {
        radio.execute(() -> {
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
            r.run();
        });
    }

    Device device() {
        return devices.get(gatt.getDevice().getAddress());
    }

    BluetoothGattCharacteristic find(UUID uuid) {
        for (BluetoothGattService s : device().services) {
            BluetoothGattCharacteristic c = s.getCharacteristic(uuid);
            if (c != null) return c;
        }
        return null;
    }

    @Override
    public void setGattCallback(BluetoothGattCallback callback) {
        super.setGattCallback(callback);
        Device d = device();
        if (d == null) return;
        d.link = this;
        for (BluetoothGattService s : d.services) addDiscoverableService(s);
        radio(() -> callback.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED));
    }

    @Implementation
    @Override
    protected void disconnect() {
        BluetoothGattCallback callback = getGattCallback();
        radio(() -> callback.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED));
    }

    @Implementation
    @Override
    protected boolean discoverServices() {
        radio(() -> getGattCallback().onServicesDiscovered(gatt, 0));
        return true;
    }

    @Implementation
    @Override
    protected List<BluetoothGattService> getServices() {
        return device() == null ? new ArrayList<>() : device().services;
    }

    @Implementation
    @Override
    protected BluetoothGattService getService(UUID uuid) {
        for (BluetoothGattService s : getServices()) if (s.getUuid().equals(uuid)) return s;
        return null;
    }

    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        radio(() -> getGattCallback().onCharacteristicRead(gatt, characteristic, 0));
        return true;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        device().written.add(value);
        radio(() -> {
            getGattCallback().onCharacteristicWrite(gatt, characteristic, 0);
            device().onWrite(characteristic, value);
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        return true;
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        radio(() -> getGattCallback().onDescriptorWrite(gatt, descriptor, 0));
        return true;
    }

    @Implementation
    @Override
    protected boolean readDescriptor(BluetoothGattDescriptor descriptor) {
        radio(() -> getGattCallback().onDescriptorRead(gatt, descriptor, 0));
        return true;
    }

    @Implementation
    @Override
    protected boolean requestMtu(int mtu) {
        radio(() -> getGattCallback().onMtuChanged(gatt, mtu, 0));
        return true;
    }
}
