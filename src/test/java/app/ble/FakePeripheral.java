/*
 * Stands in for the Android Bluetooth stack in Robolectric tests. When the app's GATT client
 * attaches its callback, the shadow looks up the Device registered in the static devices map under
 * the remote address, links itself to it and answers each GATT request through the client's
 * callback. All answers go to one shared single-thread executor after a short delay, so they
 * arrive in request order and only after the request method has returned. A Device records writes
 * and can push notifications back through the shadow it is linked to. A test uses bluetoothOn to
 * set up, await to wait for results and stopRadio to finish.
 */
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
        /**
         * Services reported to discovery and searched by find; getServices hands out this same
         * list, so later changes are seen by the client.
         */
        public final List<BluetoothGattService> services = new ArrayList<>();
        /**
         * Each written value in write order, added on the calling thread before the write is
         * answered; kept for the device's whole lifetime, across connections.
         */
        public final List<byte[]> written = new ArrayList<>();
        /**
         * The shadow of the latest connection to this device, set when the client attaches its
         * callback; null until then, so notify works only after a connect.
         */
        FakePeripheral link;

        /**
         * Reuses the service with this UUID if one exists (the last match wins), otherwise appends
         * a new primary service; each call adds a new characteristic, even for a UUID already
         * present.
         */
        public BluetoothGattCharacteristic add(UUID service, UUID characteristic, byte[] value) {
            BluetoothGattService s = null;
            for (BluetoothGattService e : services) if (e.getUuid().equals(service)) s = e;
            if (s == null) services.add(s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY));
            // Properties and permissions are the same for every characteristic made here.
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(characteristic, 0x3A, 0x11);
            // Each characteristic gets the descriptor with the standard 0x2902 UUID, the one a
            // client writes to switch notifications on, so writeDescriptor has a target.
            c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0x11));
            c.setValue(value);
            s.addCharacteristic(c);
            return c;
        }

        /** Called for each write; the default answers nothing. */
        protected void onWrite(BluetoothGattCharacteristic characteristic, byte[] value) { }

        /** Called for each descriptor write (e.g. notifications switched on); the default answers nothing. */
        protected void onDescriptorWrite(BluetoothGattDescriptor descriptor) { }

        /** Sends a notification (or indication) of the characteristic with the value. */
        public void notify(UUID characteristic, byte[] value) {
            // Link is read once, at call time; the value is set on the radio thread just before
            // the change callback, so a read queued earlier still answers with the old value.
            FakePeripheral l = link;
            l.radio(() -> {
                BluetoothGattCharacteristic c = l.find(characteristic);
                c.setValue(value);
                // The two-argument callback takes the value from the characteristic itself, which
                // is why it is set first.
                l.getGattCallback().onCharacteristicChanged(l.gatt, c);
            });
        }
    }

    /**
     * Keyed by remote address; static, so entries outlive a test unless replaced, and each test
     * registers its own address.
     */
    public static final Map<String, Device> devices = new HashMap<>();
    /**
     * One thread shared by every shadow and test: answers never overlap and run in the order they
     * were queued.
     */
    private static final ExecutorService radio = Executors.newSingleThreadExecutor();

    /**
     * The real BluetoothGatt behind this shadow; passed back in every callback so the client sees
     * its own object.
     */
    @RealObject BluetoothGatt gatt;

    /**
     * Registers the peripheral as bonded, turns Bluetooth on and lets the test clock run until the
     * manager's GATT server is up (1 to 2 s after), so connects are served.
     */
    public static app.ble.BleManager bluetoothOn(android.content.Context context, String address, Device device) throws InterruptedException {
        // Registered before any connect, so setGattCallback finds the device.
        devices.put(address, device);
        android.bluetooth.BluetoothAdapter adapter = ((android.bluetooth.BluetoothManager)
                context.getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter();
        // From here the remote device reports itself bonded.
        org.robolectric.Shadows.shadowOf(adapter.getRemoteDevice(address)).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
        // The manager exists before the adapter is enabled and the state-change broadcast is sent.
        app.ble.BleManager manager = app.ble.BleManager.getInstance(context);
        org.robolectric.Shadows.shadowOf(adapter).setEnabled(true);
        context.sendBroadcast(new android.content.Intent(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE, android.bluetooth.BluetoothAdapter.STATE_ON));
        // Delivers the queued broadcast; the loop after it then waits in real time until the
        // manager reports state 2.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        while (manager.getBluetoothState() != 2) Thread.sleep(10);
        // The real sleeps around the clock jump let background threads act before and after it.
        Thread.sleep(100);
        // Robolectric's SystemClock.sleep moves the test clock by 2 s instead of waiting, which
        // fires timers due within that span.
        android.os.SystemClock.sleep(2000);
        Thread.sleep(100);
        return manager;
    }

    /** Waits for the latch, idling the main looper and running the test clock that the state machines' timers use. */
    /**
     * Ends a radio test: the device connections' handler threads quit and their running actions
     * finish, so no connection of this test acts while a later test creates its application (each
     * test connects its own address).
     */
    public static void stopRadio() throws InterruptedException {
        // Quits the connection handler threads, found by their name prefixes, so they process no
        // further messages.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (thread instanceof android.os.HandlerThread && (name.startsWith("BLE:") || name.startsWith("BLE_DEVICE_CALLBACK_"))) {
                ((android.os.HandlerThread) thread).quit();
            }
        }
        // Action threads cannot be quit like handler threads; their state is reached by reflection
        // and its token cancelled, then each gets up to 5 s to end.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("DO_THREAD_")) {
                // a running action (e.g. the disconnect loop) ends when its state's token is cancelled
                try {
                    // getDeclaredField looks only at the thread's own class, so the field must be
                    // declared there; the same holds for cancelToken and the cancel method.
                    java.lang.reflect.Field activity = thread.getClass().getDeclaredField("activity");
                    activity.setAccessible(true);
                    Object state = activity.get(thread);
                    java.lang.reflect.Field token = state.getClass().getDeclaredField("cancelToken");
                    token.setAccessible(true);
                    Object cancellation = token.get(state);
                    java.lang.reflect.Method cancel = cancellation.getClass().getDeclaredMethod("cancel");
                    cancel.setAccessible(true);
                    cancel.invoke(cancellation);
                } catch (ReflectiveOperationException e) {
                    // A renamed field or method fails the test here instead of leaving a thread
                    // running.
                    throw new AssertionError(e);
                }
                // join does not throw on timeout; a thread still alive after 5 s is left running.
                thread.join(5000);
            }
        }
    }

    /**
     * Up to 100 rounds, each delivering main-looper messages, moving the test clock 100 ms for
     * timers and waiting up to 100 ms of real time, so about 10 s of each clock at most; returns
     * false rather than throwing when the latch is still open.
     */
    public static boolean await(java.util.concurrent.CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 100 && latch.getCount() > 0; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            android.os.SystemClock.sleep(100);
            latch.await(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return latch.getCount() == 0;
    }

    /**
     * Every answer goes through here; the 10 ms real delay lets the calling GATT method return
     * first, and an interrupt of the radio thread drops the task.
     */
    void radio(Runnable r) {
        radio.execute(() -> {
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
            r.run();
        });
    }

    /**
     * Null when no device is registered for the address; getServices and setGattCallback check for
     * that.
     */
    Device device() {
        return devices.get(gatt.getDevice().getAddress());
    }

    /**
     * First characteristic with the UUID across the device's services, in list order; null when
     * none has it.
     */
    BluetoothGattCharacteristic find(UUID uuid) {
        for (BluetoothGattService s : device().services) {
            BluetoothGattCharacteristic c = s.getCharacteristic(uuid);
            if (c != null) return c;
        }
        return null;
    }

    /**
     * Acts as the connect: once the client's callback is set, a registered device is linked, its
     * services made discoverable and a connected state with status 0 reported on the radio thread.
     */
    @Override
    public void setGattCallback(BluetoothGattCallback callback) {
        super.setGattCallback(callback);
        Device d = device();
        // With no device for the address nothing is answered, so the client never hears of a
        // connection.
        if (d == null) return;
        d.link = this;
        for (BluetoothGattService s : d.services) addDiscoverableService(s);
        radio(() -> callback.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED));
    }

    @Implementation
    @Override
    protected void disconnect() {
        // Read now, on the caller's thread, so the queued answer goes to the callback in place at
        // disconnect time.
        BluetoothGattCallback callback = getGattCallback();
        radio(() -> callback.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED));
        // and the link drops, which ends the connection's disconnect loop
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(
                android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, gatt.getDevice()));
    }

    @Implementation
    @Override
    protected boolean discoverServices() {
        // Services were made discoverable when the callback was set; this only reports success.
        radio(() -> getGattCallback().onServicesDiscovered(gatt, 0));
        return true;
    }

    @Implementation
    @Override
    protected List<BluetoothGattService> getServices() {
        // The device's own list, not a copy; with no device, a fresh empty list each call.
        return device() == null ? new ArrayList<>() : device().services;
    }

    @Implementation
    @Override
    protected BluetoothGattService getService(UUID uuid) {
        // First service with the UUID; null when none has it.
        for (BluetoothGattService s : getServices()) if (s.getUuid().equals(uuid)) return s;
        return null;
    }

    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Answers with whatever value the characteristic holds, set by add or notify; a read never
        // changes it.
        radio(() -> getGattCallback().onCharacteristicRead(gatt, characteristic, 0));
        return true;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Taken now, before the client can reuse the characteristic for its next write.
        byte[] value = characteristic.getValue();
        device().written.add(value);
        // onWrite runs after the write callback on the same thread, and any notify it sends queues
        // behind, so the client sees the write confirmed before the answer.
        radio(() -> {
            getGattCallback().onCharacteristicWrite(gatt, characteristic, 0);
            device().onWrite(characteristic, value);
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        // Nothing to switch: notify delivers whether or not the client enabled notifications.
        return true;
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        // The device hears of the descriptor write only after the client's callback, so a notify
        // from onDescriptorWrite arrives after the confirmation.
        radio(() -> {
            getGattCallback().onDescriptorWrite(gatt, descriptor, 0);
            device().onDescriptorWrite(descriptor);
        });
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
        // Grants exactly the MTU asked for, with status 0.
        radio(() -> getGattCallback().onMtuChanged(gatt, mtu, 0));
        return true;
    }
}
