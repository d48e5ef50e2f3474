package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;

import app.callback.ByteArrayAckCallback;
import app.callback.ByteArrayCallback;
import app.callback.BundleAckCallback;
import app.callback.BundleCallback;
import app.callback.CompletionCallback;
import app.callback.DeviceCallback;
import app.callback.ResponseCallback;
import app.callback.StringCallback;
import app.callback.TripleIntCallback;
import constants.CommunicationPattern;
import constants.ConnectionPattern;
import constants.ConnectionStatus;
import errors.WlErrorCode;
import events.ChangeResult;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDeviceController;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDeviceInterface;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqMessage;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.WlCommand;
import listeners.ConnectionCallback;
import listeners.DeviceDetailsListener;
import listeners.DeviceStateListener;
import listeners.OhqEventListener;
import results.ResultCodes;
import statemachine.ActivityState;
import statemachine.StateMachine;
import status.ReadStatus;
import tasks.EventTarget;
import tasks.GattAction;
import tasks.IntProvider;
import tasks.SettingsStore;
import tasks.VitalDataMap;
import app.util2.BaseStats;
import app.util2.BundleUtils;
import app.util2.ByteUtils;
import app.util2.DebugLog;
import util.ResultRecord;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * OGSC WL device: the actions, tasks and guards run by the communication state machine.
 */
public class CheckMeMeasurements implements SpotCheckDevice, ConnectionCallback, DeviceStateListener, DeviceDetailsListener, OhqEventListener {

    private static final String TAG = CheckMeMeasurements.class.getSimpleName();
    /**
     * Log tag
     */
    String deviceName = TAG;
    private ResultRecord resultRecord = new ResultRecord();
    OhqDeviceController device = null;
    OgscMemoryMapAnalyzer memoryMapAnalyzer = null;
    private SharedPreferences preferences = null;
    private int connectionState = 1;
    Bundle debugSettings = loadDebugSettings();
    Bundle capabilityBundle = readCapabilityBundle();
    /**
     * memory_map section of the device definition
     */
    Bundle indexInfo = new Bundle();
    private ArrayList<WlCommand> pendingCommands = new ArrayList<WlCommand>();
    private ArrayList<OhqMessage> pendingSysCommands = new ArrayList<OhqMessage>();
    /**
     * Product index binary
     */
    private byte[] sendBuffer = null;
    /**
     * Serial ID of the device
     */
    private String currentAddress = null;
    private boolean busy = true;
    private boolean busy2 = false;
    /**
     * Read index binary
     */
    private byte[] lastRequestData = null;
    /**
     * Device settings parsed from the read index
     */
    private Bundle bleSettings = null;
    /**
     * Write index binary
     */
    private byte[] lastResponseData = null;
    /**
     * Write index
     */
    private Bundle lastBundle = null;
    private boolean clearUnsentNum = true;
    private ClockSetting callback = null;
    private Calendar lastCalendar = null;
    private long communicationStartNanos = 0L;
    /**
     * Access end command that was sent
     */
    private WlCommand currentCommand = null;
    private Bundle deviceDetails = new Bundle();
    /**
     * Requested user IDs
     */
    private ArrayList<Integer> indexList = new ArrayList<Integer>();
    private Bundle extraBundle = null;
    private boolean ascendingOrder = true;
    /**
     * User IDs with unsent data
     */
    private ArrayList<Integer> readIndexes = new ArrayList<Integer>();
    /**
     * Vital data index IDs left to read for the current user
     */
    private ArrayList<Integer> pendingIndexIds = new ArrayList<Integer>();
    private ArrayList<WlCommand> commandQueue = new ArrayList<WlCommand>();
    /**
     * Vital data index ID being read
     */
    private int commandIndex = 0;
    private Bundle receivedBundle = null;
    private Bundle vitalDataRecords = null;
    private Calendar communicationStartTime = null;
    private boolean accessStarted = false;
    private ArrayList<OgscDeviceRecord> dataRecords = null;
    /**
     * Notify setting commands
     */
    private ArrayList<OhqMessage> eventListeners = new ArrayList<OhqMessage>();
    private int commandState = 0;
    private byte[] payload = null;
    private TripleIntCallback tripleCallback = null;
    private DeviceCallback recordB = null;
    private StringCallback dataProcessor = null;
    private BundleCallback deviceSettingCallback = null;
    private BundleAckCallback recordE = null;
    private ResponseCallback readCompletionListener = null;
    private CompletionCallback errorHandler = null;
    private ByteArrayAckCallback deviceSettingCallback2 = null;
    String connectionTag = null;
    private ConnectionPattern cipherA = ConnectionPattern.PATTERN_0;
    private CommunicationPattern cipherB = CommunicationPattern.PATTERN_0;
    private BaseStats defaultResult = ResultCodes.of(0);
    private boolean abortRequested = false;
    private int connectMode = 0;
    private int counterB = 0;
    /**
     * Finishes a communication and resets the state
     */
    private GattAction onInitialized = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{BaseStats.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }

            final BaseStats result = (BaseStats) params[0];
            // When notifyHandler has run at least once during the session, the result is reported
            // as END_OF_SESSION.
            if (0 < counterB) {
                result.setValue(ReadStatus.END_OF_SESSION);
            }

            debugSettings.getStringArrayList("ogscGACustomDimensionInfo");
            // The log is sent before the listeners are removed and the state is reset, because the
            // reset clears session data the log may need.
            sendCommunicationLog(result);
            ((OhqBleDevice) device).setCommandListener(null);
            ((OhqBleDevice) device).setStateListener(null);
            resetState();
            initSessionState();
        }
    };
    /**
     * Updates the connection state and notifies it
     */
    private GattAction onStateChanged = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final int beforeState = connectionState;
            int currentState = connectionState;
            BaseStats result = ResultCodes.of(0);

            // Maps the active state to the number reported to listeners: 1 disconnected, 2
            // connecting, 3 connected, 4 disconnecting.
            if (disconnectedState.isActive()) {
                // The initial state of 1 is never changed by the result in params.
                if (beforeState != 1) {
                    result = (BaseStats) params[0];
                    // After access end, a link loss or link timeout is reported as the stored
                    // error, or as END_OF_SESSION when none is stored.
                    if (isAccessEndSent() && ((ReadStatus.LINK_LOSS == result.getValue()) || (ReadStatus.LINK_TIMEOUT == result.getValue()))) {
                        result.setValue((defaultResult.isZero()) ? ReadStatus.END_OF_SESSION : defaultResult.getValue());
                    }
                }
                currentState = 1;
            } else if (connectingState.isActive()) {
                currentState = 2;
            } else if (connectedState.isActive()) {
                currentState = 3;
            } else if (disconnectingState.isActive()) {
                currentState = 4;
            }

            // Listeners are told only about real changes. The callback is captured now, so it is
            // not affected by later resets.
            if (beforeState != currentState) {
                final TripleIntCallback tripleCallback = CheckMeMeasurements.this.tripleCallback;
                DebugLog.logInfo("[OGSC]", deviceName, "notifyState", currentState, " <- ", beforeState);
                final int stateValue = currentState;
                final BaseStats stateResult = result;
                postCallback(CheckMeMeasurements.this, new Runnable() {
                    @Override
                    public void run() {
                        if (null != tripleCallback) {
                            tripleCallback.onTriplet(beforeState, stateValue, 1, stateResult);
                        } else {
                            DebugLog.logWarning("[OGSC]", deviceName, "notifyState", "callback is null");
                        }
                    }
                });
            }
            connectionState = currentState;
        }
    };
    private GattAction onDeviceInit = new DeviceInitAction(this);
    /**
     * Stores the connect request and registers the listeners
     */
    private GattAction onConnectStarted = new GattAction() {
        @Override
        public final void execute(final Object arg0, final Object... arg1) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{Integer.class, byte[].class, Integer.class, TripleIntCallback.class, DeviceCallback.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, arg1)) {
                return;
            }
            connectMode = ((Integer) arg1[0]).intValue();
            tripleCallback = (TripleIntCallback) arg1[3];
            recordB = (DeviceCallback) arg1[4];
            ((OhqBleDevice) device).setCommandListener(CheckMeMeasurements.this);
            ((OhqBleDevice) device).setStateListener(CheckMeMeasurements.this);
            ((OhqBleDevice) device).setEventListener(CheckMeMeasurements.this);
            accessStart();
        }
    };
    /**
     * Connects to the device
     */
    private GattAction onConnectResult = new GattAction() {
        @Override
        public final void execute(final Object arg0, final Object... arg1) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{Integer.class, byte[].class, Integer.class, TripleIntCallback.class, DeviceCallback.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, arg1)) {
                return;
            }
            int connectKind = 0;
            // Any mode other than 1 gives kind 1, and mode 1 gives kind 0.
            if (((Integer) arg1[0]).intValue() != 1) {
                connectKind = 1;
            }
            final int connectType = capabilityBundle.getInt("connect_type");
            BaseStats result = ((OhqBleDevice) device).connect(connectKind, (byte[]) arg1[1], connectType, ((Integer) arg1[2]).intValue());
            // A failed connect is turned into a communicate error event and is not retried here.
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "connect", "connect error.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                return;
            }
        }
    };
    /**
     * Disconnects from the device
     */
    private GattAction onDisconnect = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            DebugLog.logInfo("[OGSC]", deviceName, "disconnect", "Start");
            ((OhqBleDevice) device).disconnect(defaultResult);
        }
    };
    private GattAction onReset = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            resetCallbacks2();
        }
    };
    /**
     * Stores the error code of the communication
     */
    private GattAction onResultUpdate = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Object resultContext = params[0];
            // Only a BaseStats value replaces the stored error. Null or other types are ignored.
            if (null != resultContext && resultContext instanceof BaseStats) {
                defaultResult = (BaseStats) resultContext;
            }
        }
    };
    /**
     * removeWlCommand
     */
    private GattAction onWlCommandRemoved = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{BaseStats.class, WlCommand.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }
            final WlCommand wlCommand = (WlCommand) params[1];
            if (null != pendingCommands) {
                pendingCommands.remove(wlCommand);
            }
        }
    };
    /**
     * removeSysCommand
     */
    private GattAction onSysCommandRemoved = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{BaseStats.class, OhqMessage.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }
            final OhqMessage sysCommand = (OhqMessage) params[1];
            if (null != pendingSysCommands) {
                pendingSysCommands.remove(sysCommand);
            }
        }
    };
    /**
     * onReceiveWlCommand
     */
    private GattAction onWlCommandReceived = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{BaseStats.class, WlCommand.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }
            final BaseStats result = (BaseStats) params[0];
            final WlCommand wlCommand = (WlCommand) params[1];
            BaseStats execCommandError = null;

            if (null == result || null == wlCommand) {
                DebugLog.logError("[OGSC]", deviceName, "onReceiveWlCommand", "received wlCommand is null.");
                execCommandError = ResultCodes.of(1);
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_WL_COM_RES_ERROR", new Object[]{execCommandError, wlCommand});
                return;
            }

            final byte[] request = wlCommand.getCommandData();
            final byte[] response = wlCommand.getResponse();
            logBytes(CheckMeMeasurements.this, request);
            logBytes(CheckMeMeasurements.this, response);
            ByteUtils.toHexString(response);

            // Responses to commands no longer pending, for example after clearFifoLists, are
            // dropped without an event.
            if (!pendingCommands.contains(wlCommand)) {
                return;
            }
            if (!result.isZero()) {
                DebugLog.logInfo("[OGSC]", deviceName, "onReceiveWlCommand", "ErrorCode = " + result.toString());
                // A block length change gets its own event. The other non-zero results are
                // response errors.
                if (result.getValue() == WlErrorCode.BLOCK_LENGTH_CHANGED) {
                    executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_WL_BLOCK_LENGTH_CHANGED", new Object[]{result, wlCommand});
                } else {
                    executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_WL_COM_RES_ERROR", new Object[]{result, wlCommand});
                }
                return;
            }

            execCommandError = checkResultCode(CheckMeMeasurements.this, wlCommand);
            if (execCommandError.isZero()) {
                invokeOnSession(CheckMeMeasurements.this, "INNER_EVT_WL_COM_RES_SUCCESS", new Object[]{execCommandError, wlCommand});
            } else if ((execCommandError.getValue() == WlErrorCode.IGNORABLE_COMMAND_ERROR) || (execCommandError.getValue() == WlErrorCode.IGNORABLE_DATA_ERROR)) {
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_IGNORE_ERROR", new Object[]{execCommandError, wlCommand});
            } else {
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_WL_COM_RES_ERROR", new Object[]{execCommandError, wlCommand});
            }
        }
    };
    /**
     * onReceiveSysCommand
     */
    private GattAction onSysCommandReceived = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{BaseStats.class, OhqMessage.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }
            final BaseStats result = (BaseStats) params[0];
            final OhqMessage sysCommand = (OhqMessage) params[1];
            BaseStats execCommandError = null;

            if (null == result || null == sysCommand) {
                DebugLog.logError("[OGSC]", deviceName, "onReceiveSysCommand", "received sysCommand is null.");
                execCommandError = ResultCodes.of(1);
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_SYS_COM_RES_ERROR", new Object[]{execCommandError, sysCommand});
                return;
            }

            final byte[] request = sysCommand.getCommandData();
            final byte[] response = sysCommand.getResponse();
            logBytes(CheckMeMeasurements.this, request);
            logBytes(CheckMeMeasurements.this, response);
            ByteUtils.toHexString(response);

            // Same rule as for WL commands: responses that are not pending are ignored.
            if (!pendingSysCommands.contains(sysCommand)) {
                return;
            }
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "onReceiveSysCommand", "command response error.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_SYS_COM_RES_ERROR", new Object[]{result, sysCommand});
                return;
            }
            execCommandError = sysCommand.responseStatus();
            if (!execCommandError.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "onReceiveSysCommand", "command resultCode error.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_SYS_COM_RES_ERROR", new Object[]{execCommandError, sysCommand});
                return;
            }
            // The CRC is checked last, after the transport and status results.
            execCommandError = sysCommand.verifyCrc(commandState);
            if (execCommandError.isZero()) {
                invokeOnSession(CheckMeMeasurements.this, "INNER_EVT_SYS_COM_RES_SUCCESS", new Object[]{execCommandError, sysCommand});
            } else {
                DebugLog.logError("[OGSC]", deviceName, "onReceiveSysCommand", "CRC check error");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_SYS_COM_RES_ERROR", new Object[]{execCommandError, sysCommand});
            }
        }
    };
    private GattAction onRestart = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            resetState();
        }
    };
    /**
     * onStreaming
     */
    private GattAction onStreaming = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{byte[].class, BaseStats.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }
            final ByteArrayCallback callback = connectionCallback();
            final byte[] bytes = (byte[]) params[0];
            postCallback(CheckMeMeasurements.this, new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onBytes(bytes);
                    } else {
                        DebugLog.logWarning("[OGSC]", deviceName, "onStreaming", "callback is null");
                    }
                }
            });
        }
    };
    /**
     * Clears the request listeners
     */
    private GattAction onClearCallbacks = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            dataProcessor = null;
            deviceSettingCallback = null;
            recordE = null;
            errorHandler = null;
            deviceSettingCallback2 = null;
        }
    };
    private GattAction onSendAccessCommand = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final WlCommand accessStart = getAccessStartCommand();
            ((OhqBleDevice) device).prepareWlCommand(accessStart);
        }
    };
    private GattAction notifyHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            ++counterB;
        }
    };
    /**
     * Stores the serial ID listener
     */
    private GattAction deviceInfoHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{StringCallback.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }
            dataProcessor = (StringCallback) params[0];
        }
    };
    /**
     * checkMemoryMap
     */
    private VitalDataMap checkMemoryMapTask = new VitalDataMap() {
        @Override
        public final void execute(final Token arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            OgscMemoryMapAnalyzer a2 = memoryMapAnalyzer;
            boolean result = true;

            if (!(a2.userMaps.size() > 0 &&
                    a2.userSettings.size() > 0 &&
                    a2.vitalDataIndexes.size() > 0 &&
                    a2.settings.size() > 0)) {
                DebugLog.logError("[OGSC]", deviceName, "checkMemoryMap", "memoryMap is null.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(12)});
                result = false;

            } else if (null == indexInfo || indexInfo.isEmpty()) {
                DebugLog.logError("[OGSC]", deviceName, "checkMemoryMap", "deviceDefinition memory_map section is null.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(15)});
                result = false;

            } else if (null == capabilityBundle || capabilityBundle.isEmpty()) {
                DebugLog.logError("[OGSC]", deviceName, "checkMemoryMap", "deviceDefinition model section is null.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(12)});
                result = false;
            }
            if (!result) {
                arg0.sleep(5000L);
            }
        }
    };
    /**
     * sendAccessStart
     */
    private VitalDataMap sendAccessStartTask = new VitalDataMap() {
        @Override
        public final void execute(final Token arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            communicationStartTime = Calendar.getInstance();
            communicationStartNanos = System.nanoTime();
            final WlCommand accessStart = getAccessStartCommand();
            final BaseStats result = sendWlCommand(CheckMeMeasurements.this, accessStart);
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "sendAccessStart", "fail send command.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                return;
            }
        }
    };
    /**
     * setProductIndex
     */
    private GattAction setProductIndexHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{BaseStats.class, WlCommand.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }
            final WlCommand wlCommand = (WlCommand) params[1];
            final byte[] readData = wlCommand.getReadData();
            sendBuffer = readData;
            final OgscMemoryMapAnalyzer analyzer = memoryMapAnalyzer;
            // sendBuffer holds the raw data even when it is null or empty. Copying only fills the
            // length of productIndex, so readData must be at least that long.
            if (null == readData) {
                DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setProductIndex", "data is null");
            } else if (readData.length != 0) {
                byte[] productIndex = analyzer.productIndex;
                System.arraycopy(readData, 0, productIndex, 0, productIndex.length);
            }
        }
    };
    /**
     * checkProductIndex
     */
    private GattAction checkProductIndexHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            busy = true;
            // A checksum failure stops with code 10. An SBCC failure only leaves a trace and
            // continues.
            if (!OgscMemoryMapAnalyzer.checkSum(sendBuffer, 1)) {
                DebugLog.logError("[OGSC]", deviceName, "checkProductIndex", "checkSum error.");
                appendLogLine(sendBuffer, "P");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(10)});
                return;
            }

            if (!memoryMapAnalyzer.checkSBCC(sendBuffer, 1)) {
                DebugLog.logError("[OGSC]", deviceName, "checkProductIndex", "SBCC error.");
                traceLog();
            }
            currentAddress = productIndexFromData(CheckMeMeasurements.this, sendBuffer);
        }
    };
    /**
     * Requests the device ID from the device information
     */
    private GattAction requestDeviceIdHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            busy = false;
            final String debugKey = setOldWriteIndex();
            // The device information read asks for the single key returned by setOldWriteIndex.
            ArrayList<String> debugKeys = new ArrayList<String>() {{
                add(debugKey);
            }};
            ((OhqBleDevice) device).readDeviceInformation(CheckMeMeasurements.this, debugKeys);
        }
    };
    /**
     * setDeviceID
     */
    private GattAction setDeviceIdHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final String debugKey = setOldWriteIndex();
            String currentWriteIndex = deviceDetails.getString(debugKey, null);
            // The device ID is taken from deviceDetails under the same key that was requested.
            if (null != currentWriteIndex) {
                currentAddress = currentWriteIndex;
                return;
            }

            DebugLog.logError("[OGSC]", deviceName, "setDeviceID", "deviceID is null.");
            executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(1)});
        }
    };
    /**
     * Notifies the serial ID
     */
    private GattAction connectTimer = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final StringCallback handler = dataProcessor;
            final String address = currentAddress;
            final BaseStats result = defaultResult;
            postCallback(CheckMeMeasurements.this, new Runnable() {
                @Override
                public void run() {
                    if (null != handler) {
                        handler.deliverString(address, result);
                        DebugLog.logInfo("[OGSC]", deviceName, "onGetSerialID", "errorCode:", result);
                    } else {
                        DebugLog.logWarning("[OGSC]", deviceName, "onGetSerialID", "callback is null");
                    }
                }
            });
        }
    };
    /**
     * Notifies an ignored error to the waiting listener
     */
    private GattAction memoryHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            // An ignored error goes to one waiting listener only, in this order: serial ID, device
            // setting, then vital data completion.
            Object contextObj = params[0];
            if (null != contextObj && contextObj instanceof BaseStats) {
                final BaseStats result = (BaseStats) contextObj;
                if (null != dataProcessor) {
                    final StringCallback handler = dataProcessor;
                    postCallback(CheckMeMeasurements.this, new Runnable() {
                        @Override
                        public void run() {
                            handler.deliverString(null, result);
                            DebugLog.logInfo("[OGSC]", deviceName, "notifyIgnoreError", "onGetProductIndex:", " serialID:", null, " ,errorCode:", result);
                        }
                    });
                } else if (null != deviceSettingCallback) {
                    final BundleCallback handler = deviceSettingCallback;
                    postCallback(CheckMeMeasurements.this, new Runnable() {
                        @Override
                        public void run() {
                            handler.deliverBundle(null, result);
                            DebugLog.logInfo("[OGSC]", deviceName, "notifyIgnoreError", "onGetDeviceSetting:", "deviceSetting:", null, " ,errorCode:", result);
                        }
                    });
                } else if (null != readCompletionListener) {
                    final ResponseCallback handler = readCompletionListener;
                    postCallback(CheckMeMeasurements.this, new Runnable() {
                        @Override
                        public void run() {
                            handler.processResponse(null, null, false, result);
                            DebugLog.logInfo("[OGSC]", deviceName, "notifyIgnoreError", "onGetVitalDataCompleted:",
                                    " deviceSetting:", null,
                                    " ,timeSetting", null,
                                    " ,errorCode:", result,
                                    " ,wait:", false);
                        }
                    });
                } else {
                    return;
                }
            }
        }
    };
    /**
     * Stores the device setting listener
     */
    private GattAction disconnectTimer = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{BundleCallback.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }

            deviceSettingCallback = (BundleCallback) params[0];
        }
    };
    /**
     * resetReadIndexHandler
     */
    private GattAction resetReadIndexHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            lastRequestData = new byte[0];
            bleSettings = new Bundle();
        }
    };
    /**
     * readReadIndex
     */
    private VitalDataMap readIndexTask = new VitalDataMap() {
        @Override
        public final void execute(final Token arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            final Bundle memoryMapData = readMemoryMapBundle(CheckMeMeasurements.this);
            final int maxBlockLength = getSetMaxBlockLength(true, memoryMapData);
            final int wordSize = memoryMapData.getInt("word_size_in_bytes");
            final int numOfBlock = memoryMapData.getInt("index_setting_info_num_of_blocks");
            final int infoAddress = memoryMapData.getInt("index_setting_read_address");
            // freeSize starts with the unsend pointer area, so the first command carries that area
            // together with the leading blocks.
            int freeSize = memoryMapData.getInt("index_setting_pointer_unsend_size");

            // Block numbers start at 1. readAddressOffset counts words from
            // index_setting_read_address.
            int blockOffset = 1;
            int readAddressOffset = 0;
            // Cancelling stops between commands, so data already read stays in lastRequestData.
            while (!arg0.isCanceled() && blockOffset <= numOfBlock) {
                // Packs consecutive blocks while their total stays within maxBlockLength. Example:
                // unsend size 4, block sizes 6, 8 and 10, and a limit of 20 give one command of 18
                // bytes. Block 3 is left for the next pass.
                if ((freeSize + getBlockSize(CheckMeMeasurements.this, blockOffset)) <= maxBlockLength) {
                    // gather as many following blocks as fit into one command
                    do {
                        if ((freeSize + getBlockSize(CheckMeMeasurements.this, blockOffset)) > maxBlockLength) {
                            break;
                        }
                        freeSize += getBlockSize(CheckMeMeasurements.this, blockOffset);
                    } while (numOfBlock >= ++blockOffset);
                } else if (0 == freeSize) {
                    freeSize = getBlockSize(CheckMeMeasurements.this, blockOffset);
                    blockOffset++;
                }

                int responseSize;
                for (; freeSize > 0; freeSize -= responseSize) {
                    if (freeSize <= maxBlockLength) {
                        responseSize = freeSize;
                    } else {
                        responseSize = maxBlockLength;
                    }

                    final WlCommand wlCommand = createReadCommand(CheckMeMeasurements.this, (infoAddress + readAddressOffset), responseSize);
                    final BaseStats result = sendWlCommand(CheckMeMeasurements.this, wlCommand);
                    if (!result.isZero()) {
                        DebugLog.logError("[OGSC]", deviceName, "readReadIndex", "fail send command.");
                        executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                        return;
                    }
                    // The offset advances in words. A responseSize that is not a multiple of
                    // wordSize would lose the remainder. Example: 18 bytes with word size 2
                    // advance by 9.
                    readAddressOffset += (responseSize / wordSize);
                }
                // freeSize is zero after the split loop anyway. Resetting it keeps the next pass
                // starting from an empty command.
                freeSize = 0;
            }
        }
    };
    /**
     * storeReadIndex
     */
    private GattAction productIndexHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{BaseStats.class, WlCommand.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }

            final WlCommand wlCommand = (WlCommand) params[1];
            final byte[] readData = wlCommand.getReadData();
            if (null == readData) {
                DebugLog.logError("[OGSC]", deviceName, "storeReadIndex", "response data is null.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(13)});
                return;
            }
            // Each response chunk is appended, in arrival order, to the read index gathered so
            // far. resetReadIndexHandler must have set lastRequestData to an empty array first.
            final int tempLength = lastRequestData.length;
            final byte[] replyData = new byte[readData.length + tempLength];
            try {
                System.arraycopy(lastRequestData, 0, replyData, 0, tempLength);
                System.arraycopy(readData, 0, replyData, tempLength, readData.length);
            } catch (ArrayIndexOutOfBoundsException e2) {
                DebugLog.logError("[OGSC]", deviceName, "storeReadIndex", "fail join command.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(13)});
                return;
            }
            lastRequestData = replyData;
        }
    };
    /**
     * parseReadIndex
     */
    private GattAction commandLog = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            // The joined read index is replaced by its reversed form before it is checked and
            // parsed. A null result stops with code 13.
            lastRequestData = reverseData(CheckMeMeasurements.this, lastRequestData);
            if (null == lastRequestData) {
                DebugLog.logError("[OGSC]", deviceName, "parseReadIndex", "reverse data error.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(13)});
                return;
            }

            BaseStats result = memoryMapAnalyzer.checkSettingReadIndex(lastRequestData);
            // Result 10 logs the raw read index. Result 17 only triggers a trace and parsing
            // continues; any other non-zero result stops the communication.
            if (result.getValue() == 10L) {
                appendLogLine(lastRequestData, "R");
            }
            if (result.getValue() == 17L) {
                traceLog();
            } else if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "parseReadIndex", "check readIndex error.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                return;
            }

            Bundle settings = memoryMapAnalyzer.parseSettingInfo(lastRequestData);

            // bleSettings is filled only after the read index passes the checks. hasDeviceSettings
            // depends on it.
            bleSettings = addDeviceInfo(settings);
        }
    };
    /**
     * notifyDeviceSetting
     */
    private GattAction notifyDeviceSettingHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final BundleCallback handler = deviceSettingCallback;
            Bundle settings = null;
            if (null != bleSettings) {
                settings = BundleUtils.deepCopy(bleSettings);
            }
            final Bundle copy = settings;
            final BaseStats result2 = defaultResult;
            postCallback(CheckMeMeasurements.this, new Runnable() {
                @Override
                public void run() {
                    if (null != handler) {
                        handler.deliverBundle(copy, result2);
                        DebugLog.logInfo("[OGSC]", deviceName, "onGetDeviceSetting", "errorCode:", result2);
                    } else {
                        DebugLog.logWarning("[OGSC]", deviceName, "onGetDeviceSetting", "callback is null");
                    }
                }
            });
        }
    };
    /**
     * Stores the vital data request
     */
    private GattAction setVitalDataRequestHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{
                    ArrayList.class,
                    Bundle.class,
                    BundleAckCallback.class,
                    ResponseCallback.class,
                    Boolean.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }
            indexList = (ArrayList<Integer>) params[0];
            extraBundle = (Bundle) params[1];
            recordE = (BundleAckCallback) params[2];
            readCompletionListener = (ResponseCallback) params[3];
            ascendingOrder = (Boolean) params[4];
        }
    };
    /**
     * createUnsentUserIDs
     */
    private GattAction createUnsentUserIdsHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("{");
            for (Integer integerVal : indexList) {
                buffer.append(integerVal.toString());
                buffer.append(",");
            }
            StringBuffer userText = buffer.append("}");
            DebugLog.logStatus("[OGSC]", deviceName, "createUnsentUserIDs", "get vital user : ", userText);

            // Logs the unsent counts for index IDs 1 to 5 and stops at the first negative count.
            for (int index = 1; index <= 5; index++) {
                int unSendNum = getUnsentNum(index, lastRequestData);
                if (0 > unSendNum) {
                    break;
                }
                DebugLog.logStatus("[OGSC]", deviceName, "createUnsentUserIDs", "unSend data : vitalDataIndexID[", index, "] = ", unSendNum);
            }

            // A user is queued only if at least one of its vital data IDs passes isVitalDataIndex.
            // Each user is added once.
            for (Integer user : indexList) {
                int userIdInt = user;
                ArrayList<Integer> userVitalIds = memoryMapAnalyzer.getVitalDataIdsByUserId(userIdInt);
                for (Integer vitalIdInt : userVitalIds) {
                    if (isVitalDataIndex(vitalIdInt.intValue())) {
                        readIndexes.add(Integer.valueOf(userIdInt));
                        break;
                    }
                }
            }
        }
    };
    /**
     * Takes the next user and lists its vital data index IDs to read
     */
    private GattAction popUnsentUserHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            // Requires readIndexes to be non-empty, which hasUnsentUserIds checks.
            int userId = readIndexes.remove(0);
            pendingIndexIds = new ArrayList<Integer>();

            ArrayList<Integer> userVitalIds = memoryMapAnalyzer.getVitalDataIdsByUserId(userId);
            for (Integer vitalIdInt : userVitalIds) {
                if (isVitalDataIndex(vitalIdInt)) {
                    // Sub index IDs are listed before their parent, so they are read first.
                    ArrayList<Integer> subIds = memoryMapAnalyzer.getSubVitalDataIndexIDs(vitalIdInt);
                    if (!subIds.isEmpty()) {
                        pendingIndexIds.addAll(subIds);
                    }
                    pendingIndexIds.add(vitalIdInt);
                }
            }
        }
    };
    /**
     * makeMeasurementCommands
     */
    private VitalDataMap makeMeasurementCommandsTask = new VitalDataMap() {
        @Override
        public final void execute(final Token arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            // Commands left from a previous index ID are dropped before new ones are built.
            commandQueue.clear();
            // Takes the next vital data index ID. commandIndex also selects the key used by
            // storeMeasurement and parseMeasurement, so it must not change until those have run.
            commandIndex = pendingIndexIds.remove(0);

            Bundle memoryMap = readMemoryMapBundle(CheckMeMeasurements.this);
            int wordSize = memoryMap.getInt("word_size_in_bytes");
            Locale locale = Locale.US;
            int dataAddress = memoryMap.getInt(String.format(locale, "data_%d_address", Integer.valueOf(commandIndex)));
            int addressStep = memoryMap.getInt(String.format(locale, "data_%d_address_step", Integer.valueOf(commandIndex)));
            int readBlockSize = memoryMap.getInt(String.format(locale, "data_%d_size", Integer.valueOf(commandIndex))) / wordSize;
            // Number of words in each slot that follow the record data and are never read.
            // Example: step 8 and data size 12 bytes with word size 2 give readBlockSize 6 and
            // dataGap 2.
            int dataGap = addressStep - readBlockSize;
            int pointerMax = memoryMap.getInt(String.format(locale, "index_%d_data_pointer_max", Integer.valueOf(commandIndex)));
            int pointerMin = memoryMap.getInt(String.format(locale, "index_%d_data_pointer_min", Integer.valueOf(commandIndex)));
            int dataPointer = memoryMapAnalyzer.getDataPointer(commandIndex, lastRequestData);
            int unsentPointer = getUnsentPointer(commandIndex);
            // maxReadSize is in words here. It is multiplied back by wordSize when each command is
            // built.
            int maxReadSize = getMaxReadSize(CheckMeMeasurements.this, commandIndex) / wordSize;

            // A negative value from any of these lookups means the memory map or the read index
            // could not supply it. No commands are built and the communication fails with code 12.
            if (dataPointer < 0 || unsentPointer < 0 || maxReadSize < 0) {
                DebugLog.logError("[OGSC]", deviceName, "makeMeasurementCommands", "data pointer error.",
                        " dataPointer:", dataPointer,
                        " ,unSendPointer:", unsentPointer,
                        " ,maxReadSize:", maxReadSize);
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(12)});
                return;
            }

            // Converts pointer values to word addresses in the ring buffer. Example: dataAddress
            // 4096, addressStep 8, pointerMin 0, pointerMax 9 gives startAddress 4096 and
            // endAddress 4176, one step past the last slot.
            final int startAddress = (pointerMin * addressStep) + dataAddress;
            final int endAddress = ((pointerMax + 1) * addressStep) + dataAddress;
            // Reading starts at the unsent pointer's slot and runs up to just past the data
            // pointer's slot. Example: unsent 7 and data pointer 2 give a start of 4152 and
            // readEndAddress 4120, so the read goes past the end and wraps.
            int currentStartAddress = (unsentPointer * addressStep) + dataAddress;
            final int readEndAddress = ((dataPointer + 1) * addressStep) + dataAddress;
            // End, in words, of the record data in the current slot. Only the first readBlockSize
            // words of each addressStep are fetched when dataGap is positive.
            int endBlockAddress = currentStartAddress + readBlockSize;

            // addresses are limited to 20 bits
            if (startAddress > 1048575
                    || endAddress > 1048575
                    || readEndAddress > 1048575
                    || currentStartAddress > 1048575
                    || endBlockAddress > 1048575) {
                DebugLog.logError("[OGSC]", deviceName, "makeMeasurementCommands", "address data error.",
                        " startAddress:", startAddress,
                        " ,endAddress:", endAddress,
                        " ,readStartAddress:", currentStartAddress,
                        " ,readEndAddress:", readEndAddress,
                        " ,endBlockAddress:", endBlockAddress);
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(12)});
                return;
            }

            ArrayList<WlCommand> commands = new ArrayList<WlCommand>();
            // Each pass emits one read command covering currentBlockSize words, starting at
            // currentStartAddress. The loop ends only when the next start lands exactly on
            // readEndAddress, or on cancel or error.
            while (!arg0.isCanceled()) {
                int nextStartAddress = currentStartAddress + maxReadSize;
                int currentBlockSize;

                // When the start is still below readEndAddress, the read has not wrapped or has
                // already wrapped, so it stops at readEndAddress.
                if (currentStartAddress < readEndAddress) {
                    if (nextStartAddress >= readEndAddress) {
                        currentBlockSize = readEndAddress - currentStartAddress;
                        nextStartAddress = readEndAddress;
                    } else {
                        currentBlockSize = maxReadSize;
                    }
                } else if (nextStartAddress >= endAddress) {
                    // wrap around to the start of the ring buffer
                    currentBlockSize = endAddress - currentStartAddress;
                    nextStartAddress = startAddress;
                } else {
                    currentBlockSize = maxReadSize;
                }

                // When the chunk would reach or pass the end of the record data, it is cut at
                // endBlockAddress. The next read then jumps over the gap, so gap words are never
                // requested.
                if (dataGap > 0 && endBlockAddress <= (currentStartAddress + currentBlockSize)) {
                    // skip the gap behind the data of one record
                    currentBlockSize = endBlockAddress - currentStartAddress;
                    int gapEndAddress = currentStartAddress + currentBlockSize + dataGap;
                    // If the gap reaches the end of the buffer, the next record is the first slot.
                    // endBlockAddress is then reset to that slot's data end.
                    if (gapEndAddress < endAddress) {
                        endBlockAddress += addressStep;
                        nextStartAddress = gapEndAddress;
                    } else {
                        endBlockAddress = startAddress + readBlockSize;
                        nextStartAddress = startAddress;
                    }
                    // If readEndAddress falls inside this record's gap, the next start is moved
                    // onto it so that the termination check matches exactly.
                    if (currentStartAddress < readEndAddress &&
                            readEndAddress <= gapEndAddress) {
                        nextStartAddress = readEndAddress;
                    }
                }

                WlCommand wlCommand = createReadCommand(CheckMeMeasurements.this, currentStartAddress, currentBlockSize * wordSize);

                if (null == wlCommand) {
                    DebugLog.logError("[OGSC]", deviceName, "makeMeasurementCommands", "fail create command.");
                    executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(13)});
                    return;
                }

                commands.add(wlCommand);

                // The exact equality is the only normal exit. Every branch above sets
                // nextStartAddress to readEndAddress when the range is used up.
                if (nextStartAddress == readEndAddress) {
                    break;
                }
                // The addresses are checked again after each step because endBlockAddress grows by
                // addressStep per record.
                if (nextStartAddress > 1048575 || endBlockAddress > 1048575) {
                    DebugLog.logError("[OGSC]", deviceName, "makeMeasurementCommands", "address data error.",
                            " nextReadStartAddress:", nextStartAddress,
                            " ,endBlockAddress:", endBlockAddress);
                    executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(12)});
                    return;
                }
                currentStartAddress = nextStartAddress;
            }

            // For descending order the command order is reversed. storeMeasurement then prepends
            // each chunk, so the joined binary stays in address order.
            if (!ascendingOrder) {
                Collections.reverse(commands);
            }
            // Replacing commandQueue only after the whole list is built means that an error return
            // leaves the queue empty, since it was cleared at the start.
            commandQueue = commands;
        }
    };
    /**
     * readMeasurement
     */
    private VitalDataMap pollTask = new VitalDataMap() {
        @Override
        public final void execute(final Token arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            // Each command is removed before it is sent. After a send failure the rest of the
            // queue stays.
            while (!arg0.isCanceled() && !commandQueue.isEmpty()) {
                WlCommand wlCommand = commandQueue.remove(0);
                final BaseStats result = sendWlCommand(CheckMeMeasurements.this, wlCommand);
                if (!result.isZero()) {
                    DebugLog.logError("[OGSC]", deviceName, "readMeasurement", "fail send command.");
                    executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                    break;
                }
            }
        }
    };
    /**
     * storeMeasurement
     */
    private GattAction storeMeasurementHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{BaseStats.class, WlCommand.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }
            final WlCommand wlCommand = (WlCommand) params[1];
            final byte[] readdata = wlCommand.getReadData();

            // Each chunk is reversed on its own before joining. A null result fails the
            // communication with code 1.
            final byte[] data = reverseData(CheckMeMeasurements.this, readdata);
            if (null == data) {
                DebugLog.logError("[OGSC]", deviceName, "storeMeasurement", "fail revert measurement binary.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(1)});
                return;
            }
            // Chunks for the same vital data index ID are joined under one key. Ascending order
            // appends each chunk and descending order prepends it, which matches the reversed
            // command order.
            synchronized (receivedBundle) {
                String indexInfoKey = Integer.toString(commandIndex);
                byte[] tempByte = receivedBundle.getByteArray(indexInfoKey);
                if (null == tempByte) {
                    tempByte = new byte[0];
                }
                byte[] binary = new byte[tempByte.length + data.length];
                if (ascendingOrder) {
                    System.arraycopy(tempByte, 0, binary, 0, tempByte.length);
                    System.arraycopy(data, 0, binary, tempByte.length, data.length);
                } else {
                    System.arraycopy(data, 0, binary, 0, data.length);
                    System.arraycopy(tempByte, 0, binary, data.length, tempByte.length);
                }
                receivedBundle.putByteArray(indexInfoKey, binary);
            }
        }
    };
    /**
     * parseMeasurement
     */
    private GattAction parseMeasurementHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final OgscMemoryMapAnalyzer analyzer = memoryMapAnalyzer;
            final int index = commandIndex;
            Boolean isDependentIndex = Boolean.FALSE;
            String vitalDataIndexKey = String.format(Locale.US, "vitalDataIndex%d", Integer.valueOf(index));
            if (analyzer.vitalDataIndexes.containsKey(vitalDataIndexKey)) {
                Bundle vitalDataIndex = analyzer.vitalDataIndexes.getBundle(vitalDataIndexKey);
                if (vitalDataIndex != null) {
                    // Index IDs that have a dependentID entry are not parsed here. Their data
                    // stays in receivedBundle.
                    isDependentIndex = vitalDataIndex.containsKey("dependentID");
                }
            }
            if (!isDependentIndex) {
                // takeVitalDataBlocks is called until it returns no blocks. Each non-empty group
                // becomes one record.
                while (true) {
                    final ArrayList<OgscPacket> blocks = takeVitalDataBlocks(CheckMeMeasurements.this, commandIndex);
                    if (null == blocks || blocks.size() <= 0) {
                        break;
                    }

                    // The container is added to vitalDataRecords at once, in block order, but it
                    // is filled later on the callback thread. Readers may see it empty until then.
                    final Bundle dataContainer = new Bundle();
                    synchronized (vitalDataRecords) {
                        ArrayList<Parcelable> userDataList = vitalDataRecords.getParcelableArrayList(Integer.toString(commandIndex));
                        if (null == userDataList) {
                            userDataList = new ArrayList<Parcelable>();
                            vitalDataRecords.putParcelableArrayList(Integer.toString(commandIndex), userDataList);
                        }
                        userDataList.add(dataContainer);
                    }

                    postCallback(CheckMeMeasurements.this, new Runnable() {
                        @Override
                        public void run() {
                            final Boolean[] successFlags = new Boolean[]{Boolean.TRUE};
                            BaseStats result = ResultCodes.of(0);
                            Bundle vitalData = null;
                            for (final OgscPacket block : blocks) {
                                // successFlags is an array so that the parser can report failure
                                // through it. On failure the record is notified as an empty bundle
                                // with code 10.
                                vitalData = parseVitalDataBlock(CheckMeMeasurements.this, block, vitalData, successFlags);
                                if (!successFlags[0]) {
                                    result = ResultCodes.of(10);
                                    vitalData = new Bundle();
                                    break;
                                }

                                // A null bundle with success set drops the record without a
                                // notification, and its container stays empty.
                                if (null == vitalData) {
                                    DebugLog.logError("[OGSC]", deviceName, "parseMeasurement", "vitalData parse error.");
                                    return;
                                }
                            }
                            if (null == vitalData) {
                                return;
                            }

                            vitalData.putString("serialId", currentAddress);
                            vitalData.putSerializable("communicationStartTime",
                                    communicationStartTime != null ? communicationStartTime : Calendar.getInstance());
                            dataContainer.putAll(vitalData);
                            notifyVitalData(CheckMeMeasurements.this, vitalData, result);
                        }
                    });
                }
            }
        }
    };
    /**
     * finishReadMeasurement
     */
    private GattAction finishReadMeasurementHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            // Posting the finish event moves it behind the vital data callbacks already posted by
            // parseMeasurement.
            postCallback(CheckMeMeasurements.this, new Runnable() {
                @Override
                public void run() {
                    executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_FINISH_MEASUREMENT", new Object[]{ResultCodes.of(0)});
                }
            });
        }
    };
    /**
     * onFinishReadMeasurement
     */
    private GattAction onFinishReadMeasurementHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            Bundle deviceSetting = null;
            // Device settings are returned only when no error has been stored. A deep copy is used
            // so that the listener cannot change bleSettings.
            if (defaultResult.isZero() && bleSettings != null) {
                deviceSetting = toDeviceSettingResult(BundleUtils.deepCopy(bleSettings));
            }
            final Bundle tempBundle = deviceSetting;
            final ResponseCallback handler = readCompletionListener;
            final ClockSetting clock = callback;
            final BaseStats result = defaultResult;
            postCallback(CheckMeMeasurements.this, new Runnable() {
                @Override
                public void run() {
                    if (null != handler) {
                        handler.processResponse(tempBundle, clock, true, result);
                        DebugLog.logInfo("[OGSC]", deviceName, "onFinishReadMeasurement",
                                " ,timeSetting", clock,
                                " ,errorCode:", result,
                                " ,wait:", true);
                    } else {
                        DebugLog.logWarning("[OGSC]", deviceName, "onFinishReadMeasurement", "callback is null");
                    }
                }
            });
        }
    };
    /**
     * setWriteIndex
     */
    private GattAction setWriteIndexHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{Bundle.class, ClockSetting.class, Boolean.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }
            final Bundle writeIndex = (Bundle) params[0];
            lastBundle = writeIndex;
            callback = (ClockSetting) params[1];
            clearUnsentNum = (Boolean) params[2];
        }
    };
    /**
     * updateDeviceSetting: builds the write index binary from the read index
     */
    private GattAction updateDeviceSettingHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            if (null == bleSettings || bleSettings.isEmpty()
                    || null == lastRequestData || lastRequestData.length == 0) {
                DebugLog.logError("[OGSC]", deviceName, "updateDeviceSetting", "readIndex is null.");
                return;
            }
            if (null == lastBundle) {
                DebugLog.logError("[OGSC]", deviceName, "updateDeviceSetting", "writeIndex is null.");
                return;
            }
            prepareWriteIndex();

            if (null != callback) {
                applyClockSetting(CheckMeMeasurements.this);
            }
            // The write index is built on a copy, so lastRequestData stays as the device reported
            // it.
            byte[] postWriteIndexData = lastRequestData.clone();

            OgscMemoryMapAnalyzer analyzer = memoryMapAnalyzer;
            BaseStats result = analyzer.setSettingInfoWriteIndex(postWriteIndexData, lastBundle);
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "updateDeviceSetting", "fail set writeIndex.",
                        " errorCode:", result);
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                return;
            }

            // When clearUnsentNum is set, the unsent counts for the requested user IDs in
            // indexList are also written.
            if (clearUnsentNum) {
                BaseStats unsentResult = analyzer.setSettingInfoWriteIndexUnsend(postWriteIndexData, indexList);
                if (!unsentResult.isZero()) {
                    DebugLog.logError("[OGSC]", deviceName, "updateDeviceSetting", "fail clear unsentNum.",
                            " errorCode:", unsentResult);
                    executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{unsentResult});
                    return;
                }
            }

            // set the checksum of each setting info block
            result = ResultCodes.of(0);
            Bundle memoryMap = analyzer.getMemoryMap();
            checkSum:
            {
                if (memoryMap == null) {
                    result = ResultCodes.of(15);
                    DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "memorymap error");
                    break checkSum;
                }
                int numOfBlocks = OgscMemoryMapAnalyzer.getIntValue(memoryMap, "index_setting_info_num_of_blocks", -1);
                if (numOfBlocks < 0) {
                    result = ResultCodes.of(15);
                    DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "address error");
                    break checkSum;
                }
                int unsendSize = OgscMemoryMapAnalyzer.getIntValue(memoryMap, "index_setting_pointer_unsend_size", -1);
                if (unsendSize < 0) {
                    result = ResultCodes.of(15);
                    DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "address error");
                    break checkSum;
                }
                int wordSize = OgscMemoryMapAnalyzer.getIntValue(memoryMap, "word_size_in_bytes", 2);
                int lastBlockSize = OgscMemoryMapAnalyzer.getIntValue(memoryMap,
                        String.format(Locale.US, "index_setting_info_block_%d_size", (long) numOfBlocks), -1);
                if (lastBlockSize < 0) {
                    result = ResultCodes.of(12);
                    DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "block size error");
                    break checkSum;
                }
                int lastBlockOffset = OgscMemoryMapAnalyzer.getIntValue(memoryMap,
                        String.format(Locale.US, "index_setting_info_block_%d_address_offset", (long) numOfBlocks), -1);
                if (lastBlockOffset < 0) {
                    DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "address offset error");
                    result = ResultCodes.of(12);
                    break checkSum;
                }
                // The binary length must equal the unsend area plus the offset and size of the
                // last block. Example: offset 10 words, word size 2, last block 10 bytes and
                // unsend 4 give 34 bytes.
                if (lastBlockOffset * wordSize + lastBlockSize + unsendSize != postWriteIndexData.length) {
                    result = ResultCodes.of(9);
                    DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "read index size error");
                    break checkSum;
                }
                int pointerUnsendSize = OgscMemoryMapAnalyzer.getIntValue(memoryMap, "index_setting_pointer_unsend_size", -1);
                if (pointerUnsendSize < 0) {
                    result = ResultCodes.of(12);
                    DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "unsend size error");
                    break checkSum;
                }
                int length = postWriteIndexData.length;
                byte[] workData = new byte[length];
                System.arraycopy(postWriteIndexData, 0, workData, 0, postWriteIndexData.length);
                for (int block = 1; block <= numOfBlocks; block++) {
                    int blockOffset = OgscMemoryMapAnalyzer.getIntValue(memoryMap,
                            String.format(Locale.US, "index_setting_info_block_%d_address_offset", (long) block), -1);
                    if (blockOffset < 0) {
                        result = ResultCodes.of(12);
                        DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "address offset error");
                        break checkSum;
                    }
                    int sumLength = OgscMemoryMapAnalyzer.getIntValue(memoryMap,
                            String.format(Locale.US, "index_setting_info_block_%d_size", (long) block), -1) - 2;
                    if (sumLength < 0) {
                        result = ResultCodes.of(12);
                        DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "size error");
                        break checkSum;
                    }
                    // A block offset is in words, and the unsend area comes first. Example: offset
                    // 3, word size 2 and unsend 4 start the block at byte 10.
                    int blockStart = blockOffset * wordSize + pointerUnsendSize;
                    byte sum = (byte) 0;
                    for (int i = 0; i < sumLength; i++) {
                        int position = blockStart + i;
                        if (position >= length) {
                            result = ResultCodes.of(12);
                            DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "address offset error");
                            break checkSum;
                        }
                        // The sum is a byte, so it wraps modulo 256.
                        sum = (byte) (sum + workData[position]);
                    }
                    // The sum goes into the first byte after the summed range. Example: start 10
                    // and size 10 sum bytes 10 to 17 and write byte 18.
                    workData[blockStart + sumLength] = sum;
                }
                // Work is done in workData and copied back only when every block succeeded. Any
                // failure leaves the earlier contents of postWriteIndexData unchanged.
                System.arraycopy(workData, 0, postWriteIndexData, 0, postWriteIndexData.length);
            }
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "updateDeviceSetting", "fail set checkSum.",
                        " errorCode:", result);
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                return;
            }
            // lastResponseData is set only on full success. writeWriteIndex rejects a null or
            // empty value with code 11.
            lastResponseData = postWriteIndexData;
        }
    };
    /**
     * writeWriteIndex
     */
    private VitalDataMap writeWriteIndexTask = new VitalDataMap() {
        @Override
        public final void execute(final Token arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            if (null == lastResponseData || lastResponseData.length == 0) {
                DebugLog.logError("[OGSC]", deviceName, "writeWriteIndex", "mWriteIndexBinary is null.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(11)});
                return;
            }
            // The binary is reversed before sending, just as it was after reading.
            byte[] sendData = reverseData(CheckMeMeasurements.this, lastResponseData);
            if (null == sendData) {
                DebugLog.logError("[OGSC]", deviceName, "writeWriteIndex", "reverse data error.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(11)});
                return;
            }

            Bundle memoryMap = readMemoryMapBundle(CheckMeMeasurements.this);
            int maxBlock = getSetMaxBlockLength(false, memoryMap);
            int endByteOfBlock = memoryMap.getInt("index_setting_info_num_of_blocks");
            final int wordSize = memoryMap.getInt("word_size_in_bytes");

            ArrayList<Integer> mustWriteVitalIds = getWriteIndexIds(CheckMeMeasurements.this);

            int indexSettingInfoAddress = memoryMap.getInt("index_setting_write_address");
            int additionalSize = memoryMap.getInt("index_setting_pointer_unsend_size");
            int blockIndex = 1;
            int addressOffset = 0;

            // Only blocks listed by getWriteIndexIds are packed together. A block not in the list
            // ends the group, and the skip loop below passes over it.
            while (!arg0.isCanceled() && blockIndex <= endByteOfBlock) {
                if ((additionalSize + getBlockSize(CheckMeMeasurements.this, blockIndex)) <= maxBlock) {
                    // gather the following blocks that must be written and fit into one command
                    do {
                        if ((additionalSize + getBlockSize(CheckMeMeasurements.this, blockIndex)) > maxBlock
                                || !mustWriteVitalIds.contains(blockIndex)) {
                            break;
                        }
                        additionalSize += getBlockSize(CheckMeMeasurements.this, blockIndex);
                    } while (endByteOfBlock >= ++blockIndex);
                } else if (additionalSize == 0) {
                    additionalSize += getBlockSize(CheckMeMeasurements.this, blockIndex);
                    blockIndex++;
                }

                // Bytes are taken from sendData at addressOffset.
                byte[] wlCommandData = new byte[additionalSize];
                System.arraycopy(sendData, addressOffset, wlCommandData, 0, additionalSize);

                int offset = 0;
                while (additionalSize > 0) {
                    int sendLength;
                    if (additionalSize <= maxBlock) {
                        sendLength = additionalSize;
                    } else {
                        sendLength = maxBlock;
                    }

                    int nextOffset = offset + sendLength;
                    WlCommand wlCommand = createWriteCommand(CheckMeMeasurements.this, indexSettingInfoAddress + addressOffset, sendLength,
                            Arrays.copyOfRange(wlCommandData, offset, nextOffset));
                    BaseStats result = sendWlCommand(CheckMeMeasurements.this, wlCommand);
                    if (!result.isZero()) {
                        DebugLog.logError("[OGSC]", deviceName, "writeWriteIndex", "fail send command.");
                        executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                        return;
                    }

                    // The device address advances in words, and the split loop sends each piece of
                    // at most maxBlock bytes.
                    addressOffset += (sendLength / wordSize);
                    additionalSize -= sendLength;
                    offset = nextOffset;
                }
                // skip the blocks that need no writing
                for (; blockIndex <= endByteOfBlock && !mustWriteVitalIds.contains(blockIndex); blockIndex++) {
                    // Skipped blocks advance addressOffset by their size, so the following written
                    // block lands at its own address.
                    addressOffset += getBlockSize(CheckMeMeasurements.this, blockIndex);
                }
                additionalSize = 0;
            }
        }
    };
    /**
     * parseLastWriteIndex
     */
    private GattAction parseLastWriteIndexHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            lastBundle = memoryMapAnalyzer.parseSettingInfo(lastResponseData);
        }
    };
    /**
     * getDeviceInfomationCharacteristic
     */
    private GattAction getDeviceInformationHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            ArrayList<String> infoList = new ArrayList<String>();

            if (capabilityBundle.getBoolean("firmware_update_support")) {
                infoList.add("FIRMWARE_REVISION");
                infoList.add("SOFTWARE_REVISION");
            }
            ((OhqBleDevice) device).readDeviceInformation(CheckMeMeasurements.this, infoList);
        }
    };
    /**
     * Stores the notify setting request
     */
    private GattAction setNotifySettingHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{
                    ArrayList.class, CompletionCallback.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }
            dataRecords = (ArrayList<OgscDeviceRecord>) params[0];
            errorHandler = (CompletionCallback) params[1];
        }
    };
    /**
     * sendAccessStartBleValue
     */
    private VitalDataMap sendAccessStartBleValueTask = new VitalDataMap() {
        @Override
        public final void execute(final Token arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            final OhqMessage accessStart = createAccessStartBleCommand(CheckMeMeasurements.this);
            final BaseStats result = sendSysCommand(CheckMeMeasurements.this, accessStart);
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "sendAccessStartBleValue", "fail send command.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                return;
            }

            accessStarted = true;
        }
    };
    /**
     * makeNotifyCommands
     */
    private GattAction makeNotifyCommandsHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            eventListeners = new ArrayList<OhqMessage>();
            ArrayList<OhqMessage> notifyCommands = createNotifySettingCommands(CheckMeMeasurements.this);
            // An empty list only logs an error. writeNotifySetting then fails with code 1.
            if (notifyCommands.isEmpty()) {
                DebugLog.logError("[OGSC]", deviceName, "makeNotifyCommands", "fail make notification command list.");
                return;
            }

            eventListeners = notifyCommands;
            startNotifySetting(CheckMeMeasurements.this);
        }
    };
    /**
     * writeNotifySetting
     */
    private VitalDataMap writeNotifySettingTask = new VitalDataMap() {
        @Override
        public final void execute(final Token arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            if (eventListeners.isEmpty()) {
                DebugLog.logError("[OGSC]", deviceName, "writeNotifySetting", "no mNotifySettingCommands.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(1)});
                return;
            }

            while (!arg0.isCanceled()
                    && !eventListeners.isEmpty()) {
                // Commands are consumed in order, and a send failure leaves the rest in the list.
                OhqMessage notifySettingCommand = eventListeners.remove(0);
                final BaseStats result = sendSysCommand(CheckMeMeasurements.this, notifySettingCommand);
                if (!result.isZero()) {
                    DebugLog.logError("[OGSC]", deviceName, "writeNotifySetting", "fail send command.");
                    executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                    break;
                }
            }
        }
    };
    /**
     * notifySetNotifySetting
     */
    private GattAction notifySetNotifySettingHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final CompletionCallback handler = errorHandler;
            final BaseStats result = defaultResult;
            postCallback(CheckMeMeasurements.this, new Runnable() {
                @Override
                public void run() {
                    if (null != handler) {
                        handler.onComplete(result);
                        DebugLog.logInfo("[OGSC]", deviceName, "onSetNotifySetting", "errorCode:", result);
                    } else {
                        DebugLog.logWarning("[OGSC]", deviceName, "onSetNotifySetting", "callback is null");
                    }
                }
            });
        }
    };
    /**
     * Stores the task command request
     */
    private GattAction setTaskCommandHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{
                    byte[].class,
                    ByteArrayAckCallback.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }

            payload = (byte[]) params[0];
            deviceSettingCallback2 = (ByteArrayAckCallback) params[1];
        }
    };
    /**
     * sendSingleTaskCommand
     */
    private VitalDataMap sendTaskCommandTask = new VitalDataMap() {
        @Override
        public final void execute(final Token arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            WlCommand wlCommand = createTaskCommand(CheckMeMeasurements.this, payload);
            final BaseStats result = sendWlCommand(CheckMeMeasurements.this, wlCommand);
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "sendSingleTaskCommand", "fail send command.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                return;
            }
        }
    };
    /**
     * notifySendTaskCommand
     */
    private GattAction notifySendTaskCommandHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final Class<?>[] arrFormalArgs = new Class<?>[]{BaseStats.class, WlCommand.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }

            final ByteArrayAckCallback handler = deviceSettingCallback2;
            final BaseStats result = (BaseStats) params[0];
            final WlCommand wlCommand = (WlCommand) params[1];
            byte[] response = null;
            if (null != wlCommand) {
                response = wlCommand.getResponse();
            }
            final byte[] finalResponse = response;

            postCallback(CheckMeMeasurements.this, new Runnable() {
                @Override
                public void run() {
                    if (null != handler) {
                        handler.onBytesAck(finalResponse, result);
                        DebugLog.logInfo("[OGSC]", deviceName, "onSendTaskCommand", "errorCode:", result);
                    } else {
                        DebugLog.logWarning("[OGSC]", deviceName, "onSendTaskCommand", "callback is null");
                    }
                }
            });
        }
    };
    /**
     * clearFiFoLists
     */
    private GattAction clearFifoListsHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            // Clears the local pending lists and the device queue together, so that late responses
            // fail the pending check.
            pendingCommands.clear();
            pendingSysCommands.clear();
            ((OhqBleDevice) device).clearCommandQueue();
        }
    };
    /**
     * sendAccessEndBleValue
     */
    private VitalDataMap sendAccessEndBleValueTask = new VitalDataMap() {
        @Override
        public final void execute(final Token arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            final OhqMessage accessEnd = createAccessEndBleCommand(CheckMeMeasurements.this);
            final BaseStats result = sendSysCommand(CheckMeMeasurements.this, accessEnd);
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "sendAccessEndBleValue", "fail send command.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                return;
            }

            accessStarted = false;
        }
    };
    /**
     * sendAccessEnd
     */
    private VitalDataMap sendAccessEndTask = new VitalDataMap() {
        @Override
        public final void execute(final Token arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            // When adjust_updateTime_support is set, the update time is adjusted first and the
            // task may sleep. A cancel during that sleep skips the access end command.
            if (capabilityBundle.getBoolean("adjust_updateTime_support")) {
                adjustUpdateTime();
                long defaultSleepTime = getDefaultSleepTime();
                if (0L < defaultSleepTime) {
                    arg0.sleep(defaultSleepTime);
                    if (arg0.isCanceled()) {
                        return;
                    }
                }
            }

            // The flag passed to the access clear command is true only with no stored error and no
            // abort request.
            boolean timeSet = defaultResult.isZero() && !abortRequested;
            final WlCommand accessEnd = getAccessClearCommand(timeSet);
            final BaseStats result = sendWlCommand(CheckMeMeasurements.this, accessEnd);
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "sendAccessEnd", "fail send command.");
                executeAndNotify(CheckMeMeasurements.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
            } else {
                // The command is stored only after a successful send, and isAccessEndSent depends
                // on it.
                currentCommand = accessEnd;
            }
        }
    };
    /**
     * onSetDeviceSetting
     */
    private GattAction notifySetDeviceSettingHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            if (!isAccessEndSent()) {
                return;
            }

            Bundle deviceSetting = null;
            // The result of a set request is reported only after the access end command was sent.
            // Settings are included only with no stored error.
            if (defaultResult.isZero() && lastBundle != null) {
                deviceSetting = toDeviceSettingResult(BundleUtils.deepCopy(lastBundle));
            }
            final Bundle tempBundle = deviceSetting;
            final ResponseCallback handler = readCompletionListener;
            final ClockSetting clock = callback;
            final BaseStats result = defaultResult;
            postCallback(CheckMeMeasurements.this, new Runnable() {
                @Override
                public void run() {
                    if (null != handler) {
                        handler.processResponse(tempBundle, clock, false, result);
                        DebugLog.logInfo("[OGSC]", deviceName, "onSetDeviceSetting",
                                "timeSetting", clock,
                                " ,errorCode:", result,
                                " ,wait:", false);
                    } else {
                        DebugLog.logWarning("[OGSC]", deviceName, "onSetDeviceSetting", "callback is null");
                    }
                }
            });
        }
    };
    private SettingsStore noPendingWlCommands = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            boolean result = pendingCommands != null && pendingCommands.isEmpty();
            return result;
        }
    };
    private SettingsStore noPendingSysCommands = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            boolean result = pendingSysCommands != null && pendingSysCommands.isEmpty();
            return result;
        }
    };
    private SettingsStore isCommunicating = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            boolean result = accessStarted;
            return result;
        }
    };
    private SettingsStore hasProductIndex = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            boolean result = (null != sendBuffer);
            return result;
        }
    };
    private SettingsStore hasDeviceId = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            boolean result = (null != currentAddress && !currentAddress.isEmpty());
            return result;
        }
    };
    private SettingsStore hasSerialIdListener = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            boolean result = (null != dataProcessor);
            return result;
        }
    };
    private SettingsStore hasDeviceSettingListener = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            boolean result = (null != deviceSettingCallback);
            return result;
        }
    };
    private SettingsStore hasSetDeviceSettingListener = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            boolean result = (null != recordE);
            return result;
        }
    };
    /**
     * Whether the connection is kept after the communication
     */
    private SettingsStore keepConnectionGuard = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            if (capabilityBundle.getBoolean("keep_connection_support")
                    && connectMode != 1
                    && !abortRequested) {
                long error = defaultResult.getValue();
                // With keep_connection_support, connect mode other than 1 and no abort, these
                // results are cleared to zero and the connection is kept.
                if (ConnectionStatus.CANCELED == error
                        || ConnectionStatus.NOT_SUPPORTED == error
                        || ConnectionStatus.NO_DATA == error
                        || ConnectionStatus.INVALID_SETTING == error
                        || ConnectionStatus.TIME_SETTING_FAILED == error
                        || ConnectionStatus.DATA_INCOMPLETE == error) {
                    defaultResult = ResultCodes.of(0);
                }
                if (defaultResult.isZero()) {
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Whether the product index holds a WL ID
     */
    private SettingsStore hasWlId = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            if (!capabilityBundle.getBoolean("wl_id_support")) {
                return false;
            }
            String products = productIndexFromData(CheckMeMeasurements.this, sendBuffer);
            if (products != null && !products.isEmpty()) {
                // Characters 12 to 27 of the product index string are compared. When all of them
                // are F, in either case, there is no WL ID. An empty or null string counts as
                // having one.
                String hardware = products.substring(12, 28);
                return !hardware.equalsIgnoreCase("FFFFFFFFFFFFFFFF");
            }
            return true;
        }
    };
    private SettingsStore isFirmwareUpdateSupported = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            boolean serviceFirmUp = capabilityBundle.getBoolean("firmware_update_support");
            return serviceFirmUp;
        }
    };
    private SettingsStore hasDeviceSettings = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            boolean result = (null != bleSettings && !bleSettings.isEmpty());
            return result;
        }
    };
    private SettingsStore hasUnsentUserIds = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            return readIndexes != null && !readIndexes.isEmpty();
        }
    };
    private SettingsStore hasVitalDataIndexIds = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            return pendingIndexIds != null && !pendingIndexIds.isEmpty();
        }
    };
    /**
     * Max connecting time in milliseconds
     */
    private IntProvider maxConnectingTimer = new IntProvider() {
        @Override
        public final int get() {
            // Fixed at 29000 ms, whatever the capability bundle says.
            return 29000;
        }
    };
    /**
     * Connection cancel delay time (default 0)
     */
    private IntProvider connectionCancelDelayTime = new IntProvider() {
        @Override
        public final int get() {
            return capabilityBundle.getInt("ogscConnectionCancelDelayTime", 0);
        }
    };

    // ******************************
    // StateMachine
    // ******************************
    private StateMachine stateMachine = null;
    private ActivityState disconnectedState = null;
    private ActivityState connectingState = null;
    private ActivityState connectedState = null;
    private ActivityState disconnectingState = null;
    private EventTarget eventNotifier = new EventTarget() {
        @Override
        public final void onEvent(final Object receiver, final ChangeResult cause) {
            if (ChangeResult.SUCCESS == cause) {
                DebugLog.logInfo("[OGSC]", deviceName, "eventCallback", "change : state=", stateMachine, " / ", receiver);
                return;
            }
            DebugLog.logInfo("[OGSC]", deviceName, "eventCallback", "keep   : state=", stateMachine, " / ", receiver);
        }
    };
    private Integer lastErrorCode = 0;
    private ArrayList<String> logLines = new ArrayList<String>();

    protected CheckMeMeasurements(final OhqDeviceInterface devIF) {
        DebugLog.logInfo("[OGSC]", TAG, "init", "Start");

        device = (OhqBleDevice) devIF;
        deviceName = TAG;
        preferences = ((OhqBleDevice) device).getSharedPreferences("OGSCWlpDevice");
        memoryMapAnalyzer = new OgscMemoryMapAnalyzer();
        connectionState = 1;
        tripleCallback = null;
        recordB = null;

        // The constructor runs the same reset as the end of a communication, so the first session
        // starts from the same state.
        resetState();
        initSessionState();
    }

}
