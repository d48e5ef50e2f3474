/*
 * Stands in for rxandroidble's client with a map of peripherals keyed by MAC address, each backed
 * by a Robolectric BluetoothDevice. install swaps it into the application singleton, so it has to
 * run before the code under test fetches its client. Tests call add to make a peripheral advertise
 * a name and hold one frame per characteristic. The scan emits advertising peripherals in the
 * order they were added, and getBleDevice hands out each peripheral's RxBleDevice proxy. That
 * proxy's connection answers notification or indication setup with the stored frame and records
 * writes. Unmodelled methods throw UnsupportedOperationException.
 */
package com.fennerio.admin.apps.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.fennerio.admin.AppSingleton;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleScanResult;
import com.polidea.rxandroidble2.exceptions.BleCharacteristicNotFoundException;
import com.polidea.rxandroidble2.scan.BackgroundScanner;
import com.polidea.rxandroidble2.scan.IsConnectable;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * rxandroidble's client over peripherals in range: each advertises its name while scanned, answers an
 * indication or notification set up on one of its characteristics with the frames it holds (as the
 * A&D and Nonin devices send their reading once it is enabled), and takes writes only once bonded.
 */
public final class FakeBle extends RxBleClient {

    /**
     * The insertion order of this map is the order in which the scan reports peripherals.
     */
    public final Map<String, Peripheral> devices = new LinkedHashMap<>();

    /** Puts this client in place of the application's real one. */
    public static FakeBle install() throws Exception {
        FakeBle client = new FakeBle();
        // The field is private, so reflection replaces it on the existing singleton instance.
        Field field = AppSingleton.class.getDeclaredField("bleClient");
        field.setAccessible(true);
        field.set(AppSingleton.getInstance(), client);
        return client;
    }

    /**
     * Calling add again for the same address reuses the peripheral and puts or replaces the frame
     * for that characteristic, since each characteristic holds a single frame.
     */
    public Peripheral add(String address, String name, UUID characteristic, byte[] frame) {
        Peripheral peripheral = getPeripheral(address);
        shadowOf(peripheral.device).setName(name);
        peripheral.frames.put(characteristic, frame);
        peripheral.advertising = true;
        return peripheral;
    }

    Peripheral getPeripheral(String address) {
        // Creates a silent peripheral on first use, so an unknown address yields a device that
        // neither advertises nor holds frames.
        return devices.computeIfAbsent(address, Peripheral::new);
    }

    public static final class Peripheral {
        public final BluetoothDevice device;
        final Map<UUID, byte[]> frames = new HashMap<>();
        public final Map<UUID, byte[]> written = new HashMap<>();
        /**
         * Starts at DISCONNECTED and, being a BehaviorSubject, replays the current state to each
         * new observer.
         */
        final BehaviorSubject<RxBleConnection.RxBleConnectionState> state =
                BehaviorSubject.createDefault(RxBleConnection.RxBleConnectionState.DISCONNECTED);
        boolean advertising;
        final RxBleConnection connection = proxy(RxBleConnection.class, (name, args) -> {
            // Any setup method whose first argument is a UUID: the outer observable emits one
            // inner observable, which sends the stored frame and never completes, so the
            // notification stays live. With no frame stored it fails with
            // BleCharacteristicNotFoundException.
            if (name.startsWith("setup") && args[0] instanceof UUID) {
                byte[] frame = frames.get(args[0]);
                return frame == null ? Observable.error(new BleCharacteristicNotFoundException((UUID) args[0]))
                        : Observable.just(Observable.just(frame).concatWith(Observable.never()));
            }
            if (name.equals("writeCharacteristic") && args[0] instanceof UUID) {
                // Writes need the Robolectric device to be bonded; otherwise the Single fails with
                // an IOException and nothing is recorded in written.
                if (getDevice().getBondState() != BluetoothDevice.BOND_BONDED) {
                    return Single.error(new IOException("GATT_INSUFFICIENT_AUTHENTICATION"));
                }
                written.put((UUID) args[0], (byte[]) args[1]);
                return Single.just(args[1]);
            }
            throw new UnsupportedOperationException(name);
        });
        final RxBleDevice rxDevice = proxy(RxBleDevice.class, (name, args) -> {
            switch (name) {
                case "getName": return getDevice().getName();
                case "getMacAddress": return getDevice().getAddress();
                case "getBluetoothDevice": return getDevice();
                case "getConnectionState": return state.getValue();
                case "observeConnectionStateChanges": return state;
                // The connection never completes on its own: subscribing marks it CONNECTED, and
                // disposal or an error marks it DISCONNECTED again.
                case "establishConnection":
                    return Observable.just(connection).concatWith(Observable.never())
                            .doOnSubscribe(d -> state.onNext(RxBleConnection.RxBleConnectionState.CONNECTED))
                            .doFinally(() -> state.onNext(RxBleConnection.RxBleConnectionState.DISCONNECTED));
                default: throw new UnsupportedOperationException(name);
            }
        });

        Peripheral(String address) {
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        }

        BluetoothDevice getDevice() {
            return device;
        }
    }

    interface Answer {
        Object apply(String method, Object[] args) throws Exception;
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Answer answer) {
        // toString is answered here, so logging a proxy never reaches an Answer that would throw
        // for an unknown name.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) ->
                method.getName().equals("toString") ? type.getSimpleName() : answer.apply(method.getName(), args));
    }

    @Override
    public RxBleDevice getBleDevice(String macAddress) {
        return getPeripheral(macAddress).rxDevice;
    }

    @Override
    public Observable<ScanResult> scanBleDevices(ScanSettings scanSettings, ScanFilter... scanFilters) {
        // Settings and filters are ignored: advertising peripherals are emitted at once with RSSI
        // -60, and the stream then stays open until unsubscribed.
        return Observable.fromIterable(devices.values()).filter(p -> p.advertising)
                .map(p -> new ScanResult(p.rxDevice, -60, 0L, ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null,
                        IsConnectable.LEGACY_UNKNOWN))
                .concatWith(Observable.never());
    }

    /**
     * The rest of the client is not modelled and throws if called.
     */
    @Override public Set<RxBleDevice> getBondedDevices() { throw new UnsupportedOperationException(); }
    @Override public Set<RxBleDevice> getConnectedPeripherals() { throw new UnsupportedOperationException(); }
    @Override public Observable<RxBleScanResult> scanBleDevices(UUID... filterServiceUUIDs) { throw new UnsupportedOperationException(); }
    @Override public BackgroundScanner getBackgroundScanner() { throw new UnsupportedOperationException(); }
    @Override public Observable<State> observeStateChanges() { throw new UnsupportedOperationException(); }
    @Override public State getState() { throw new UnsupportedOperationException(); }
    @Override public boolean isScanRuntimePermissionGranted() { throw new UnsupportedOperationException(); }
    @Override public boolean isConnectRuntimePermissionGranted() { throw new UnsupportedOperationException(); }
    @Override public String[] getRecommendedScanRuntimePermissions() { throw new UnsupportedOperationException(); }
    @Override public String[] getRecommendedConnectRuntimePermissions() { throw new UnsupportedOperationException(); }
}
