/*
 * Singleton front end over BleManager. It limits scans to six service UUIDs, filters and annotates
 * each result's MSD bytes, and relays Bluetooth state and scan results to caller listeners. Caller
 * callbacks run on a private HandlerThread. scanCallbacks, which also serves as the lock, and
 * scanBundles map each callback to its BleManager wrapper and a copy of its filter. A state
 * machine driven by screen on/off broadcasts re-applies the scan mode and holds a partial wake
 * lock for a while after screen-off. The static defaultParams bundle is shared by all callers and
 * changed only through setParameter.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import android.bluetooth.le.ScanFilter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;
import android.os.PowerManager;

import app.ble.BleDevice;
import app.ble.BleManager;
import listener.BleListener;
import listener.ScanListener;
import ohqlistener.BluetoothStateListener;
import ohqlistener.ScanCallback;
import result.ResultCodes;
import statemachine.DelayProvider;
import statemachine.EventResult;
import statemachine.EventTarget;
import statemachine.GattAction;
import statemachine.SettingsStore;
import statemachine.ActivityState;
import statemachine.ChoiceState;
import statemachine.Region;
import statemachine.StateMachine;
import app.util2.BaseStats;
import app.util2.ByteUtils;
import app.util2.BundleUtils;
import app.util2.DebugLog;
import util.EventLogger;
import app.bluetooth.uuids.BleUuids;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class OhqBleManager implements BleListener
{
    private static final String TAG = "b";

    // BLE interface
    private Context context;
    /**
     * Shared BleManager obtained in the constructor; scan filters, scans and Bluetooth state all
     * go through it.
     */
    private BleManager scanner;
    private EventLogger logger = new EventLogger();

    /**
     * Set by setStateListener; while null, Bluetooth state changes are only logged.
     */
    private BluetoothStateListener stateListener = null;
    /**
     * Maps each caller callback to the wrapper listener given to BleManager, so a repeat startScan
     * or stopScan reuses that wrapper. This map is also the lock that guards both maps.
     */
    private HashMap<ScanCallback, ScanListener> scanCallbacks =
            new HashMap<ScanCallback, ScanListener>();
    /**
     * Deep copy of the filter supplied with each callback, read by the wrapper for every result. A
     * null value lets checkMsdWithFilter pass every result.
     */
    private HashMap<ScanCallback, Bundle> scanBundles =
            new HashMap<ScanCallback, Bundle>();

    // Thread
    private HandlerThread handlerThread;
    /**
     * Handler on the OHQBLEManagerHandler thread; every caller scan callback is posted here.
     */
    private Handler handler;

    // Singleton
    private static OhqBleManager instance = null;

    // Process monitor
    private BroadcastReceiver screenReceiver = new BroadcastReceiver()
    {
        public final void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            // Screen broadcasts become EVT_SCREEN_OFF or EVT_SCREEN_ON events issued
            // asynchronously; other actions are ignored.
            if (action.equals(Intent.ACTION_SCREEN_OFF))
            {
                final String EVENT_ID = "EVT_SCREEN_OFF";
                initStateMachine().issueEventAsync(EVENT_ID, eventCallback);
            }
            else if (action.equals(Intent.ACTION_SCREEN_ON))
            {
                final String EVENT_ID = "EVT_SCREEN_ON";
                initStateMachine().issueEventAsync(EVENT_ID, eventCallback);
            }
        }
    };

    // State machine
    private StateMachine stateMachine = null;

    /**
     * Used by SCREEN_ON, DEEP and the screen choice; it re-reads the scan mode so the mode follows
     * the current screen state.
     */
    private GattAction screenOnAction = new GattAction()
    {
        public final void execute(Object param, Object... trargs)
        {
            applyScanMode();
        }
    };

    private GattAction shallowScreenOffAction = new GattAction()
    {
        public final void execute(Object param, Object... trargs)
        {
            final int timeout = defaultParams.getInt(PARAM_SHALLOW_SCREEN_OFF_TIMEOUT);
            if (timeout > 0)
            {
                // Acquires a timed lock at twice the shallow timeout, so the lock ends by itself
                // if it is not released first. For example, the default 60000 ms gives 120000 ms.
                wakeLock.acquire(timeout * 2);
            }
            else
            {
                // A zero or negative timeout takes an untimed lock, held until
                // releaseWakeLockAction releases it.
                wakeLock.acquire();
            }
        }
    };

    private GattAction releaseWakeLockAction = new GattAction()
    {
        public final void execute(Object param, Object... trargs)
        {
            // release() on a lock that is no longer held, such as a timed lock that has already
            // expired, throws; the isHeld check prevents that.
            if (wakeLock.isHeld())
            {
                wakeLock.release();
            }
        }
    };

    private PowerManager.WakeLock wakeLock;

    /**
     * Condition for the screen choice: true when PowerManager reports the screen on.
     */
    private SettingsStore screenOnCondition = new SettingsStore()
    {
        public final boolean evaluate(Object param, Object... trargs)
        {
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            return pm.isScreenOn();
        }
    };

    private DelayProvider timeoutProvider = new DelayProvider()
    {
        public final int get()
        {
            // The delay before SHALLOW moves to DEEP is read from defaultParams each time. A
            // negative value is clamped, so -5 gives 0.
            int timeout = defaultParams.getInt(PARAM_SHALLOW_SCREEN_OFF_TIMEOUT);
            if (timeout < 0)
                timeout = 0;
            return timeout;
        }
    };

    /**
     * Only logs whether an event or timed transition changed the state (SUCCESS) or left it as it
     * was.
     */
    private EventTarget eventCallback = new EventTarget()
    {
        public final void onComplete(Object param, EventResult trResult)
        {
            // 状態遷移成功
            if (trResult == EventResult.SUCCESS)
            {
                logger.info(TAG, "eventCallback", "change : state=", stateMachine, " / ", param);
            }
            // 状態遷移失敗
            else
            {
                logger.info(TAG, "eventCallback", "keep   : state=", stateMachine, " / ", param);
            }
        }
    };

    /**
     * setParameter may override only these two keys; other keys in a parameter bundle reach only
     * BleManager.
     */
    protected static final String PARAM_DEVICE_SCAN_MODE = "ohqDeviceScanMode";
    public static final String PARAM_SHALLOW_SCREEN_OFF_TIMEOUT = "ohqShallowScreenOffTimeout";

    protected static final Bundle defaultParams;
    static
    {
        // BLEパラメーター
        Bundle param = new Bundle();
        // Mode 3 maps in applyScanMode to BLE mode 2 with the screen on and 0 with it off; the
        // timeout default is 60000 ms.
        param.putInt(PARAM_DEVICE_SCAN_MODE, 3);
        param.putInt(PARAM_SHALLOW_SCREEN_OFF_TIMEOUT, (int)TimeUnit.MINUTES.toMillis(1)); // mS
        defaultParams = param;
    }

    public static void setParameter(Bundle params)
    {
        // The whole bundle goes to BleManager first. Then params, filtered to defaultParams' key
        // set, is merged into the defaults. Because defaultParams is static, a change affects
        // every user. A live instance re-applies the scan mode at once, and the timeout is picked
        // up the next time it is read.
        BleManager.setParameter(params);

        // デフォルトパラメータ
        defaultParams.putAll(BundleUtils.filterKeys(params, defaultParams.keySet()));
        if (instance != null)
        {
            instance.applyScanMode();
        }
        DebugLog.logInfo("[OHQ]", TAG, "setParameter", defaultParams);
    }


    /** BLEパラメーター適用: スキャンモード */
    private void applyScanMode()
    {
        // 画面状態に応じたスキャンモード
        final int ohqScanMode = defaultParams.getInt(PARAM_DEVICE_SCAN_MODE);

        int bleScanMode;
        // 0 and 1 pass through, 3 depends on the screen, and any other value, 2 included, becomes
        // 2. For example, mode 3 at screen-off yields bleScanMode 0.
        switch (ohqScanMode)
        {
        case 0:
            bleScanMode = 0;
            break;
        case 1:
            bleScanMode = 1;
            break;
        // 画面点灯時連続スキャン
        case 3:
        {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm.isScreenOn())
            {
                bleScanMode = 2;
            }
            else
            {
                bleScanMode = 0;
            }
            break;
        }
        default:
            bleScanMode = 2;
            break;
        }
        Bundle param = new Bundle();
        param.putInt("bleScanMode", bleScanMode);
        BleManager.setParameter(param);
    }

    /** ステートマシン初期化 */
    private synchronized StateMachine initStateMachine()
    {
        if (stateMachine == null)
        {
            StateMachine sm;
            final String name = "OHQBleManager";
            stateMachine = sm = new StateMachine(name);

            ChoiceState choice_screen = new ChoiceState(sm, "BRANCH_SCREEN_STATE");
            ActivityState on = new ActivityState(sm, screenOnAction, null, null, "SCREEN_ON");
            ActivityState off = new ActivityState(sm, null, null, null, "SCREEN_OFF");
            // SCREEN_OFF holds a nested region containing SHALLOW and DEEP.
            Region screenOffRegion = off.addRegion();
            // SHALLOW is given the wake-lock action and releaseWakeLockAction. DEEP reuses
            // screenOnAction, so the scan mode is re-evaluated once the screen has stayed off.
            ActivityState shallow = new ActivityState(screenOffRegion, shallowScreenOffAction, null, releaseWakeLockAction, "SHALLOW");
            ActivityState deep = new ActivityState(screenOffRegion, screenOnAction, null, null, "DEEP");

            // [ON]    --- brache ---> on/off
            // [ON]    ---  EVT_SCREEN_OFF ---> [OFF] (--- brache ---> shallow/deep  (SHALLOW -*-> DEEP))
            // [OFF]   --- EVT_SCREEN_ON  ---> [ON]
            // [SHALLOW] --(timeout)--> DEEP

            choice_screen.setConditionalTransitions(screenOnCondition, on, null, null, off, screenOnAction, null);

            on.addEventTransition("EVT_SCREEN_OFF", null, off, null, null);
            off.addEventTransition("EVT_SCREEN_ON", null, on, null, null);

            // After the provider's delay, SHALLOW moves to DEEP without any event, and
            // eventCallback logs the move.
            shallow.addTimedTransitionWithListener(null, deep, null, timeoutProvider, null, eventCallback, null);

            // Started only after every state and transition has been added.
            sm.start2();
        }
        return stateMachine;
    }

    /**
     * Only the first call's context is used; later ones are ignored. Synchronization ensures
     * concurrent first calls build a single instance.
     */
    public static synchronized OhqBleManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new OhqBleManager(context);
        }
        return instance;
    }

    private OhqBleManager(Context context)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("context = null");
        }
        this.context = context;

        // WakeLock取得
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // Created before initStateMachine() below, so the wake-lock actions never see a null
        // field.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

        // サービスUUIDでスキャンフィルターを構築
        scanner = BleManager.getInstance(context);
        // One filter per service UUID; BleManager receives the list of all six.
        ArrayList<ScanFilter> scanFilters = new ArrayList<>();

        {
            ParcelUuid uuid = new ParcelUuid(BleUuids.uuidI);
            ScanFilter filter = new ScanFilter.Builder().setServiceUuid(uuid).build();
            scanFilters.add(filter);
        }
        {
            ParcelUuid uuid = new ParcelUuid(BleUuids.uuidJ);
            ScanFilter filter = new ScanFilter.Builder().setServiceUuid(uuid).build();
            scanFilters.add(filter);
        }
        {
            ParcelUuid uuid = new ParcelUuid(BleUuids.uuidF);
            ScanFilter filter = new ScanFilter.Builder().setServiceUuid(uuid).build();
            scanFilters.add(filter);
        }
        {
            ParcelUuid uuid = new ParcelUuid(BleUuids.uuidB);
            ScanFilter filter = new ScanFilter.Builder().setServiceUuid(uuid).build();
            scanFilters.add(filter);
        }
        {
            ParcelUuid uuid = new ParcelUuid(BleUuids.uuidH);
            ScanFilter filter = new ScanFilter.Builder().setServiceUuid(uuid).build();
            scanFilters.add(filter);
        }
        {
            ParcelUuid uuid = new ParcelUuid(BleUuids.uuidL);
            ScanFilter filter = new ScanFilter.Builder().setServiceUuid(uuid).build();
            scanFilters.add(filter);
        }
        scanner.setScanFilters(scanFilters);

        handlerThread = new HandlerThread("OHQBLEManagerHandler");
        // The thread must be started before getLooper(), which returns null for a thread that has
        // not started.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // アプリ状態監視
        OhqAppDetector.getInstance(this.context);

        // Gives OHQNotificationService the context it needs for its local broadcasts.
        OHQNotificationService.setAppContext(this.context);
        // 状態設定
        initStateMachine();

        // 画面状態監視設定
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered after the state machine is built, so screen events always find it.
        context.registerReceiver(screenReceiver, intentFilter);
    }

    public int getBluetoothState()
    {
        // Any state other than 1 or 2 comes back as 0.
        int state  = scanner.getBluetoothState();
        return convertBluetoothState(state);
    }

    // OHQ parse
    // parseMsd
    public Bundle parseMsd(Bundle scanData)
    {
        // Returns an empty bundle unless the MSD is a company-526, type-3 record of at least 5
        // bytes.
        Bundle parseMsd = new Bundle();

        // parseMsd作成
        Bundle adDataParse = scanData.getBundle("parseDatas");
        byte[] msd = null;
        if (adDataParse != null)
        {
            // If parseDatas or its MSD entry is missing, msd stays null and the result is empty.
            msd = adDataParse.getByteArray("MSD");
        }
        // Company ID (2), type, flags and the unread count: 5 bytes
        if (msd != null && msd.length > 4)
        {
            try
            {
                // CompanyID、機種コードが一致する場合
                if ((ByteUtils.readUnsignedShort(Arrays.copyOfRange(msd, 0, 2),
                                ByteUtils.ByteOrder2.LITTLE_ENDIAN) == 526) &&
                        (msd[2] == 0x03))
                {
                    // Flag bits 0-1 hold the user register count, bit 2 invalid time, bit 3
                    // pairing, and bits 4-5 guidance mode. For example, flags 0x2D gives count 1,
                    // invalid time true, pairing true and guidance 2.
                    byte flags = msd[3];

                    int userRegisterCount = flags & 0x03;
                    Boolean timeFlagsInvalid = ((flags & 0x04) != 0x00);    // TimeFlagsがInvalid/Validか
                    Boolean pairingMode = ((flags & 0x08) != 0x00);         // 現在Pairing Mode中か
                    // Masking with 0xFF makes the byte unsigned, so 0xFF reads as 255 rather than
                    // -1.
                    long resultIdentifierNumInLong = msd[4] & 0xFF;         // 未読データ数

                    parseMsd.putInt("USER_REGISTER_COUNT", userRegisterCount);
                    parseMsd.putBoolean("INVALID_TIME", timeFlagsInvalid);
                    parseMsd.putBoolean("PAIRING_MODE", pairingMode);
                    parseMsd.putInt("GUIDANCE_MODE", (flags & 0x30) >> 4);
                    parseMsd.putLong("RESULT_IDENTIFIER_NUM", resultIdentifierNumInLong); //"未読データ数
                }
            }
            catch (ArrayIndexOutOfBoundsException | IllegalArgumentException | NullPointerException e)
            {
                // IndexOutOfBounds: 配列外のデータ取得しようとした場合
                // IllegalArgument: ByteUtilsで定めた範囲外の幅指定をした場合
                // NullPointer: null値が渡された場合
                // 例外が発生したら、パースしたデータをすべて空にし、トラブルを未然に回避する。
                parseMsd.clear();
            }
        }
        return parseMsd;
    }
    // checkMsdWithFilter
    public boolean checkMsdWithFilter(Bundle scanFilter, Bundle scanData)
    {
        final String CLASS_NAME = "checkMSDWithFilter";

        final ByteUtils.ByteOrder2 bo   = ByteUtils.ByteOrder2.LITTLE_ENDIAN;
        boolean ret = true;

        if (scanData == null)
        {
            DebugLog.logWarning("[OHQ]", TAG, CLASS_NAME, "advertisementData is null.");
        }
        else
        {
            Bundle adDataParse = scanData.getBundle("parseDatas");
            if (adDataParse == null)
            {
                DebugLog.logWarning("[OHQ]", TAG, CLASS_NAME, "adDataParse is null.");
            }
            else
            {
                byte[] msd = adDataParse.getByteArray("MSD");

                if ( (scanFilter != null && scanFilter.size() > 0) && msd != null)
                {
                    // An MSD shorter than 2 bytes is padded with zeros by copyOfRange rather than
                    // failing.
                    int companyId = ByteUtils.readUnsignedShort(Arrays.copyOfRange(msd, 0, 2), bo);

                    if (companyId == 526 && msd.length < 4)
                    {
                        // An MSD too short to hold the type and flags does not pass the filter.
                        ret = false;
                    }
                    else if (companyId == 526)
                    {
                        // A company-526 result now fails unless a check below sets ret. Each later
                        // check runs only while ret is still false, so the first match decides.
                        ret = false;
                        // Bytes 2 and 3 hold the type code and the flags.
                        short typeCode = msd[2];

                        byte flags = msd[3];

                        if (typeCode == 0x01 || typeCode == 0x02)
                        {
                            // ユーザーごとのシーケンス番号
                            final int userCount = 1 + (flags & 0x03);
                            // userCount is 1 to 4, taken from the low two flag bits. User i's
                            // number is read little-endian from bytes 4+3i and 5+3i, and only if
                            // the MSD is long enough. For example, flags 0x01 gives 2 users, and
                            // user 2 needs at least 9 bytes.
                            for (int i = 0; !ret && i < userCount; ++i)
                            {
                                if (scanFilter.containsKey("NOT_EQUAL_SEQUENCE_NO_" + (i+1)) && (i * 3) + 6 <= msd.length)
                                {
                                    int sequenceNo = scanFilter.getInt("NOT_EQUAL_SEQUENCE_NO_" + (i+1));

                                    int shortUserID = ByteUtils.readUnsignedShort(Arrays.copyOfRange(msd, (i * 3) + 4,
                                            (i * 3) + 6), bo);
                                    // Passes when the advertised number differs from the caller's
                                    // NOT_EQUAL_SEQUENCE_NO_n value; an equal number or a missing
                                    // key is no match.
                                    if(shortUserID != sequenceNo)
                                    {
                                        ret = true;
                                    }
                                }
                            }
                            if (!ret)
                            {
                                // invalid
                                if (scanFilter.containsKey("INVALID_TIME"))
                                {
                                    boolean isInvalid = scanFilter.getBoolean("INVALID_TIME");
                                    // Passes when the requested INVALID_TIME equals flag bit 0x04.
                                    ret = isInvalid == ((flags & 0x04) != 0);
                                }
                            }
                            if (!ret)
                            {
                                // pairingflag
                                if (scanFilter.containsKey("PAIRING_MODE") ||
                                        scanFilter.containsKey("STREAMING_MODE"))
                                {
                                    // PAIRING_MODE is compared with bit 0x08 and STREAMING_MODE
                                    // with 0x10. An absent key counts as matching, but both must
                                    // match: filter PAIRING_MODE=true alone with flags 0x08
                                    // passes.
                                    boolean isPairingMode = false;
                                    boolean isPairingOk = false;
                                    boolean isStreamingOk = false;

                                    if (scanFilter.containsKey("PAIRING_MODE"))
                                    {
                                        isPairingMode = scanFilter.getBoolean("PAIRING_MODE");
                                        isPairingOk = isPairingMode == ((flags & 0x08) != 0);
                                    }
                                    else
                                    {
                                        isPairingOk = true; // 条件一致と判定
                                    }
                                    if (scanFilter.containsKey("STREAMING_MODE"))
                                    {
                                        boolean isStreamingMode = scanFilter.getBoolean("STREAMING_MODE");
                                        isStreamingOk = isStreamingMode == ((flags & 0x10) != 0);
                                    }
                                    else
                                    {
                                        isStreamingOk = true; // 条件一致と判定
                                    }
                                    ret = (isPairingOk && isStreamingOk) ? true : false;
                                }
                            }
                        }
                        else if (typeCode == 0x03)
                        {
                            // Type 3 has no sequence check. INVALID_TIME is tried first, then
                            // PAIRING_MODE if that failed.
                            if (scanFilter.containsKey("INVALID_TIME"))
                            {
                                boolean isInvalid = scanFilter.getBoolean("INVALID_TIME");
                                ret = isInvalid == ((flags & 0x04) != 0);
                            }
                            if (!ret && scanFilter.containsKey("PAIRING_MODE"))
                            {
                                boolean isPairingMode = scanFilter.getBoolean("PAIRING_MODE");
                                ret =  isPairingMode == ((flags & 0x08) != 0);
                            }
                        }
                        else
                        {
                            // Any other type code under company 526 passes.
                            ret = true;
                        }
                    }
                    else if (companyId == 76)
                    {
                        // Company 76 is rejected whenever a filter is set.
                        ret = false;
                    }
                    else
                    {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }
    // getOhqBleDevice
    public OhqDeviceInterface getOhqBleDevice(String address)
    {
        final String LOG_TAG = "getOhqBleDevice";
        OhqDeviceInterface device = null;
        // Returns null, after logging, when BleManager has no device for the address; otherwise
        // the device is wrapped through OhqBleDevice.of.
        BleDevice d = scanner.getRemoteDevice(address);
        if (d != null)
        {
            // BleDeviceからOhqBleDeviceを生成する
            device = OhqBleDevice.of(d, context);
        }
        else
        {
            DebugLog.logInfo("[OHQ]", TAG, LOG_TAG, "not found the device :" + address);
        }
        return device;
    }
    private static int convertBluetoothState(int bleState)
    {
        // Only 1 and 2 are passed through; any other state is logged as an error and reported as
        // 0.
        int ohqbleState = 0;
        switch (bleState)
        {
        case 1:
            ohqbleState = 1;
            break;
        case 2:
            ohqbleState = 2;
            break;
        default:
            DebugLog.logError("[OHQ]", TAG, "convertOHQBluetoothState", "Other state : " + bleState);
            break;
        }
        return ohqbleState;
    }

    /**
     * Reached only after setStateListener has registered this object with BleManager.
     */
    public void onBluetoothStateChange(int bleState)
    {
        final String LOG_TAG = "onBluetoothStateChange";
        int ohqBleState = convertBluetoothState(bleState);
        DebugLog.logInfo("[OHQ]", TAG, LOG_TAG, ohqBleState);
        if (stateListener != null)
        {
            stateListener.onStateChange(ohqBleState);
        }
    }

    public void setStateListener(BluetoothStateListener stateListener)
    {
        this.stateListener = stateListener;
        // Bluetooth state changes reach onBluetoothStateChange only after the first call; passing
        // null keeps the registration but stops forwarding.
        this.scanner.setListener(this); // Bluetooth状態変化通知
    }

    /**
     * A null callback returns ResultCodes.of(8) without scanning. A callback already in
     * scanCallbacks reuses its wrapper. The callback and a copy of its filter are recorded only
     * when BleManager returns a zero result, so a failed start leaves no entry.
     */
    public BaseStats startScan(final String[] arrayServiceUuid, String[] arrayDeviceName, final Bundle scanFilter, int scanMode, final ScanCallback scanCallback)
    {
        final String LOG_TAG = "startScan";
        BaseStats result = null;

        DebugLog.logInfo("[OHQ]", TAG, LOG_TAG, "(", scanFilter, ", ", scanCallback, ")");
        if (scanCallback != null)
        {
            synchronized (scanCallbacks)
            {
                ScanListener l = scanCallbacks.get(scanCallback);

                if (l == null)
                {
                    // 親指定コールバックをBleManagerに指定するラッパーとして構築
                    l = new ScanListener()
                    {
                        @Override
                        public final void onScanResult(BleDevice scanDevice, int scanStatus, Bundle scanData, BaseStats baseStats)
                        {
                            // Locks the same map as startScan and stopScan, so removal and filter
                            // lookup see a consistent pair.
                            synchronized (scanCallbacks)
                            {
                                // BleDeviceをOhqBleDeviceに変換する。
                                final OhqDeviceInterface ohqBleDevice = OhqBleDevice.of(scanDevice, context);
                                // 処理停止?
                                if (!baseStats.isZero())
                                {
                                    // A non-zero status ends the registration, so a later
                                    // startScan builds a new wrapper; this last result is still
                                    // filtered and delivered.
                                    scanCallbacks.remove(scanCallback);
                                }
                                Bundle msd_in = scanBundles.get(scanCallback);//登録したフィルター条件
                                // A device that could not be converted skips the filter and is
                                // delivered as null; otherwise the saved filter decides.
                                if (ohqBleDevice == null || checkMsdWithFilter(msd_in, scanData))
                                {
                                    if(scanData != null)
                                    {
                                        Bundle parseMsd = parseMsd(scanData);
                                        // The parsed flags are added to the same scanData object
                                        // the caller receives, as an empty bundle when nothing
                                        // matched.
                                        scanData.putBundle("parseMsd", parseMsd);
                                    }
                                    // The caller's callback runs on the handler thread, outside
                                    // the scanCallbacks lock.
                                    handler.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            scanCallback.onScanResult(ohqBleDevice, scanStatus, scanData, baseStats);
                                        }
                                    });
                                }
                            }
                        }
                    };
                }
                result = scanner.startScan(arrayServiceUuid, arrayDeviceName, scanMode, l);
                if (result.isZero())
                {
                    scanCallbacks.put(scanCallback, l);
                    // The deep copy keeps later changes to the caller's bundle from altering the
                    // checks. A null filter is stored as null and lets every result pass.
                    Bundle copy = (scanFilter != null ? BundleUtils.deepCopy(scanFilter) : null);
                    scanBundles.put(scanCallback, copy);
                }
            }
        }
        else
        {
            DebugLog.logError("[OHQ]", TAG, LOG_TAG, "scanListener is null");
            return ResultCodes.of(8);
        }
        DebugLog.logInfo("[OHQ]", TAG, LOG_TAG, result);
        return result;
    }

    /**
     * A registered callback's wrapper is passed to BleManager; its map entry is removed by the
     * wrapper on a non-zero status, not here. An unknown callback gets a one-off listener that
     * forwards the stop result, with a null device, through the handler thread.
     */
    public void stopScan(final ScanCallback scanCallback)
    {
        final String LOG_TAG = "stopScan";
        DebugLog.logInfo("[OHQ]", TAG, LOG_TAG, "(", scanCallback, ")");
        if (scanCallback != null)
        {
            synchronized (scanCallbacks)
            {
                ScanListener l = scanCallbacks.get(scanCallback);
                if (l == null)
                {
                    // スキャン要求前に呼び出しが行われた?
                    DebugLog.logWarning("[OHQ]", TAG, LOG_TAG, "scan is not running.");
                    // 停止結果をコールバックへ通知するリスナー
                    l = new ScanListener()
                    {
                        @Override
                        public final void onScanResult(BleDevice scanDevice, int scanStatus, Bundle scanData, BaseStats result)
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    scanCallback.onScanResult(null, scanStatus, scanData, result);
                                }
                            });
                        }
                    };
                }
                scanner.stopScan(l);
            }
        }
        else
        {
            scanner.stopScan(null);
        }
    }
}
