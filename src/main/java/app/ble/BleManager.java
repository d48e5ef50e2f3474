/*
 * Drives BLE scanning, a GATT server and a queue of outgoing device connections from one
 * hierarchical state machine, built once per process behind a singleton. Adapter broadcasts and
 * local connection broadcasts become events. Inside BLUETOOTH_ON, one region cycles the scan
 * between running and short breaks, while another starts, runs and restarts the GATT server. Scan
 * results pass from the scanner callback, deduplicated by address, into the state machine and on
 * to BleScanObject. Connection requests are queued and released one at a time on a dedicated
 * handler thread, and only while SERVER_RUNNING is active.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util2.BaseStats;
import app.util2.BundleUtils;
import app.util2.DebugLog;
import app.util2.EventNotifier;
import app.util2.PrioritizedQueue;

import statemachine.EventTarget;
import statemachine.GattAction;
import statemachine.DelayProvider;
import statemachine.SettingsStore;
import statemachine.VitalDataMap;

import result.ResultCodes;

import statemachine.EventResult;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager;

import listener.BleListener;
import listener.ScanListener;

import statemachine.ActivityState;
import statemachine.ChoiceState;
import statemachine.InitialState;
import statemachine.Region;
import statemachine.StateMachine;
import statemachine.TransitionListState;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class BleManager {
    /**
     * Shared by every instance, and most values are read at the point of use, so changes made
     * through setParameter take effect at the next read; times are in milliseconds.
     */
    protected static Bundle config = new Bundle();
    static {
        config.putInt("bleParallelConnectionLimit", 1);
        config.putInt("bleConnectionLimit", 3);

        config.putInt("bleScanReportInterval", 60 * 1000);      // 60 sec (ms)
        config.putInt("bleScanRunPollingInterval", 5 * 1000);   // 5 sec (ms)
        config.putInt("bleScanRunTimeout", 10 * 1000);
        config.putInt("bleScanRunTimeoutScreenOff", 20 * 60 * 1000);

        config.putInt("bleScanBreakTimeout", 2000); // Scanを止めてから再スタートするまでの時間 2sec
        config.putInt("bleServerBreakTimeout", 2000); // Serverを止めてから再スタートするまでの時間 2sec

        // A value of 0 makes acquireWakeLock take the lock with no timeout, so it is then held
        // until SCAN_BREAKING is left.
        config.putInt("bleWakeLockForScanTimeout", 0);

        config.putInt("bleScanMode", ScanSettings.SCAN_MODE_LOW_LATENCY);
        config.putBoolean("bleOsMessageFromBluetooth", false);

        config.putBoolean("bleCTSServerEnabled", false);
        config.putBoolean("bleCANSServerEnabled", false);

        config.putBoolean("bleWakeLockForScan", true);
    }
    public static void setParameter(Bundle parameter) {
        // The keys config already holds are passed as the filter, while BleDeviceConnection
        // receives the whole parameter bundle.
        config.putAll(BundleUtils.filterKeys(parameter, config.keySet()));
        BleDeviceConnection.updateDefaultParameters(parameter);
        DebugLog.logInfo("[BLE]", TAG, "setParameter", config);
    }
    //= end of parameters ===============================================
    static final String TAG = "e";

    private static BleManager instance = null;

    private BleListener listener = null;
    private BleGattServer gattServer = null;
    private Context context = null;
    private Handler handler;
    private BleScanner scanner = null;
    private PowerManager.WakeLock wakeLock;
    private List<ScanFilter> scanFilters = null;
    private List<ScanFilter> nextScanFilters = null;
    /**
     * Holds the addresses reported by the scanner whose EVT_FIND_DEVICE is still pending; the scan
     * callback and the state machine actions both touch it, so every access synchronizes on the
     * list.
     */
    private List<String> foundAddresses = new ArrayList<>();
    /**
     * Holds the mode of the scan now running; isScanTimeout compares it with config to force a
     * restart when bleScanMode changes.
     */
    private int scanMode = config.getInt("bleScanMode");

    private void start() {
        // System adapter broadcasts go through the context, while the connecting, connected and
        // disconnected actions arrive over LocalBroadcastManager.
        context.registerReceiver(mBluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_DEVICE_DISCONNECTED");
        intentFilter.addAction("ACTION_DEVICE_CONNECTING");
        intentFilter.addAction("ACTION_DEVICE_CONNECTED");
        LocalBroadcastManager.getInstance(context).registerReceiver(connectionReceiver, intentFilter);
    }

    private BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context paramContext, Intent paramIntent) {
            // ERROR is the fallback when the extra is absent, and it lands in the default branch.
            int state = paramIntent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            DebugLog.logInfo("[BLE]", TAG, "mBluetoothStateReceiver", state);
            switch(state) {
                // Turning off is treated like off, so BLUETOOTH_ON is left as soon as shutdown
                // begins; turning on waits for STATE_ON.
                case BluetoothAdapter.STATE_TURNING_OFF: // 13
                case BluetoothAdapter.STATE_OFF: // 10
                    dispatchEvent(BleManager.this, "EVT_BLUETOOTH_OFF");
                    break;
                case BluetoothAdapter.STATE_TURNING_ON: // 11
                    break;
                case BluetoothAdapter.STATE_ON: // 12
                    dispatchEvent(BleManager.this, "EVT_BLUETOOTH_ON");
                    break;
                default:
                    DebugLog.logError("[BLE]", TAG, "mBluetoothStateReceiver", "Bluetooth STATE_CHANGED: UNKNOWN");
            }
        }
    };

    /**
     * Raised and lowered by EVT_DEVICE_CONNECTING and EVT_DEVICE_DISCONNECTED, and never left
     * below zero; reaching zero sets idle, which sends the server region from SERVER_RUNNING to
     * SERVER_BREAKING.
     */
    int connectingCount = 0;
    private boolean idle = false;
    private ActivityState serverState = null;

    private long lastScanTime = 0;
    /**
     * 0 means not yet known, 1 off and 2 on; getBluetoothState fills in 0 from the adapter, and
     * setStateOn and setStateOff overwrite it afterwards.
     */
    private int bluetoothState = 0;

    private BleScanner.ScanResultListener mDeviceFoundCallback = new BleScanner.ScanResultListener() {
        @Override
        public final void onDeviceScanned(BluetoothDevice paramBluetoothDevice, int rssi, byte[] advertisingPacket) {
            if (paramBluetoothDevice == null) {
                DebugLog.logWarning("[BLE]", TAG, "mDeviceFoundCallback", "scan device is null");
                return;
            }
            // A device already pending is dropped here until findDeviceAction removes its address,
            // so repeated adverts between two handled events cost one event rather than many.
            synchronized (foundAddresses) {
                if ( !foundAddresses.contains(paramBluetoothDevice.getAddress())) {
                    foundAddresses.add(paramBluetoothDevice.getAddress());
                } else {
                    return;
                }
            }
            byte[] packet = null;
            // An empty packet is sent as null, and a non-empty one is copied so the async event
            // keeps its own bytes.
            if (advertisingPacket != null && advertisingPacket.length > 0) {
                packet = Arrays.copyOf(advertisingPacket, advertisingPacket.length);
            }

            getStateMachine().issueEventAsync("EVT_FIND_DEVICE", null, paramBluetoothDevice, rssi, packet);
        }
    };

    /**
     * These four fields are only touched inside handler runnables, so the handler thread
     * serializes them; a connection moves from connectQueue to connectingDevice to
     * connectedDevices.
     */
    private HashMap<BleDeviceConnection, ConnectTask> connectTasks = new HashMap<>();
    private PrioritizedQueue<BleDeviceConnection> connectQueue = new PrioritizedQueue<>();
    private ArrayList<BleDeviceConnection> connectedDevices = new ArrayList<>();
    private BleDeviceConnection connectingDevice = null;

    private StateMachine stateMachine = null;

    public static synchronized BleManager getInstance(Context context2) {
        if (instance == null) {
            instance = new BleManager(context2);
        }
        return instance;
    }
    public static synchronized BleManager getInstanceOrNull() {
        return instance;
    }

    private BleManager(Context aContext) {
        DebugLog.logInfo("[BLE]", TAG, "init", "Start");
        if (aContext == null) {
            throw new IllegalArgumentException("context = " + aContext);
        }
        context = aContext;

        // A dedicated looper thread serializes the connection queue and the listener callbacks.
        HandlerThread handlerThread = new HandlerThread("BLEManagerHandler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

        // Millisecond timestamp taken from the monotonic nanoTime clock, e.g. 5000000000 ns
        // becomes 5000 ms.
        createdTime = System.nanoTime()/1000000L;
        start();

        scanner = new BleScanner.NewScanner(mDeviceFoundCallback);
        gattServer = new BleGattServer(context);
        getStateMachine();
        DebugLog.logInfo("[BLE]", TAG, "init", "End");
    }

    public void connect(final BleDeviceConnection bleDeviceConnection, final PrioritizedQueue.Priority priority, final ConnectTask connectTask) {
        // fails right away on a null connection
        bleDeviceConnection.getAddress();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A connection already waiting, connecting or connected keeps its first task; a
                // repeat call only retries connectNextDevice.
                if ( !isDeviceQueued(BleManager.this, bleDeviceConnection)) {
                    connectQueue.add(bleDeviceConnection, priority);
                    connectTasks.put(bleDeviceConnection, connectTask);
                }
                connectNextDevice();
            }
        });
    }

    public void sendNotification(UUID serviceUuid, UUID characteristicUuid, byte[] data, BleDeviceConnection connection) {
        // A null connection passes a null device on to gattServer.sendNotification; the machine
        // defines a transition for this command only in SERVER_RUNNING.
        getStateMachine().issueEventAsync("CMD_SEND_NOTIFICATION", eventCallback, serviceUuid, characteristicUuid, data, connection != null ? connection.bluetoothDevice : null);
    }

    private GattAction setStateOn = new GattAction() {
        @Override
        public final void execute(Object paramEventToken, Object... args) {
            // 2 is the on value that getBluetoothState returns; the listener is told on the
            // handler thread, not from inside the state machine action.
            bluetoothState = 2;
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        listener.onBluetoothStateChange(2);
                    }
                }
            });
        }
    };
    private GattAction setStateOff = new GattAction() {
        @Override
        public final void execute(Object paramEventToken, Object... args) {
            bluetoothState = 1;
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        listener.onBluetoothStateChange(1);
                    }
                }
            });
        }
    };
    private GattAction resetCounters = new GattAction() {
        @Override
        public final void execute(Object paramEventToken, Object... args) {
            // Runs on entering BLUETOOTH_ON, so counts from before an adapter off/on cycle do not
            // carry over.
            connectingCount = 0;
            connectedCount = 0;
        }
    };
    private GattAction startScanAction = new StartScanAction(this);
    private GattAction stopScanAction = new GattAction() {
        @Override
        public void execute(Object paramEventToken, Object... args) {
            ScanListener scanListener = null;
            // The listener argument is optional; when the args do not match, null is passed to
            // removeScanObject.
            if (StateMachine.checkEventArgs(new Class[] { ScanListener.class }, args)) {
                scanListener = (ScanListener)args[0];
            }
            BleScanObject.removeScanObject(scanListener, 14);
        }
    };
    private GattAction reportScan = new GattAction() {
        @Override
        public void execute(Object paramEventToken, Object... args) {
            BleScanObject.outputScanReport();
        }
    };
    private GattAction startScanNow = new GattAction() {
        @Override
        public final void execute(Object paramEventToken, Object... args) {
            try {
                // Records the mode in use so isScanTimeout can spot a later config change;
                // lastScanTime starts the run timer only if startScan did not throw.
                scanMode = config.getInt("bleScanMode");
                scanner.startScan(getBluetoothAdapter(), scanFilters, scanMode);
                lastScanTime = SystemClock.elapsedRealtime();
            } catch (IllegalStateException paramBaseException) {
                DebugLog.logWarning("[BLE]", TAG, "callStartScan", paramBaseException.getMessage());
            }
        }
    };
    private GattAction stopScanNow = new GattAction() {
        @Override
        public final void execute(Object paramEventToken, Object... args) {
            try {
                scanner.stopScan(getBluetoothAdapter());
            } catch(IllegalStateException paramBaseException) {
                DebugLog.logWarning("[BLE]", TAG, "callStopScan", paramBaseException.getMessage());
            }
        }
    };
    private GattAction notifyScanning = new GattAction() {
        @Override
        public final void execute(Object paramEventToken, Object... args) {
            BleScanObject.removeScanObject(null, 2);
        }
    };
    private GattAction acquireWakeLock = new GattAction() {
        @Override
        public final void execute(Object paramEventToken, Object... args) {
            // A positive timeout lets the OS drop the lock by itself, while 0 or less holds it
            // until releaseWakeLock runs.
            if (config.getBoolean("bleWakeLockForScan")) {
                int timeout = config.getInt("bleWakeLockForScanTimeout");
                if (timeout > 0) {
                    wakeLock.acquire(timeout);
                } else {
                    wakeLock.acquire();
                }
            }
        }
    };
    private GattAction releaseWakeLock = new GattAction() {
        @Override
        public void execute(Object paramEventToken, Object... args) {
            // Checked so that an exit after a skipped acquire (bleWakeLockForScan false) does not
            // call release on a lock that is not held.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    };

    private GattAction findDeviceAction = new GattAction() {
        @Override
        public void execute(Object paramEventToken, Object... args) {
            if (!StateMachine.checkEventArgs(new Class[] { BluetoothDevice.class, Integer.class, byte[].class }, args)) {
                return;
            }
            BluetoothDevice mDevice = (BluetoothDevice)args[0];
            int mRSSI = ((Integer)args[1]).intValue();
            byte[] mBytes = (byte[])args[2];

            // parse advertise packet: length byte, type byte, data
            Bundle result = new Bundle();
            if (mBytes != null) {
                int fieldLength;
                // Each AD structure starts with a length byte that covers type plus data, so the
                // next one begins fieldLength + 1 further on. Example: {2,0x01,0x06,
                // 5,0x09,'a','b','c','d'} skips type 1 at index 0, then at index 3 reads type 9
                // with 4 bytes from index 5 as localName "abcd", and stops at index 9.
                for (int pos = 0; pos < mBytes.length; pos += fieldLength + 1) {
                    fieldLength = mBytes[pos];
                    // Stops on a zero length, on a length byte of 0x80 or more (Java bytes are
                    // signed, so it reads as negative), or on a field running past the end.
                    if (fieldLength <= 0 || pos + fieldLength + 1 > mBytes.length) {
                        break;
                    }
                    int dataStart = pos + 2;
                    // Type 0xFF reads as -1 in a signed byte and is manufacturer specific data;
                    // type 0x09 is the complete local name. Only the first of each is kept, and
                    // the data length is fieldLength - 1 because the type byte is counted.
                    switch (mBytes[pos + 1]) {
                        case -1:
                            if (!result.containsKey("MSD"))
                                result.putByteArray("MSD",
                                        Arrays.copyOfRange(mBytes, dataStart, dataStart + fieldLength - 1));
                            break;
                        case 9:
                            if (!result.containsKey("localName")) {
                                try {
                                    result.putString(
                                            "localName", new String(mBytes, dataStart, fieldLength - 1, "UTF-8"));
                                } catch (UnsupportedEncodingException paramArrayOfByte) {
                                    DebugLog.logErrorWithThrowable("[BLE]", "BLEScanner","parseAdvertisePacket",
                                            paramArrayOfByte, paramArrayOfByte.getMessage());
                                }
                            }
                            break;
                    }
                }
            }

            try {
                // If onDeviceFound throws NullPointerException, the remove is skipped and the
                // address stays in foundAddresses until clearFoundDevices runs.
                BleScanObject.onDeviceFound(mDevice, mRSSI, mBytes, result, context);
                synchronized (foundAddresses) {
                    foundAddresses.remove(mDevice.getAddress());
                }
            } catch (NullPointerException paramEventToken2) {
                DebugLog.logWarningWithThrowable("[BLE]", TAG, "findDevice", paramEventToken2, paramEventToken2.getMessage());
            }
        }
    };

    private GattAction clearFoundDevices = new GattAction() {
        @Override
        public final void execute(Object paramEventToken, Object... args) {
            synchronized (foundAddresses) {
                foundAddresses.clear();
            }
            // Runs as WAIT_SCAN's exit action, so a new scan starts with an empty dedupe list and
            // picks up filters from setScanFilters; filters set while scanning wait for the next
            // start.
            scanFilters = nextScanFilters;
        }
    };

    private GattAction scanTimeoutAction = new GattAction() {
        @Override
        public final void execute(Object paramEventToken, Object... args) {
            if (!StateMachine.checkEventArgs(new Class[] { ScanListener.class, BleScanObject.class }, args)) {
                return;
            }
            ScanListener mObs = (ScanListener)args[0];
            BleScanObject mScanObj = (BleScanObject)args[1];
            // Both the listener and the scan object are passed, so the removal can be matched
            // against the exact scan that timed out.
            BleScanObject.removeScanObjectIfCurrent(mObs, mScanObj);
        }
    };
    private GattAction connectNextDeviceAction = new GattAction() {
        @Override
        public void execute(Object paramEventToken, Object... args) {
            // Posted rather than called directly so the queue is touched only on the handler
            // thread; as SERVER_RUNNING's entry action, it lets queued connections resume once the
            // server is up.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectNextDevice();
                }
            });
        }
    };

    private VitalDataMap startServerAction = new VitalDataMap() {
        @Override
        public void execute(VitalDataMap.Cancellation timerHandle, Object paramEventToken, Object... args) {
            // Marks the server busy again, so the isIdle guard does not at once break a freshly
            // started server.
            idle = false;
            if (config.getBoolean("bleCTSServerEnabled")) {
                gattServer.startServices(1);
                timerHandle.sleep(500L);
            }
            // Checked between the two services, so leaving SERVER_STARTUP partway through skips
            // the second start.
            if (timerHandle.isCancelled())
                return;
            if (config.getBoolean("bleCANSServerEnabled")) {
                gattServer.startServices(2);
                timerHandle.sleep(500L);
            }
        }
    };

    private GattAction stopServerAction = new GattAction() {
        @Override
        public void execute(Object eventToken, Object... args) {
            // Used as BLUETOOTH_ON's exit action and as SERVER_BREAKING's entry action; the server
            // references are nulled after each stop.
            gattServer.stopServer(gattServer.ctsServer);
            gattServer.ctsServer = null;
            gattServer.stopServer(gattServer.cansServer);
            gattServer.cansServer = null;
            gattServer.connectedDevices.clear();
        }
    };

    private GattAction onDeviceConnecting = new GattAction() {
        @Override
        public void execute(Object paramEventToken, Object... args) {
            connectingCount++;
            idle = false;
        }
    };

    private GattAction onDeviceDisconnected = new GattAction() {
        @Override
        public void execute(Object paramEventToken, Object... args) {
            // A result of 0 marks idle; a negative result, from a disconnect with no matching
            // connecting event, is clamped back to 0 without setting idle, e.g. 0 becomes -1 and
            // then 0.
            connectingCount--;
            if (connectingCount == 0) {
                idle = true;
            } else if (connectingCount < 0) {
                connectingCount = 0;
            }
        }
    };

    private GattAction onDeviceConnected = new GattAction() {
        @Override
        public void execute(Object paramEventToken, Object... args) {
            connectedCount++;
        }
    };

    private GattAction sendNotificationAction = new GattAction() {
        @Override
        public void execute(Object eventToken, Object... args) {
            if ( !StateMachine.checkEventArgs(new Class[] {
                    UUID.class, UUID.class, byte[].class, BluetoothDevice.class }, args)) {
                return;
            }
            UUID serviceUuid = (UUID)args[0];
            UUID characteristicUuid = (UUID)args[1];
            byte[] data = (byte[])args[2];
            BluetoothDevice connection = (BluetoothDevice)args[3];

            gattServer.sendNotification(serviceUuid, characteristicUuid, data, connection);
        }
    };

    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context2, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ACTION_DEVICE_CONNECTING":
                    dispatchEvent(BleManager.this, "EVT_DEVICE_CONNECTING");
                    break;
                case "ACTION_DEVICE_CONNECTED":
                    dispatchEvent(BleManager.this, "EVT_DEVICE_CONNECTED");
                    break;
                case "ACTION_DEVICE_DISCONNECTED":
                    dispatchEvent(BleManager.this, "EVT_DEVICE_DISCONNECTED");
                    break;
            }
        }
    };


    private SettingsStore isBluetoothOn = new SettingsStore() {
        @Override
        public boolean evaluate(Object eventToken, Object... args) {
            // Goes through getBluetoothState, so on the first check the adapter's isEnabled
            // decides between BLUETOOTH_ON and BLUETOOTH_OFF.
            boolean result = getBluetoothState() == 2;
            return result;
        }
    };

    private SettingsStore isScanStopped = new SettingsStore() {
        @Override
        public boolean evaluate(Object eventToken, Object... args) {
            // True once BleScanObject holds no scan objects; SCAN_RUNNING and SCAN_BREAKING then
            // move to END_SCANNING.
            boolean result = ! BleScanObject.hasScanObjects();
            return result;
        }
    };
    private SettingsStore isIdle = new SettingsStore() {
        @Override
        public boolean evaluate(Object paramEventToken, Object... args) {
            return idle;
        }
    };
    private SettingsStore isScanTimeout = new SettingsStore() {
        @Override
        public boolean evaluate(Object paramEventToken, Object... args) {
            // A changed bleScanMode counts as a timeout, so the scan restarts with the new mode at
            // the next poll.
            if (scanMode != config.getInt("bleScanMode")) {
                return true;
            }
            long scanInterval = SystemClock.elapsedRealtime() - lastScanTime;
            PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            int scanTimeout;
            // On API 24 and up, a screen-off device gets the long timeout. Example with the
            // defaults: a scan started at 5000 ms and checked at 16000 ms with the screen on gives
            // 11000 > 10000, so the scan breaks; with the screen off it runs for up to 20 minutes.
            if ((Build.VERSION.SDK_INT >= 24) && !powerManager.isScreenOn()) {
                scanTimeout = config.getInt("bleScanRunTimeoutScreenOff");
            } else {
                scanTimeout = config.getInt("bleScanRunTimeout");
            }
            boolean result = scanInterval > scanTimeout;
            return result;
        }
    };

    private DelayProvider reportIntervalProvider = new DelayProvider() {
        @Override
        public int get() {
            int timeout = config.getInt("bleScanReportInterval");
            // Floor of 1000 ms; the 60000 ms default passes unchanged.
            if (timeout < 1000) {
                timeout = 1000;
            }
            return timeout;
        }
    };

    private DelayProvider runPollingProvider = new DelayProvider() {
        @Override
        public int get() {
            int timeout = config.getInt("bleScanRunPollingInterval");
            // A zero or negative config value returns -1 instead of a non-positive polling period.
            if (timeout <= 0) {
                timeout = -1;
            }
            return timeout;
        }
    };


    private DelayProvider breakScanTimeoutProvider = new DelayProvider() {
        @Override
        public int get() {
            int timeout = config.getInt("bleScanBreakTimeout");
            // A negative break time is clamped to 0; the server break below is clamped the same
            // way.
            if (timeout < 0) {
                timeout = 0;
            }
            return timeout;
        }
    };


    private DelayProvider breakServerTimeoutProvider = new DelayProvider() {
        @Override
        public int get() {
            int timeout = config.getInt("bleServerBreakTimeout");
            if (timeout < 0) {
                timeout = 0;
            }
            return timeout;
        }
    };


    private DelayProvider randomDelayProvider = new DelayProvider() {
        @Override
        public int get() {
            Random rand = new Random();
            // nextInt(1000) gives 0 to 999, so the delay falls between 1000 and 1999 ms.
            int result = rand.nextInt(1000) + 1000;
            return result;
        }
    };

    private EventNotifier notifier = new EventNotifier();

    /**
     * Logs whether an event moved the machine (SUCCESS) or left it where it was.
     */
    private EventTarget eventCallback = new EventTarget() {
        @Override
        public void onComplete(Object eventToken, EventResult result) {
            if (result == EventResult.SUCCESS) {
                DebugLog.logInfo("[BLE]", TAG, "eventCallback", "change : state=", BleManager.this.stateMachine, " / ", eventToken);
            } else {
                DebugLog.logInfo("[BLE]", TAG, "eventCallback", "keep   : state=", BleManager.this.stateMachine, " / ", eventToken);
            }
        }
    };

    private static void dispatchEvent(BleManager instance, Object eventToken) {
        instance.getStateMachine().issueEventAsync(eventToken, instance.eventCallback);
    }
    /**
     * A connection counts as queued when it is waiting, connecting or connected, which makes
     * connect add each connection only once.
     */
    private static boolean isDeviceQueued(BleManager instance, BleDeviceConnection connection) {
        return instance.connectQueue.contains(connection) || isConnecting(instance, connection) || instance.connectedDevices.contains(connection);
    }
    private static boolean isConnecting(BleManager instance, BleDeviceConnection connection) {
        return connection != null && connection.equals(instance.connectingDevice);
    }

    long createdTime = 0L;

    interface ConnectTask {
        void execute();
    }

    private void connectNextDevice() {
        // Starts the head of the queue only if no attempt is in progress, fewer than
        // bleConnectionLimit devices are connected, a task is registered for that device and
        // SERVER_RUNNING is active. With the default limit of 3 and three devices connected, the
        // queue waits until a disconnect posts another call.
        if ( !this.connectQueue.isEmpty() && this.connectingDevice == null
                && (config.getInt("bleConnectionLimit") > this.connectedDevices.size())
                && this.connectTasks.get(this.connectQueue.peek()) != null
                && isServerRunning()) {
            // connectingDevice stays set until connectionEstablished or disconnect clears it,
            // which keeps attempts to one at a time.
            this.connectingDevice = ((BleDeviceConnection) this.connectQueue.poll());
            this.connectTasks.get(this.connectingDevice).execute();
            DebugLog.logInfo("[BLE]", TAG, "execNextConnectDevice",
                    "connected:", this.connectedDevices, ", connecting:", this.connectingDevice, ", wait:", this.connectQueue,
                    ", serverRunning:", isServerRunning());
        } else {
            DebugLog.logInfo("[BLE]", TAG, "execNextConnectDevice",
                    "connected:", this.connectedDevices, ", connecting:", this.connectingDevice, ", wait:", this.connectQueue,
                    ", serverRunning:", isServerRunning());
        }
    }
    public void disconnect(final BleDeviceConnection bleDeviceConnection) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Clears the connection from every stage, then frees the slot so the next queued
                // device can start.
                connectQueue.remove(bleDeviceConnection);
                connectTasks.remove(bleDeviceConnection);
                connectedDevices.remove(bleDeviceConnection);
                if (isConnecting(BleManager.this, bleDeviceConnection)) {
                    connectingDevice = null;
                }
                connectNextDevice();
            }
        });
    }

    int connectedCount = 0;

    /**
     * Reads the SERVER_RUNNING state captured while the machine was built; it is false before the
     * machine exists.
     */
    private Boolean isServerRunning() {
        return Boolean.valueOf(this.serverState != null && this.serverState.isActive());
    }

    private BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null)
            return bluetoothManager.getAdapter();
        return null;
    }

    public void setListener(BleListener listener) {
        this.listener = listener;
    }

    public void setScanFilters(List<ScanFilter> filters) {
        // Held aside until WAIT_SCAN is next left, where clearFoundDevices copies it into
        // scanFilters.
        this.nextScanFilters = filters;
    }

    public void connectionEstablished(final BleDeviceConnection bleDeviceConnection) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the connection now being attempted is promoted; a call for any other
                // connection just retries the queue.
                if (isConnecting(BleManager.this, bleDeviceConnection)) {
                    connectedDevices.add(connectingDevice);
                    connectingDevice = null;
                }
                connectNextDevice();
            }
        });
    }

    public BaseStats startScan(String[] paramArrayOfString1, String[] paramArrayOfString2, int scanInterval, ScanListener listener) {
        boolean result;
        DebugLog.logInfo("[BLE]", TAG, "startScan", "(", paramArrayOfString1, ", ", paramArrayOfString2,", ", scanInterval, ")");
        if (getBluetoothAdapter() == null) {
            DebugLog.logError("[BLE]", TAG, "startScan", "bluetooth unsupported");
            return ResultCodes.of(1);
        }
        // scanInterval is in seconds and is multiplied by 1000 for the event, e.g. 30 becomes
        // 30000; a value of 0 passes this check.
        if (scanInterval < 0 || listener == null) {
            DebugLog.logError("[BLE]", TAG, "startScan", "illegal argument");
            return ResultCodes.of(4);
        }
        // Synchronous, so the caller learns at once whether the machine returned SUCCESS, mapped
        // to code 0, or anything else, mapped to code 2.
        EventResult eventResult = (EventResult)getStateMachine().issueEventSync("CMD_START_SCAN", new Object[] { paramArrayOfString1, paramArrayOfString2, Integer.valueOf(scanInterval * 1000), listener });
        if (eventResult == EventResult.SUCCESS) {
            result = true;
        } else {
            result = false;
        }
        this.eventCallback.onComplete("CMD_START_SCAN", eventResult);
        BaseStats resultCode = result ? ResultCodes.of(0) : ResultCodes.of(2);
        DebugLog.logInfo("[BLE]", TAG, "startScan", resultCode);
        return resultCode;
    }

    public void stopScan(ScanListener scanListener) {
        getStateMachine().issueEventAsync("CMD_STOP_SCAN",
                BleManager.this.eventCallback, scanListener);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            this.context.unregisterReceiver(this.mBluetoothStateReceiver);
        } finally {
            super.finalize();
        }
    }

    public BleDeviceConnection getRemoteDevice(String address) {
        BluetoothDevice remoteDevice = null;
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        if (bluetoothAdapter == null) {
            DebugLog.logWarning("[BLE]", TAG, "getRemoteDevice", "bluetoothAdapter is null");
        } else {
            remoteDevice = bluetoothAdapter.getRemoteDevice(address);
        }
        // Wraps the device through BleDeviceConnection.getOrCreate using its current name; returns
        // null when there is no adapter.
        return remoteDevice != null ? BleDeviceConnection.getOrCreate(remoteDevice, remoteDevice.getName(), 0L, context) : null;
    }

    public int getBluetoothState() {
        final BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            DebugLog.logInfo("[BLE]", TAG, "getBluetoothState", "bluetooth is not available");
            return 0;
        }
        // The cached value is filled from the adapter only while it is still 0; after that,
        // setStateOn and setStateOff keep it current.
        if (bluetoothState == 0) {
            if (adapter.isEnabled()) {
                bluetoothState = 2;
            } else {
                bluetoothState = 1;
            }
        }
        return bluetoothState;
    }

    /**
     * Built by the constructor, so the server region reaches SERVER_RUNNING (which connects need)
     * without a prior scan; guarded by the lock so only one machine exists. start2 runs
     * only after every state and transition is wired.
     */
    synchronized StateMachine getStateMachine() {
        if (stateMachine == null) {
            stateMachine = new StateMachine("BLEManager");

            final ChoiceState branchBluetoothState = new ChoiceState(stateMachine, "BRANCH_BLUETOOTH_STATE");

            // Bluetooth
            final ActivityState bluetoothOff = new ActivityState(stateMachine, setStateOff, null, null, "BLUETOOTH_OFF");
            // BLUETOOTH_ON runs resetCounters on entry and stops the GATT server on exit; its scan
            // region and server region run side by side.
            final ActivityState bluetoothOn = new ActivityState(stateMachine, setStateOn, null, stopServerAction, "BLUETOOTH_ON");

            // BluetoothOn: startup
            bluetoothOn.addEntryAction(resetCounters);
            // BluetoothOn: region scan
            final Region scanRegion = bluetoothOn.addRegion();
            final ActivityState waitScan = new ActivityState(scanRegion,
                    null, null, clearFoundDevices, "WAIT_SCAN");
            // Leaving SCANNING runs notifyScanning.
            final ActivityState scanning = new ActivityState(scanRegion,
                    null, null, notifyScanning, "SCANNING");
            // BluetoothOn: region server
            final Region serverRegion = bluetoothOn.addRegion();
            // Waits a random 1000 to 1999 ms before moving to SERVER_STARTUP.
            final ActivityState wait1SecondFor = new ActivityState(serverRegion,
                    null, null, null, "WAIT_RANDOM");
            // startServerAction runs as the cancellable activity; when it returns, the untriggered
            // transition moves on to SERVER_RUNNING.
            final TransitionListState serverStartup = new ActivityState(serverRegion,
                    null, startServerAction , null, "SERVER_STARTUP");
            final ActivityState serverRunning = new ActivityState(serverRegion,
                    connectNextDeviceAction, null , null, "SERVER_RUNNING");
            // Stops the server on entry and returns to SERVER_STARTUP after bleServerBreakTimeout.
            final ActivityState serverBreaking = new ActivityState(serverRegion,
                    stopServerAction, null , null, "SERVER_BREAKING");

            serverState = serverRunning;

            // Scanning: region scan run
            final Region scanningRegion = scanning.addRegion();
            // Scanning restarts on each re-entry of SCAN_RUNNING and stops on each exit; the wake
            // lock is held only across SCAN_BREAKING.
            final ActivityState scanRunning = new ActivityState(scanningRegion, startScanNow, null, stopScanNow, "SCAN_RUNNING");
            final ActivityState scanBreaking = new ActivityState(scanningRegion, acquireWakeLock, null, releaseWakeLock, "SCAN_BREAKING");
            final InitialState endScanning = new InitialState(scanningRegion, "END_SCANNING");

            // Branches / transition
            branchBluetoothState.setConditionalTransitions(isBluetoothOn, bluetoothOn, null, null, bluetoothOff, null, null);
            bluetoothOff.addEventTransition("EVT_BLUETOOTH_ON", null, bluetoothOn, null, null);
            bluetoothOn.addEventTransition("EVT_BLUETOOTH_OFF", null, bluetoothOff, null, null);

            bluetoothOn.addEventTransition("EVT_DEVICE_CONNECTING", null, null, onDeviceConnecting, null);
            bluetoothOn.addEventTransition("EVT_DEVICE_DISCONNECTED", null, null, onDeviceDisconnected, null);
            bluetoothOn.addEventTransition("EVT_DEVICE_CONNECTED", null, null, onDeviceConnected, null);

            // Server
            serverRunning.addEventTransition("CMD_SEND_NOTIFICATION", null, null, sendNotificationAction, null);
            // Once the last connection drops and idle is set, the server is stopped and then
            // started again after the break timeout.
            serverRunning.addTransition(isIdle, serverBreaking, null, null);
            serverStartup.addTransition(null, serverRunning, null, null);
            // Scan
            waitScan.addEventTransition("CMD_START_SCAN", null, scanning, startScanAction, null);
            waitScan.addEventTransition("CMD_STOP_SCAN", null, null, stopScanAction, null);

            scanning.addEventTransition("EVT_SCAN_TIMEOUT", null, null, scanTimeoutAction, null);
            scanning.addEventTransition("EVT_FIND_DEVICE", null, null, findDeviceAction, null);
            scanning.addEventTransition("CMD_START_SCAN", null, null, startScanAction, null);
            scanning.addEventTransition("CMD_STOP_SCAN", null, null, stopScanAction, null);
            scanning.addTransition(null, waitScan, reportScan, null);

            // With no target state, this runs reportScan every bleScanReportInterval (at least 1
            // s) while SCANNING is active.
            scanning.addTimedTransitionWithListener(null, null, reportScan, reportIntervalProvider, reportIntervalProvider, eventCallback, "TIMEOUT_SCAN_REPORT");

            scanRunning.addTransition(isScanStopped, endScanning, null, null);
            // The guard is checked every bleScanRunPollingInterval; on a timeout or a mode change
            // the scan stops and pauses for bleScanBreakTimeout, and then SCAN_BREAKING's timed
            // transition restarts it.
            scanRunning.addTimedTransition(isScanTimeout, scanBreaking, null, runPollingProvider, runPollingProvider, "TIMEOUT_RUN_SCAN");

            scanBreaking.addTransition(isScanStopped, endScanning, null, null);
            scanBreaking.addTimedTransition(null, scanRunning, null, breakScanTimeoutProvider, null, "TIMEOUT_BREAK_SCAN");

            serverBreaking.addTimedTransitionWithListener(null, serverStartup, null, breakServerTimeoutProvider, null, eventCallback, "TIMEOUT_BREAK_SERVER");
            wait1SecondFor.addTimedTransitionWithListener(null, serverStartup, null, randomDelayProvider, null, eventCallback, "TIMEOUT_RANDOM_1_2_SEC");
            stateMachine.start2();
        }
        return stateMachine;
    }
}
