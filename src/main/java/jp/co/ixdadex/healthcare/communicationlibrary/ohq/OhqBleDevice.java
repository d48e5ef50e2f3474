/*
 * Keeps one instance per BLE device and runs all request and receive work on its own handler
 * thread. That thread alone touches the queue, the in-flight request, its retry count and the
 * receive buffer. Callers queue requests; sendNext takes one, transmit wraps and writes it in
 * pieces and arms the timeout, and receive or the timeout ends it through complete, which reports
 * the result and starts the next. BLE state callbacks reset this work on disconnect and hold the
 * connected report until a larger MTU is granted. Device information reads and the
 * standard-profile callbacks run on the same thread.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import app.ble.BleCharacteristic;
import app.ble.BleDescriptor;
import app.ble.BleDevice;
import app.ble.BleDeviceConnection;
import app.ble.GattService;
import app.bluetooth.uuids.BleUuids;
import app.bluetooth.uuids.CharacteristicUuids;
import app.util2.BaseStats;
import app.util2.BundleUtils;
import app.util2.ByteUtils;
import app.util2.DebugLog;
import listener.ConnectionCallback;
import listener.DeviceDetailsListener;
import listener.DeviceStateListener;
import gattcallback.CharacteristicCallback;
import listener.OhqEventListener;
import result.ResultCodes;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

/**
 * OHQ device over BLE: carries WL commands and system messages to one device, one at a time.
 * <p>
 * On the link each message is an envelope {channel, length (2 bytes, big-endian), payload} and,
 * with ohqUseCheckFlag, a check byte (XOR of all bytes before it). Channel 1 carries a WL frame
 * ({@link WlCommand}), 2 a system message ({@link OhqMessage}; its response starts with the
 * command byte), 3 streamed data from the device. Envelopes are cut into pieces of MTU - 3 bytes,
 * written in order to the WL write characteristic; the device answers with envelopes on the WL
 * notify characteristic, which are joined again. A request without an answer within its wait
 * seconds is sent again up to its retry count, then reported with code 17.
 */
public class OhqBleDevice implements OhqExtendedDeviceInterface, OhqListener, DeviceController {
    private static final String TAG = "OhqBleDevice";

    /**
     * First envelope byte; receive routes a whole envelope by it.
     */
    static final byte CHANNEL_WL = 0x01;
    static final byte CHANNEL_SYSTEM = 0x02;
    static final byte CHANNEL_STREAM = 0x03;

    /**
     * WL link: pieces are written to WL_WRITE, answers come as WL_NOTIFY notifications, which are
     * switched on at connection.
     */
    public static final UUID WL_SERVICE = BleUuids.vendorService;
    public static final UUID WL_WRITE = CharacteristicUuids.vendorCharacteristicDb5b55e0;
    public static final UUID WL_NOTIFY = CharacteristicUuids.vendorCharacteristic49123040;

    /**
     * Keys readDeviceInformation accepts, each mapped to its characteristic in the device
     * information service.
     */
    private static final HashMap<String, UUID> DEVICE_INFORMATION = new HashMap<>();
    static {
        DEVICE_INFORMATION.put("SYSTEM_ID", CharacteristicUuids.systemId);
        DEVICE_INFORMATION.put("SERIAL_NO", CharacteristicUuids.serialNumberString);
        DEVICE_INFORMATION.put("FIRMWARE_REVISION", CharacteristicUuids.firmwareRevisionString);
        DEVICE_INFORMATION.put("SOFTWARE_REVISION", CharacteristicUuids.softwareRevisionString);
    }

    /**
     * Defaults of every new device; setParameter changes only the keys present here.
     */
    private static final Bundle defaultParams = new Bundle();
    static {
        // defaultParams is shared by setParameter and new devices, so both lock on it. 23 is the
        // BLE default MTU, so an ohqMtuSize of 23 never requests a larger one.
        defaultParams.putInt("ohqMtuSize", 23);
        defaultParams.putBoolean("ohqStreamingSupport", false);
        defaultParams.putBoolean("ohqUseCheckFlag", false);
    }

    /**
     * Keyed by BleDevice, so its equals and hashCode decide which instance of() returns; this
     * class only adds entries.
     */
    private static final HashMap<BleDevice, OhqBleDevice> devices = new HashMap<>();

    private final BleDevice bleDevice;
    private final Context context;
    private final Handler handler;
    /**
     * Copy of defaultParams taken at construction, so a later setParameter affects only devices
     * built afterwards.
     */
    private final Bundle options;

    /**
     * commandListener gets WL responses, eventListener system responses and stream data,
     * stateListener state changes.
     */
    private ConnectionCallback commandListener = null;
    private DeviceStateListener stateListener = null;
    private OhqEventListener eventListener = null;
    private gattcallback.ConnectionCallback connectionCallback = null;
    private CharacteristicCallback characteristicCallback = null;

    /**
     * 1..4 as set by notifyState; volatile because enqueue and getDeviceState read it on callers'
     * threads.
     */
    private volatile int state = 1;
    /**
     * Negotiated MTU: 23 until onMtuChanged reports success, and back to 23 on disconnect.
     */
    private int mtu = 23;
    /**
     * 2 means standard profile: WL notifications stay off and enqueue refuses requests.
     */
    private int connectType = 0;
    /**
     * Set while the connected report waits for the answer to an MTU request.
     */
    private boolean awaitingMtu = false;

    /**
     * At most one request is in flight; the rest wait in FIFO order.
     */
    private final LinkedList<Object> queue = new LinkedList<>();
    private Object inFlight = null;
    /**
     * Resends left for inFlight; a retry count of 2 allows up to three transmissions.
     */
    private int retriesLeft = 0;
    /**
     * Notified bytes that do not yet form a whole envelope.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /**
     * State of the single running device information read; a new read replaces it.
     */
    private DeviceDetailsListener detailsListener = null;
    private final LinkedList<String> detailKeys = new LinkedList<>();
    private Bundle details = null;

    private ArrayList<OhqDeviceBase> notificationSettings = new ArrayList<>();

    /**
     * Posted by transmit after the last piece. With retry count 1 and 5 wait seconds: sent, resent
     * after 5 s, then code 17 after 5 s more.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // A null inFlight means the request already ended and this run is stale.
            if (inFlight == null) {
                return;
            }
            if (retriesLeft > 0) {
                retriesLeft--;
                DebugLog.logWarning("[OHQ]", TAG, "timeout", "retry, left ", retriesLeft);
                transmit();
            } else {
                complete(ResultCodes.of(17));
            }
        }
    };

    /**
     * The one OhqBleDevice of a BLE device; null for a null device.
     */
    public static synchronized OhqBleDevice of(BleDevice bleDevice, Context context) {
        if (bleDevice == null) {
            return null;
        }
        // synchronized, so concurrent callers for one device share a single instance and a single
        // handler thread.
        OhqBleDevice device = devices.get(bleDevice);
        if (device == null) {
            device = new OhqBleDevice(bleDevice, context);
            devices.put(bleDevice, device);
        }
        return device;
    }

    /**
     * e.g. ohqMtuSize 185 is taken, while a key unknown to the defaults is dropped.
     */
    public static void setParameter(Bundle params) {
        synchronized (defaultParams) {
            defaultParams.putAll(BundleUtils.filterKeys(params, defaultParams.keySet()));
        }
        DebugLog.logInfo("[OHQ]", TAG, "setParameter", defaultParams);
    }

    private OhqBleDevice(BleDevice bleDevice, Context context) {
        this.bleDevice = bleDevice;
        this.context = context;
        synchronized (defaultParams) {
            // Copied under the lock so a concurrent setParameter cannot be seen half done.
            this.options = new Bundle(defaultParams);
        }
        // Each device starts its own HandlerThread; every Runnable posted below runs on it in
        // order.
        HandlerThread thread = new HandlerThread("OHQBleDevice");
        thread.start();
        handler = new Handler(thread.getLooper());
        // From here on state and GATT events reach this object and are re-posted to the handler.
        bleDevice.setDeviceStateCallback(this);
        bleDevice.setGattCallback(this);
    }

    public void setCommandListener(ConnectionCallback listener) {
        commandListener = listener;
    }

    public void setStateListener(DeviceStateListener listener) {
        stateListener = listener;
    }

    public void setEventListener(OhqEventListener listener) {
        eventListener = listener;
    }

    /**
     * Connects with the given mode (0 first connection, 1 reconnection) and timeout in seconds.
     * Connect type 2 (standard profile) opens no WL channel; the request data is not sent.
     */
    public BaseStats connect(int mode, byte[] requestData, int connectType, int timeoutSec) {
        // Stored before connecting so onDeviceStateChanged sees it when connected is reported.
        this.connectType = connectType;
        return bleDevice.connect(mode, timeoutSec);
    }

    public BaseStats disconnect(BaseStats reason) {
        return bleDevice.cancelConnect(reason);
    }

    /**
     * Reads the device information values of the given keys (SYSTEM_ID as hex, the others as
     * text) and hands them to the listener once all are read, or at the first failed read.
     */
    public void readDeviceInformation(final DeviceDetailsListener listener, final ArrayList<String> keys) {
        // Posted so the detail fields change only on the handler thread, in order with arriving
        // values.
        handler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener = listener;
                details = new Bundle();
                detailKeys.clear();
                detailKeys.addAll(keys);
                readNextDetail();
            }
        });
    }

    /**
     * Queues a WL command; its response comes to the command listener.
     */
    public BaseStats submitCommand(WlCommand wlCommand) {
        // A null command gives null data, which enqueue rejects with code 4.
        return enqueue(wlCommand, wlCommand == null ? null : wlCommand.getCommandData());
    }

    /**
     * Sends a system message; its response comes to the event listener.
     */
    public BaseStats sendMessage(OhqMessage ohqMessage) {
        return enqueue(ohqMessage, ohqMessage == null ? null : ohqMessage.getCommandData());
    }

    public void clearCommandQueue() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Dropped requests, the in-flight one included, get no callback; a late answer to
                // it is logged as unmatched.
                queue.clear();
                handler.removeCallbacks(timeout);
                inFlight = null;
            }
        });
    }

    public SharedPreferences getSharedPreferences(String name) {
        // Private to this app, through the context given to of().
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Largest frame in bytes one notification carries: the MTU less the ATT header.
     */
    public int getMaxFrameLength() {
        // 20 at the default MTU of 23.
        return mtu - 3;
    }

    /**
     * Keeps the OHQ options (ohqMtuSize, ohqUseCheckFlag, ...) and hands all to the BLE device.
     */
    public BaseStats setConnectionOptions(Bundle settings) {
        // Every key is kept; wrap reads ohqUseCheckFlag and connection reads ohqMtuSize from here,
        // so set them before connecting.
        options.putAll(settings);
        return bleDevice.setDeviceParameters(settings);
    }

    /**
     * 1 disconnected, 2 connecting, 3 connected, 4 disconnecting.
     */
    public int getDeviceState() {
        return state;
    }

    public void setNotificationSettings(ArrayList<OhqDeviceBase> settings) {
        notificationSettings = settings;
    }

    /**
     * Standard-profile use (connect type 2): told each state change (1..4).
     */
    public void setConnectionCallback(gattcallback.ConnectionCallback callback) {
        connectionCallback = callback;
    }

    /**
     * Standard-profile use: told notification switches, writes, and values read or notified.
     */
    public void setCharacteristicCallback(CharacteristicCallback callback) {
        characteristicCallback = callback;
    }

    public GattService[] findServices(UUID[] serviceUuids) {
        // These four calls need bleDevice to be a BleDeviceConnection; otherwise the cast throws
        // ClassCastException.
        return ((BleDeviceConnection) bleDevice).searchServices(serviceUuids);
    }

    public BaseStats readCharacteristic(BleCharacteristic characteristic) {
        return ((BleDeviceConnection) bleDevice).readCharacteristic(characteristic);
    }

    public BaseStats writeCharacteristic(BleCharacteristic characteristic, byte[] data, int writeType) {
        return ((BleDeviceConnection) bleDevice).writeCharacteristic(characteristic, data, writeType);
    }

    public BaseStats setNotification(BleCharacteristic characteristic, boolean enable) {
        return ((BleDeviceConnection) bleDevice).setNotificationValue(characteristic, enable);
    }

    /**
     * The device's Bluetooth address ("AA:BB:CC:DD:EE:FF"), from which a System ID is made when
     * the device has none.
     */
    public String getSystemId() {
        return bleDevice.getAddress();
    }

    @Override
    public void onNotificationChanged(final BleCharacteristic characteristic, final BaseStats result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (characteristicCallback != null) {
                    // A switched notification is passed on as onCharacteristicRead, on the handler
                    // thread.
                    characteristicCallback.onCharacteristicRead(characteristic, result);
                }
            }
        });
    }

    @Override
    public void onCharacteristicWrite(final BleCharacteristic characteristic, final BaseStats result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (characteristicCallback != null) {
                    characteristicCallback.onCharacteristicWrite(characteristic, result);
                }
            }
        });
    }

    @Override
    public void onDescriptorRead(BleDescriptor descriptor, byte[] value, BaseStats result) {
        // Descriptor results skip the handler and reach the callback on the calling thread.
        if (characteristicCallback != null) {
            characteristicCallback.onDescriptorRead(descriptor, value, result);
        }
    }

    @Override
    public void onDescriptorWrite(BleDescriptor descriptor, BaseStats result) {
        if (characteristicCallback != null) {
            characteristicCallback.onDescriptorWrite(descriptor, result);
        }
    }

    /**
     * The discovered characteristic of the given UUID, for the standard-profile callback.
     */
    private BleCharacteristic findCharacteristic(UUID uuid) {
        // Takes the first match across the services findServices returns for a null filter; null
        // when none has the UUID.
        for (GattService service : findServices(null)) {
            BleCharacteristic[] found = service.findCharacteristics(new UUID[] { uuid });
            if (found != null && found.length > 0) {
                return found[0];
            }
        }
        return null;
    }

    @Override
    public void onDeviceStateChanged(final int oldState, final int newState, int event, final BaseStats result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The BLE codes shift down to 1..4, e.g. 0x30 gives 3.
                int from = oldState >> 4;
                int to = newState >> 4;
                // On connected, except for standard profile: WL notifications go on, then a larger
                // MTU is asked for. With ohqMtuSize 185 and an accepted request, the report waits
                // for onMtuChanged; a refused request reports connected at once with MTU 23.
                if (to == 3 && connectType != 2) {
                    bleDevice.setNotificationByUuid(WL_SERVICE, WL_NOTIFY, true);
                    int wanted = options.getInt("ohqMtuSize");
                    if (wanted > mtu && bleDevice.requestMtu(wanted).isZero()) {
                        // reported connected once the MTU is known, so frames are cut to it
                        awaitingMtu = true;
                        return;
                    }
                }
                // Disconnected: queued and in-flight requests are dropped without callbacks, along
                // with any partial envelope and MTU wait, so a reconnection starts clean.
                if (to == 1) {
                    queue.clear();
                    handler.removeCallbacks(timeout);
                    inFlight = null;
                    received.reset();
                    awaitingMtu = false;
                    mtu = 23;
                }
                notifyState(from, to, result);
            }
        });
    }

    @Override
    public void onMtuChanged(final int newMtu, final BaseStats result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A failed negotiation keeps the old MTU.
                if (result.isZero()) {
                    mtu = newMtu;
                }
                if (awaitingMtu) {
                    awaitingMtu = false;
                    // Reported as connected even when negotiation failed, since the link is up.
                    notifyState(2, 3, ResultCodes.of(0));
                }
            }
        });
    }

    @Override
    public void onCharacteristicValue(final UUID uuid, final byte[] value, final BaseStats result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // While a standard-profile callback is set it takes every value, so WL answers and
                // device information values are not handled here.
                if (characteristicCallback != null) {
                    characteristicCallback.onCharacteristicNotify(findCharacteristic(uuid), value, result);
                } else if (WL_NOTIFY.equals(uuid)) {
                    receive(value);
                } else if (!detailKeys.isEmpty() && DEVICE_INFORMATION.get(detailKeys.peek()).equals(uuid)) {
                    // Matched against the head key only; readNextDetail has already dropped
                    // unknown keys, so the lookup finds a UUID.
                    onDetailValue(value, result);
                }
            }
        });
    }

    private void notifyState(int from, int to, BaseStats result) {
        // Set before the listeners run, so getDeviceState inside them gives the new state; reason
        // is always 0.
        state = to;
        DebugLog.logInfo("[OHQ]", TAG, "onDeviceStateChange", from, " -> ", to, " ", result);
        if (stateListener != null) {
            stateListener.onDeviceStateChange(from, to, 0, result);
        }
        if (connectionCallback != null) {
            connectionCallback.onDeviceTripletReceived(from, to, 0, result);
        }
    }

    private BaseStats enqueue(final Object request, byte[] data) {
        // Returns 4 for null data, 3 when not connected or in standard profile, and 0 once the
        // request is posted.
        if (data == null) {
            DebugLog.logError("[OHQ]", TAG, "enqueue", "command data is null");
            return ResultCodes.of(4);
        }
        // Checked on the caller's thread against the volatile state.
        if (state != 3 || connectType == 2) {
            DebugLog.logError("[OHQ]", TAG, "enqueue", "not connected");
            return ResultCodes.of(3);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                queue.add(request);
                sendNext();
            }
        });
        // 0 only means queued; the outcome comes later through a listener.
        return ResultCodes.of(0);
    }

    private void sendNext() {
        // Keeps the one-at-a-time rule: nothing starts while a request is in flight.
        if (inFlight != null || queue.isEmpty()) {
            return;
        }
        inFlight = queue.poll();
        // Anything not a WlCommand is an OhqMessage, the only two kinds enqueued here.
        retriesLeft = inFlight instanceof WlCommand ? ((WlCommand) inFlight).getRetryCount()
                : ((OhqMessage) inFlight).getRetryCount();
        transmit();
    }

    private void transmit() {
        byte[] envelope;
        int waitSeconds;
        if (inFlight instanceof WlCommand) {
            envelope = wrap(CHANNEL_WL, ((WlCommand) inFlight).getCommandData());
            waitSeconds = ((WlCommand) inFlight).getWaitSeconds();
        } else {
            envelope = wrap(CHANNEL_SYSTEM, ((OhqMessage) inFlight).getCommandData());
            waitSeconds = ((OhqMessage) inFlight).getWaitSeconds();
        }
        // With MTU 23 pieces are 20 bytes, so a 45-byte envelope goes as 20, 20 and 5; max keeps
        // the step at least 1.
        int piece = Math.max(1, mtu - 3);
        for (int offset = 0; offset < envelope.length; offset += piece) {
            byte[] chunk = new byte[Math.min(piece, envelope.length - offset)];
            System.arraycopy(envelope, offset, chunk, 0, chunk.length);
            BaseStats result = bleDevice.writeCharacteristicByUuid(WL_SERVICE, WL_WRITE, chunk,
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            // A failed write ends the request with that result and is not retried.
            if (!result.isZero()) {
                complete(result);
                return;
            }
        }
        // The timer starts after the last piece; the long factor keeps the milliseconds from
        // overflowing an int.
        handler.postDelayed(timeout, waitSeconds * 1000L);
    }

    private byte[] wrap(byte channel, byte[] payload) {
        boolean check = options.getBoolean("ohqUseCheckFlag");
        byte[] envelope = new byte[3 + payload.length + (check ? 1 : 0)];
        envelope[0] = channel;
        // Big-endian length: a 300-byte payload gives 0x01, 0x2C.
        envelope[1] = (byte) (payload.length >> 8);
        envelope[2] = (byte) payload.length;
        System.arraycopy(payload, 0, envelope, 3, payload.length);
        if (check) {
            // Channel 1 with payload {0x10, 0x20} gives 01 00 02 10 20 and check byte 0x33.
            envelope[envelope.length - 1] = xor(envelope, envelope.length - 1);
        }
        return envelope;
    }

    /**
     * XOR of the first length bytes; 0 for length 0.
     */
    private static byte xor(byte[] data, int length) {
        byte check = 0;
        for (int i = 0; i < length; i++) {
            check ^= data[i];
        }
        return check;
    }

    /**
     * Joins the notified pieces; a whole envelope goes to the request it answers.
     */
    private void receive(byte[] value) {
        received.write(value, 0, value.length);
        byte[] data = received.toByteArray();
        // The two length bytes are needed before the total size is known.
        if (data.length < 3) {
            return;
        }
        boolean check = options.getBoolean("ohqUseCheckFlag");
        // Header, payload and optional check byte: length bytes 00 02 with the check flag give 6.
        int length = 3 + (((data[1] & 0xFF) << 8) | (data[2] & 0xFF)) + (check ? 1 : 0);
        if (data.length < length) {
            return;
        }
        // Cleared before validation, so a bad envelope does not block the next one.
        received.reset();
        if (check && xor(data, length - 1) != data[length - 1]) {
            // dropped: the request is sent again when its wait runs out
            DebugLog.logError("[OHQ]", TAG, "receive", "check byte error");
            return;
        }
        byte[] payload = new byte[length - 3 - (check ? 1 : 0)];
        System.arraycopy(data, 3, payload, 0, payload.length);

        // Stream data goes out whatever is in flight and does not end that request.
        if (data[0] == CHANNEL_STREAM) {
            if (eventListener != null) {
                eventListener.onStreamData(payload, ResultCodes.of(0));
            }
        } else if (data[0] == CHANNEL_WL && inFlight instanceof WlCommand) {
            ((WlCommand) inFlight).setResponse(payload);
            // Any WL answer ends an in-flight WlCommand; a system answer must also start with the
            // sent command byte.
            complete(ResultCodes.of(0));
        } else if (data[0] == CHANNEL_SYSTEM && inFlight instanceof OhqMessage && payload.length > 0
                && payload[0] == ((OhqMessage) inFlight).getCommandData()[0]) {
            ((OhqMessage) inFlight).setResponse(payload);
            complete(ResultCodes.of(0));
        } else {
            // Anything else, e.g. a WL answer while a system message is in flight, is logged and
            // left to the timeout.
            DebugLog.logWarning("[OHQ]", TAG, "receive", "unmatched response ", ByteUtils.bytesToHex(payload));
        }
    }

    private void complete(BaseStats result) {
        // The timer is cancelled first so a late run cannot resend. inFlight is cleared before
        // sendNext, which would otherwise return at once.
        handler.removeCallbacks(timeout);
        Object done = inFlight;
        inFlight = null;
        if (done instanceof WlCommand) {
            if (commandListener != null) {
                commandListener.onWlCommandResponse((WlCommand) done, result);
            }
        } else if (eventListener != null) {
            eventListener.onSysCommandResponse((OhqMessage) done, result);
        }
        sendNext();
    }

    private void readNextDetail() {
        // Unknown keys are skipped with a warning.
        while (!detailKeys.isEmpty() && !DEVICE_INFORMATION.containsKey(detailKeys.peek())) {
            DebugLog.logWarning("[OHQ]", TAG, "readDeviceInformation", "unknown key ", detailKeys.poll());
        }
        // An empty list, or one of unknown keys only, succeeds with the values read so far.
        if (detailKeys.isEmpty()) {
            finishDetails(ResultCodes.of(0));
            return;
        }
        BaseStats result = bleDevice.readCharacteristicByUuid(BleUuids.deviceInformationService,
                DEVICE_INFORMATION.get(detailKeys.peek()));
        // If the read cannot start, the listener gets that result and the values read so far.
        if (!result.isZero()) {
            finishDetails(result);
        }
    }

    private void onDetailValue(byte[] value, BaseStats result) {
        // A failed read ends the whole request; later keys are not read.
        if (!result.isZero()) {
            finishDetails(result);
            return;
        }
        String key = detailKeys.poll();
        // SYSTEM_ID is stored as hex, the others as UTF-8 text.
        details.putString(key, key.equals("SYSTEM_ID") ? ByteUtils.bytesToHex(value)
                : new String(value, StandardCharsets.UTF_8));
        readNextDetail();
    }

    private void finishDetails(BaseStats result) {
        // The listener is taken out before it is called, so it may start a new read.
        detailKeys.clear();
        DeviceDetailsListener listener = detailsListener;
        detailsListener = null;
        if (listener != null) {
            listener.onGetDeviceDetails(details, result);
        }
    }
}
