/*
 * Plays the monitor's side of the Bluetooth link under Robolectric for the IPD tests. bindService
 * must run before the activity is built, so that the activity's service binding receives the
 * OnBLEService binder. connect must run after the activity has asked to connect to ADDRESS,
 * because it takes the last GATT opened for that device. feed then delivers frames through the
 * GATT callback the service registered and idles the main looper so the posted handling runs.
 */
package com.fennerio.admin.apps.health.ipd.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.os.Looper;

import com.zendatro.whealthService.OnBLEService;

import java.util.List;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The Linktop monitor as the tests see it: the stand-in service bound, its GATT link, the frames it notifies. */
public final class LinktopMonitor {

    public static final String ADDRESS = "8C:DE:52:00:11:22";

    private LinktopMonitor() {
    }

    /** Robolectric starts no service for bindService: the stand-in is created and handed to the binding. */
    public static void bindService() {
        Application app = RuntimeEnvironment.getApplication();
        // The default adapter is switched on so the code under test sees Bluetooth as enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        OnBLEService service = Robolectric.buildService(OnBLEService.class).create().get();
        // Registers the created OnBLEService's binder for that component, so a bindService for it
        // is answered with this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OnBLEService.class), service.onBind(null));
    }

    /** The monitor (a notify and a write characteristic) answers the service's connect. */
    public static BluetoothGatt connect() {
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).getBluetoothGatts();
        // The last GATT in the list is the most recent connection to ADDRESS; any earlier ones are
        // ignored.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        // The service offers one notify and one write characteristic to discovery.
        shadowOf(gatt).addDiscoverableService(service);
        // Reports the link to ADDRESS as connected through the registered callback.
        shadowOf(gatt).notifyConnection(ADDRESS);
        return gatt;
    }

    /** A frame the monitor notifies: command byte, then its payload. */
    public static void feed(BluetoothGatt gatt, int... frame) {
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            // Each int is cut to its low byte, so values like 0xF0 can be written unsigned and
            // become -16 as a byte.
            bytes[i] = (byte) frame[i];
        }
        feed(gatt, bytes);
    }

    public static void feed(BluetoothGatt gatt, byte[] frame) {
        // Every frame arrives on a new notify characteristic that carries only the frame as its
        // value.
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Battery reply: level report of 3043 counts (about 3678 mV), the 15% band. */
    public static final int[] BATTERY_15 = {15, 0, 0x0B, 0xE3};
}
