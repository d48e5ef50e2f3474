/*
 * Runs the app's Bluetooth LE stack against FakePeripheral, a Robolectric shadow that plays the
 * remote device and the radio. The first test starts with a scan and a connect refused while the
 * adapter is off. It then turns the adapter on, scans, connects, waits for state 48, reads a
 * characteristic, enables notifications and makes a write that the fake answers by notification.
 * Connection callbacks land in the events queue, and next hands them out one at a time. The second
 * test checks that settings passed to OhqBleManager start the extra GATT server services.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Bundle;

import app.bluetooth.uuids.BleUuids;
import app.bluetooth.uuids.CharacteristicUuids;
import app.util2.BaseStats;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.DeviceController;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Scan, connect, service discovery, read/write/notify through BleManager and BleGattClient. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakePeripheral.class)
public class BleGattTest {

    /**
     * Key under which the fake peripheral is registered, and the address the scanned device must
     * report.
     */
    static final String ADDRESS = "00:5F:BF:00:00:01";
    final Context context = RuntimeEnvironment.getApplication();
    final BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    /**
     * Holds mixed types, Integer states, byte[] values and the string "written", so callers cast
     * what next returns.
     */
    final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();

    /** Receives what the connection reports: state codes and characteristic values. */
    final DeviceController receiver = new DeviceController() {
        // Only the new state is queued; the old state and the event code are dropped.
        @Override public void onDeviceStateChanged(int oldState, int newState, int event, BaseStats result) { events.add(newState); }
        @Override public void onCharacteristicValue(UUID characteristic, byte[] value, BaseStats result) { events.add(value); }
        // MTU changes are ignored, so they never show up in next's sequence.
        @Override public void onMtuChanged(int mtu, BaseStats result) { }
        @Override public void onCharacteristicWrite(BleCharacteristic c, BaseStats r) { events.add("written"); }
    };

    /**
     * Up to 100 rounds, each running main-looper work, moving the clock 100 ms and waiting up to
     * 100 ms for an event; returns null when none arrives in that time.
     */
    Object next() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            android.os.SystemClock.sleep(100); // the state machines' timers run on the test clock
            Object e = events.poll(100, TimeUnit.MILLISECONDS);
            if (e != null) return e;
        }
        return null;
    }

    @org.junit.After
    public void stopRadio() throws InterruptedException {
        // Runs after each test, so the next one starts with the radio off.
        app.ble.FakePeripheral.stopRadio();
    }

    @Test
    public void scanConnectDiscoverReadWriteAndNotify() throws Exception {
        UUID echo = CharacteristicUuids.nordicUartRxCharacteristic;
        FakePeripheral.Device peripheral = new FakePeripheral.Device() {
            @Override protected void onWrite(BluetoothGattCharacteristic c, byte[] value) {
                // Answers every write with a notification of the first byte and that byte plus
                // one: writing {5} sends {5, 6}.
                notify(CharacteristicUuids.nordicUartTxCharacteristic, new byte[] {value[0], (byte) (value[0] + 1)});
            }
        };
        peripheral.add(BleUuids.batteryService, CharacteristicUuids.batteryLevel, new byte[] {87});
        peripheral.add(BleUuids.nordicUartService, echo, new byte[0]);
        peripheral.add(BleUuids.nordicUartService, CharacteristicUuids.nordicUartTxCharacteristic, new byte[0]);
        FakePeripheral.devices.put(ADDRESS, peripheral);
        BluetoothDevice remote = adapter.getRemoteDevice(ADDRESS);
        // Bonded and named before the scan, which filters on "BLEsmart".
        shadowOf(remote).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(remote).setName("BLEsmart_0001");

        // Bluetooth off: the scan is refused, and so is a connect
        shadowOf(adapter).setEnabled(false);
        BleManager manager = BleManager.getInstance(context);
        LinkedBlockingQueue<BleDevice> found = new LinkedBlockingQueue<>();
        // The refusal comes back as code 2 from both startScan and connect.
        assertEquals(2, manager.startScan(null, new String[] {"BLEsmart"}, 10, (d, rssi, data, r) -> found.add(d)).getCode());
        assertEquals(2, manager.getRemoteDevice(ADDRESS).connect(0, 30).getCode());

        shadowOf(adapter).setEnabled(true);
        // The broadcast is sent by hand so components listening for adapter state see it turned
        // on.
        context.sendBroadcast(new android.content.Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        byte[] advert = {14, 9, 'B', 'L', 'E', 's', 'm', 'a', 'r', 't', '_', '0', '0', '0', '1'};
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(remote, ScanRecord.parseFromBytes(advert), -60, 0L));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        while (manager.getBluetoothState() != 2) Thread.sleep(10);
        Thread.sleep(100);
        android.os.SystemClock.sleep(2000); // the GATT server starts 1 to 2 s after Bluetooth is on
        assertTrue(manager.startScan(null, new String[] {"BLEsmart"}, 10, (d, rssi, data, r) -> found.add(d)).isZero());
        // The scan callback queues each device found; poll waits up to 10 s for the first.
        BleDevice device = found.poll(10, TimeUnit.SECONDS);
        assertEquals(ADDRESS, device.getAddress());

        // Both callbacks go to receiver, so state changes and characteristic values arrive in the
        // same queue.
        device.setDeviceStateCallback(receiver);
        device.setGattCallback(receiver);
        assertTrue(device.connect(1, 30).isZero());
        Object state;
        // Skips intermediate states until 48 arrives, or stops on null if next times out, in which
        // case the assert below fails.
        do state = next(); while (state != null && !Integer.valueOf(48).equals(state));
        assertEquals(48, state);

        assertTrue(device.readCharacteristicByUuid(BleUuids.batteryService, CharacteristicUuids.batteryLevel).isZero());
        // The read value arrives through onCharacteristicValue as the 87 set on the fake.
        assertArrayEquals(new byte[] {87}, (byte[]) next());
        // Notifications on the TX characteristic are enabled before the write so the fake's echo
        // is delivered.
        assertTrue(device.setNotificationByUuid(BleUuids.nordicUartService, CharacteristicUuids.nordicUartTxCharacteristic, true).isZero());
        assertTrue(device.writeCharacteristicByUuid(BleUuids.nordicUartService, echo, new byte[] {5}, 2).isZero());
        // The write confirmation is expected before the echo notification.
        assertEquals("written", next());
        assertArrayEquals(new byte[] {5, 6}, (byte[]) next());
        // The fake recorded exactly the byte written.
        assertArrayEquals(new byte[] {5}, peripheral.written.get(0));
        assertNull(server(manager).ctsServer); // the server is running (connects are served), without the CTS/New-Alert services
        assertNull(server(manager).cansServer); // that the settings leave off by default
    }

    /**
     * Reads the manager's private gattServer field through reflection.
     */
    static BleGattServer server(BleManager manager) throws Exception {
        java.lang.reflect.Field f = BleManager.class.getDeclaredField("gattServer");
        f.setAccessible(true);
        return (BleGattServer) f.get(manager);
    }

    @Test
    public void currentTimeAndNewAlertServersStartWhenTheSettingsEnableThem() throws Exception {
        Bundle settings = new Bundle();
        settings.putBoolean("bleCTSServerEnabled", true);
        settings.putBoolean("bleCANSServerEnabled", true);
        // Set before bluetoothOn, so the server that starts there sees both services enabled.
        OhqBleManager.setParameter(settings);
        try {
            BleGattServer server = server(FakePeripheral.bluetoothOn(context, "00:5F:BF:00:00:02", new FakePeripheral.Device()));
            // Polls up to 50 times at 100 ms, about 5 s in all.
            for (int i = 0; i < 50 && server.cansServer == null; i++) Thread.sleep(100); // New Alert starts 500 ms (real time) after Current Time
            // The Current Time service must offer the current-time characteristic, and the New
            // Alert notification characteristic must carry its client configuration descriptor.
            assertNotNull(server.ctsServer.getService(BleUuids.CTS_SERVICE).getCharacteristic(CharacteristicUuids.CURRENT_TIME));
            assertNotNull(server.cansServer.getService(BleUuids.CANS_SERVICE).getCharacteristic(CharacteristicUuids.CANS_NOTIFICATION)
                    .getDescriptor(app.bluetooth.uuids.GattDescriptorUuids.clientCharacteristicConfiguration));
        } finally {
            settings.putBoolean("bleCTSServerEnabled", false); // the settings are static: back to the defaults
            settings.putBoolean("bleCANSServerEnabled", false);
            OhqBleManager.setParameter(settings);
        }
    }
}
