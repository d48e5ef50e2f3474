/*
 * Runs one wireless-link spot-check device through a layered state machine. Public request methods
 * and device callbacks become named events. The anonymous GattAction, VitalDataMap, SettingsStore
 * and DelayProvider fields act as the state actions, background tasks, guards and timers that
 * getOrCreateStateMachine wires together. A typical communication connects, then obtains the
 * product index or device ID, reads the setting index and reads unsent measurement records from
 * ring buffers in device memory. It then writes back an updated setting index and sends an
 * access-end command. Most stages advance only when their pending command list is empty, and
 * listener results are posted to the state machine's handler thread.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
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
import pattern.CommunicationPattern;
import pattern.ConnectionPattern;
import constants.ConnectionStatus;
import errors.WlErrorCode;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDeviceBase;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDeviceInterface;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqListener;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqMessage;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.WlCommand;
import listener.ConnectionCallback;
import listener.DeviceDetailsListener;
import listener.DeviceStateListener;
import listener.OhqEventListener;
import result.ResultCodes;
import statemachine.ActivityState;
import statemachine.ChoiceState;
import statemachine.DelayProvider;
import statemachine.EventResult;
import statemachine.EventTarget;
import statemachine.GattAction;
import statemachine.InitialState;
import statemachine.NoExitTransitionState;
import statemachine.Region;
import statemachine.SettingsStore;
import statemachine.StateMachine;
import statemachine.Transition;
import statemachine.TransitionListState;
import statemachine.VitalDataMap;
import statemachine.VitalDataMap.Cancellation;
import status.ReadStatus;
import app.util2.BaseStats;
import app.util2.BundleUtils;
import app.util2.ByteUtils;
import app.util2.DebugLog;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * OGSC WL device: the actions, tasks and guards run by the communication state machine.
 * One session object acts as the spot-check device and also receives its own connection,
 * device-state, device-details and OHQ events, so all of these callbacks share and change the same
 * fields below.
 */
public class OgscSession implements SpotCheckDevice, ConnectionCallback, DeviceStateListener, DeviceDetailsListener, OhqEventListener {

    private static final String TAG = OgscSession.class.getSimpleName();
    /**
     * Substituted by sendData when the caller passes null request data, so the CMD_CONNECT event
     * receives a byte array in its second argument slot.
     */
    private static final byte[] EMPTY_PAYLOAD = new byte[16];
    /**
     * Handler on the OGSC_DEVICE_HANDLER thread. It stays null until getOrCreateStateMachine first
     * runs; postCallback and notifyRawData silently drop their runnables while it is null.
     */
    private Handler handler;
    /**
     * Log tag
     */
    String deviceName = TAG;
    /**
     * Set once by the constructor and cast to OhqBleDevice at each use; every command, connect,
     * disconnect and device-information read goes through it.
     */
    OhqBleDevice device = null;
    /**
     * Holds the parsed memory map, user maps, vital data index formats and settings that the
     * checks, address calculations and record parsing below depend on.
     */
    OgscMemoryMapAnalyzer memoryMapAnalyzer = null;
    /**
     * Preferences named OGSCWlpDevice; they hold the rotating time_setting_diff_N values written
     * by saveTimeSettingDiff and averaged by applyClockSetting.
     */
    private SharedPreferences preferences = null;
    /**
     * Last state reported to the connection listener, using the numbering onStateChanged assigns:
     * 1 disconnected, 2 connecting, 3 connected, 4 disconnecting. Starting at 1 means no listener
     * call happens until the state first differs.
     */
    private int connectionState = 1;
    /**
     * Equipment settings: the ogscEquipmentDefinitionInfo bundle read by getEquipmentWaitSeconds,
     * the custom-dimension list copied into the tracking record, and the
     * ogscForcedAllTransferForDebug flag. initSessionState puts the defaults back.
     */
    Bundle debugSettings = createEquipmentDefaults();
    /**
     * Model capabilities read by the guards, frame-size calculations and retry counts;
     * createCapabilityDefaults supplies the values used until the device parameters are set.
     */
    Bundle capabilityBundle = createCapabilityDefaults();
    /**
     * memory_map section of the device definition
     */
    Bundle indexInfo = new Bundle();
    /**
     * WL commands the device accepted and that have not been answered yet. sendWlCommand adds,
     * onWlCommandRemoved removes, onWlCommandReceived ignores responses to commands absent here,
     * and noPendingWlCommands lets a stage move on once it is empty.
     */
    private ArrayList<WlCommand> pendingCommands = new ArrayList<WlCommand>();
    /**
     * System commands counterpart of pendingCommands, filled by sendSysCommand and drained by
     * onSysCommandRemoved; noPendingSysCommands gates the notify-setting and access-end stages.
     */
    private ArrayList<OhqMessage> pendingSysCommands = new ArrayList<OhqMessage>();
    /**
     * Product index binary
     */
    private byte[] sendBuffer = null;
    /**
     * Serial ID of the device
     */
    private String currentAddress = null;
    /**
     * True while the product index path is used; requestDeviceIdHandler clears it. addDeviceInfo
     * adds its extra entry under key d only when this and busy2 are both true.
     */
    private boolean busy = true;
    /**
     * Set by markBusy2 after an SBCC mismatch or a read-index result of 17, and by
     * parseVitalDataBlock on an SBCC mismatch; resetState clears it per communication.
     */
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
    /**
     * When true, updateDeviceSetting also clears the unsent counts of the requested user IDs in
     * the write index.
     */
    private boolean clearUnsentNum = true;
    /**
     * Time request passed with CMD_SET_DEVICE_SETTING; applyClockSetting reads its timestamp and
     * enables or disables it, and the completion listeners receive it.
     */
    private ClockSetting callback = null;
    /**
     * Adjusted target time set by applyClockSetting; getTimeSettingWaitMillis waits until just
     * before this time before the access-end command is sent.
     */
    private Calendar lastCalendar = null;
    /**
     * System.nanoTime at access start. Being monotonic, it gives applyClockSetting the elapsed
     * seconds used to advance the device time read earlier.
     */
    private long communicationStartNanos = 0L;
    /**
     * Access end command that was sent
     */
    private WlCommand currentCommand = null;
    /**
     * Device-information values merged in by onGetDeviceDetails with putAll, so repeated reads
     * accumulate keys until resetState replaces the bundle.
     */
    private Bundle deviceDetails = new Bundle();
    /**
     * Requested user IDs
     */
    private ArrayList<Integer> indexList = new ArrayList<Integer>();
    /**
     * Per-user bundle passed with the vital data request; getUserDataLimit reads the last received
     * sequence number for each user from it.
     */
    private Bundle extraBundle = null;
    /**
     * The fromOld flag of the vital data request. It decides whether measurement commands are
     * reversed, which end new bytes are joined to, and which end blocks are taken from.
     */
    private boolean ascendingOrder = true;
    /**
     * User IDs with unsent data
     */
    private ArrayList<Integer> readIndexes = new ArrayList<Integer>();
    /**
     * Vital data index IDs left to read for the current user
     */
    private ArrayList<Integer> pendingIndexIds = new ArrayList<Integer>();
    /**
     * Read commands built by makeMeasurementCommandsTask for one vital data index; pollTask drains
     * it from the front.
     */
    private ArrayList<WlCommand> commandQueue = new ArrayList<WlCommand>();
    /**
     * Vital data index ID being read
     */
    private int commandIndex = 0;
    /**
     * Raw measurement bytes keyed by vital data index ID as a decimal string. It is locked because
     * storeMeasurement appends on the state machine side while the parse runnables read it on the
     * handler thread.
     */
    private Bundle receivedBundle = null;
    /**
     * Per index ID list of containers, one per block already taken for parsing. Its list size is
     * the number of the next block to take, so a placeholder is added before parsing starts.
     */
    private Bundle vitalDataRecords = null;
    /**
     * Wall-clock start of the communication; stamped onto each parsed record and raw stream
     * record.
     */
    private Calendar communicationStartTime = null;
    /**
     * True between a successful access-start BLE value command and its access-end counterpart;
     * isCommunicating uses it to decide whether FINISH_COMMUNICATION must send the access end
     * first.
     */
    private boolean accessStarted = false;
    /**
     * Notification records of the pending notify-setting request, padded to ten entries by
     * setNotificationSetting.
     */
    private ArrayList<OgscDeviceRecord> dataRecords = null;
    /**
     * Notify setting commands
     */
    private ArrayList<OhqMessage> eventListeners = new ArrayList<OhqMessage>();
    /**
     * CRC that startNotifySetting computes over the notify commands; onSysCommandReceived passes
     * it to verifyCrc for each system response. resetState sets it to 0.
     */
    private int commandState = 0;
    private byte[] payload = null;
    /**
     * Connection-state listener from the connect request; onStateChanged posts state changes to
     * it.
     */
    private TripleIntCallback tripleCallback = null;
    /**
     * Listener from the connect request that receives streamed data through notifyRawData.
     */
    private DeviceCallback recordB = null;
    /**
     * Serial-ID listener; when set, the serial-ID branch answers it and returns to WAITING_REQUEST
     * instead of continuing.
     */
    private StringCallback dataProcessor = null;
    /**
     * Device-setting listener; hasDeviceSettingListener uses it to stop after the read index is
     * parsed.
     */
    private BundleCallback deviceSettingCallback = null;
    /**
     * Per-record vital data listener; hasSetDeviceSettingListener uses it to decide whether
     * measurements are read in this pass.
     */
    private BundleAckCallback recordE = null;
    /**
     * Completion listener for the vital data request; it is not among the listeners cleared on
     * entering WAITING_REQUEST, so it also receives the set-device-setting result.
     */
    private ResponseCallback readCompletionListener = null;
    /**
     * Completion listener for the notify-setting request.
     */
    private CompletionCallback errorHandler = null;
    /**
     * Response listener for a single task command.
     */
    private ByteArrayAckCallback deviceSettingCallback2 = null;
    /**
     * Written into the tracking record as its device name.
     */
    String connectionTag = null;
    /**
     * Connection pattern accepted by sendData when compatible with the device; recorded in
     * tracking and reset by initSessionState.
     */
    private ConnectionPattern cipherA = ConnectionPattern.PATTERN_0;
    /**
     * Communication pattern counterpart of cipherA.
     */
    private CommunicationPattern cipherB = CommunicationPattern.PATTERN_0;
    /**
     * Result of the current communication. Error transitions store the failing result through
     * onResultUpdate, and the listeners, the end command choice and the keep-connection guard read
     * it.
     */
    private BaseStats defaultResult = ResultCodes.of(0);
    /**
     * Set by a CMD_DISCONNECT during communication; it forces the end-error access command and
     * stops the connection from being kept.
     */
    private boolean abortRequested = false;
    /**
     * Command value of the connect request; keepConnectionGuard never keeps a connection opened
     * with command 1.
     */
    private int connectMode = 0;
    /**
     * Counts returns from FINISH_COMMUNICATION to COMMUNICATION; a non-zero count makes the
     * disconnect result END_OF_SESSION.
     */
    private int counterB = 0;
    /**
     * Finishes a communication and resets the state
     */
    private GattAction onInitialized = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            // Entry action of DISCONNECTED, called with the disconnect result as its single
            // BaseStats argument; a call with other arguments does nothing.
            final Class<?>[] arrFormalArgs = new Class<?>[]{BaseStats.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, params)) {
                return;
            }

            final BaseStats result = (BaseStats) params[0];
            // Once at least one communication has finished on this connection, the disconnect is
            // reported as END_OF_SESSION rather than the raw link result.
            if (0 < counterB) {
                result.setValue(ReadStatus.END_OF_SESSION);
            }

            debugSettings.getStringArrayList("ogscGACustomDimensionInfo");
            // Tracking is sent before initSessionState replaces the equipment settings and
            // patterns the record copies. The listeners are detached so late device callbacks do
            // not reach a session being reset.
            sendTrackingData(OgscSession.this, result);
            ((OhqBleDevice) device).setCommandListener(null);
            ((OhqBleDevice) device).setStateListener(null);
            // resetState clears the per-communication buffers and listeners; initSessionState then
            // restores connection-level defaults, so device parameters must be set again before
            // the next communication.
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
            // Entry action of each top-level state. It maps the active state to 1 to 4 and reports
            // the change with the previous value.
            final int beforeState = connectionState;
            int currentState = connectionState;
            BaseStats result = ResultCodes.of(0);

            if (disconnectedState.isActive()) {
                // Only a drop from another state carries a result (params[0] of EVT_DISCONNECTED).
                // If the access end is still outstanding, a link loss or timeout is replaced by
                // the stored result, or by END_OF_SESSION when that is zero, so the drop is not
                // reported as a link failure.
                if (beforeState != 1) {
                    result = (BaseStats) params[0];
                    if (hasActiveCommand(OgscSession.this) && ((ReadStatus.LINK_LOSS == result.getValue()) || (ReadStatus.LINK_TIMEOUT == result.getValue()))) {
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

            // The listener is captured now because resetState can clear the field before the
            // posted runnable runs; entering a state with the same number as before reports
            // nothing.
            if (beforeState != currentState) {
                final TripleIntCallback tripleCallback = OgscSession.this.tripleCallback;
                DebugLog.logInfo("[OGSC]", deviceName, "notifyState", currentState, " <- ", beforeState);
                final int stateValue = currentState;
                final BaseStats stateResult = result;
                postCallback(OgscSession.this, new Runnable() {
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
            // CMD_CONNECT carries command, request data, timeout, state listener and stream
            // listener in this order, matching sendData. On a mismatch nothing is stored or
            // registered.
            final Class<?>[] arrFormalArgs = new Class<?>[]{Integer.class, byte[].class, Integer.class, TripleIntCallback.class, DeviceCallback.class};
            if (!StateMachine.checkEventArgs(arrFormalArgs, arg1)) {
                return;
            }
            connectMode = ((Integer) arg1[0]).intValue();
            tripleCallback = (TripleIntCallback) arg1[3];
            recordB = (DeviceCallback) arg1[4];
            ((OhqBleDevice) device).setCommandListener(OgscSession.this);
            ((OhqBleDevice) device).setStateListener(OgscSession.this);
            ((OhqBleDevice) device).setEventListener(OgscSession.this);
            // Connection options are set here, before onConnectResult runs as the second action of
            // the same transition and starts the connect.
            applyBleOptions(OgscSession.this);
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
            // Command 1 maps to connect kind 0; any other command value maps to 1.
            if (((Integer) arg1[0]).intValue() != 1) {
                connectKind = 1;
            }
            // connect_type is 1 by default and 3 when the model section names a WLDn.n link type;
            // it also selects SERIAL_NO over SYSTEM_ID as the device ID key.
            final int connectType = capabilityBundle.getInt("connect_type");
            BaseStats result = ((OhqBleDevice) device).connect(connectKind, (byte[]) arg1[1], connectType, ((Integer) arg1[2]).intValue());
            // A refused connect raises INNER_EVT_COMMUNICATE_ERROR. In CONNECTING that stores the
            // result and goes through DISCONNECT_JUNCTION back to DISCONNECTED.
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "connect", "connect error.");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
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
            // The stored result goes with the disconnect so the device side knows why the
            // communication ended.
            DebugLog.logInfo("[OGSC]", deviceName, "disconnect", "Start");
            ((OhqBleDevice) device).disconnect(defaultResult);
        }
    };
    private GattAction onReset = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            // CMD_DISCONNECT only marks the abort here; in COMMUNICATION the transition to
            // FINISH_COMMUNICATION does the rest, and the end command then reports an error.
            resetCallbacks2();
        }
    };
    /**
     * Stores the error code of the communication
     */
    private GattAction onResultUpdate = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            // Error transitions pass the failing BaseStats first. Any other value leaves the
            // stored result as it is, so each later error overwrites the earlier one.
            final Object resultContext = params[0];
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
            // Removing the answered command is what lets a noPendingWlCommands guard fire;
            // removing a command that is not listed has no effect.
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

            // A missing result or command is treated as a response error with code 1 so the
            // communication still ends through FINISH_COMMUNICATION.
            if (null == result || null == wlCommand) {
                DebugLog.logError("[OGSC]", deviceName, "onReceiveWlCommand", "received wlCommand is null.");
                execCommandError = ResultCodes.of(1);
                executeAndNotify(OgscSession.this, "INNER_EVT_WL_COM_RES_ERROR", new Object[]{execCommandError, wlCommand});
                return;
            }

            final byte[] request = wlCommand.getCommandData();
            final byte[] response = wlCommand.getResponse();
            logBytes(OgscSession.this, request);
            logBytes(OgscSession.this, response);
            ByteUtils.bytesToHex(response);

            // Responses to commands this session no longer waits for are dropped silently. That
            // covers commands cleared by clearFifoListsHandler and the keep-alive request, which
            // is not listed.
            if (!pendingCommands.contains(wlCommand)) {
                return;
            }
            // A transport error with BLOCK_LENGTH_CHANGED goes to JOIN_CHANGE_WL_BLOCK_LENGTH in
            // the stages that handle it. That clears the queues and restarts at
            // CHECKING_MEMORY_MAP; other errors end the communication.
            if (!result.isZero()) {
                DebugLog.logInfo("[OGSC]", deviceName, "onReceiveWlCommand", "ErrorCode = " + result.toString());
                if (result.getValue() == WlErrorCode.BLOCK_LENGTH_CHANGED) {
                    executeAndNotify(OgscSession.this, "INNER_EVT_WL_BLOCK_LENGTH_CHANGED", new Object[]{result, wlCommand});
                } else {
                    executeAndNotify(OgscSession.this, "INNER_EVT_WL_COM_RES_ERROR", new Object[]{result, wlCommand});
                }
                return;
            }

            // The device's own result code decides the outcome. Success is issued without the
            // completion log, and the two ignorable codes raise INNER_EVT_IGNORE_ERROR, which ends
            // serial-ID reading early or finishes a task command.
            execCommandError = checkResultCode(OgscSession.this, wlCommand);
            if (execCommandError.isZero()) {
                invokeOnSession(OgscSession.this, "INNER_EVT_WL_COM_RES_SUCCESS", new Object[]{execCommandError, wlCommand});
            } else if ((execCommandError.getValue() == WlErrorCode.IGNORABLE_COMMAND_ERROR) || (execCommandError.getValue() == WlErrorCode.IGNORABLE_DATA_ERROR)) {
                executeAndNotify(OgscSession.this, "INNER_EVT_IGNORE_ERROR", new Object[]{execCommandError, wlCommand});
            } else {
                executeAndNotify(OgscSession.this, "INNER_EVT_WL_COM_RES_ERROR", new Object[]{execCommandError, wlCommand});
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
                executeAndNotify(OgscSession.this, "INNER_EVT_SYS_COM_RES_ERROR", new Object[]{execCommandError, sysCommand});
                return;
            }

            final byte[] request = sysCommand.getCommandData();
            final byte[] response = sysCommand.getResponse();
            logBytes(OgscSession.this, request);
            logBytes(OgscSession.this, response);
            ByteUtils.bytesToHex(response);

            // As with WL commands, only responses to commands still pending are evaluated.
            if (!pendingSysCommands.contains(sysCommand)) {
                return;
            }
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "onReceiveSysCommand", "command response error.");
                executeAndNotify(OgscSession.this, "INNER_EVT_SYS_COM_RES_ERROR", new Object[]{result, sysCommand});
                return;
            }
            // The response status is checked first, then the CRC, so a status error is reported
            // even when the CRC would also fail.
            execCommandError = sysCommand.responseStatus();
            if (!execCommandError.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "onReceiveSysCommand", "command resultCode error.");
                executeAndNotify(OgscSession.this, "INNER_EVT_SYS_COM_RES_ERROR", new Object[]{execCommandError, sysCommand});
                return;
            }
            // commandState holds the CRC of the built notify commands once startNotifySetting has
            // run, and 0 before that in a communication.
            execCommandError = sysCommand.verifyCrc(commandState);
            if (execCommandError.isZero()) {
                invokeOnSession(OgscSession.this, "INNER_EVT_SYS_COM_RES_SUCCESS", new Object[]{execCommandError, sysCommand});
            } else {
                DebugLog.logError("[OGSC]", deviceName, "onReceiveSysCommand", "CRC check error");
                executeAndNotify(OgscSession.this, "INNER_EVT_SYS_COM_RES_ERROR", new Object[]{execCommandError, sysCommand});
            }
        }
    };
    private GattAction onRestart = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            // Entry action of COMMUNICATION, so each communication, including one after
            // FINISH_COMMUNICATION loops back, starts from cleared buffers, listeners and result.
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
            // The streamed bytes go to the connect request's DeviceCallback as a VitalRecord.
            notifyRawData(OgscSession.this, (byte[]) params[0]);
        }
    };
    /**
     * Clears the request listeners
     */
    private GattAction onClearCallbacks = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            // Entry action of WAITING_REQUEST: the listeners of the finished request are dropped
            // so the branch guards test only the next request's listener.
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
            // Keep-alive action of KEEPING_ALIVE. The request goes straight to submitCommand, not
            // sendWlCommand, so it is not pending and its response is ignored by
            // onWlCommandReceived.
            final WlCommand accessStart = createProductIndexCommand(OgscSession.this);
            ((OhqBleDevice) device).submitCommand(accessStart);
        }
    };
    private GattAction notifyHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            // Runs on each return from FINISH_COMMUNICATION to COMMUNICATION; onInitialized reads
            // the count.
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
            // A serial-ID request only stores its listener; CHECKING_MEMORY_MAP then starts the
            // shared path.
            dataProcessor = (StringCallback) params[0];
        }
    };
    /**
     * checkMemoryMap
     */
    private VitalDataMap checkMemoryMapTask = new VitalDataMap() {
        @Override
        public final void execute(final Cancellation arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            // Background task of CHECKING_MEMORY_MAP. It requires all four analyzer maps, the
            // memory_map section and the model section to be non-empty; success lets the
            // completion transition move to GETTING_SERIAL_ID.
            OgscMemoryMapAnalyzer a2 = memoryMapAnalyzer;
            boolean result = true;

            if (!(a2.mUserMaps.size() > 0 &&
                    a2.mUserSettings.size() > 0 &&
                    a2.mVitalDataIndexes.size() > 0 &&
                    a2.mSettings.size() > 0)) {
                DebugLog.logError("[OGSC]", deviceName, "checkMemoryMap", "memoryMap is null.");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(12)});
                result = false;

            } else if (null == indexInfo || indexInfo.isEmpty()) {
                DebugLog.logError("[OGSC]", deviceName, "checkMemoryMap", "deviceDefinition memory_map section is null.");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(15)});
                result = false;

            } else if (null == capabilityBundle || capabilityBundle.isEmpty()) {
                DebugLog.logError("[OGSC]", deviceName, "checkMemoryMap", "deviceDefinition model section is null.");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(12)});
                result = false;
            }
            // After any failure the task sleeps 5000 ms through its Cancellation once the error
            // event has been issued.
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
        public final void execute(final Cancellation arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            // Both clocks are taken at access start: the calendar stamps records, and the
            // nanosecond value measures elapsed time for the clock rule.
            communicationStartTime = Calendar.getInstance();
            communicationStartNanos = System.nanoTime();
            final WlCommand accessStart = createProductIndexCommand(OgscSession.this);
            final BaseStats result = sendWlCommand(OgscSession.this, accessStart);
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "sendAccessStart", "fail send command.");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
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
            // The raw response is kept for the checks and the serial ID. The analyzer's frame
            // buffer is filled from its start, which requires the response to be at least as long
            // as that buffer.
            final byte[] readData = wlCommand.getReadData();
            sendBuffer = readData;
            final OgscMemoryMapAnalyzer analyzer = memoryMapAnalyzer;
            if (null == readData) {
                DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setProductIndex", "data is null");
            } else if (readData.length != 0) {
                byte[] productIndex = analyzer.mFrameBytes;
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
            // Marks the product index path; see addDeviceInfo for its use together with busy2.
            busy = true;
            // The product index is checked as one sub-block. On failure its bytes are logged under
            // prefix P, counted for tracking and the communication ends with code 10.
            if (!OgscMemoryMapAnalyzer.checkSum(sendBuffer, 1)) {
                DebugLog.logError("[OGSC]", deviceName, "checkProductIndex", "checkSum error.");
                appendLogLine(sendBuffer, "P");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(10)});
                return;
            }

            // An SBCC mismatch does not stop the communication; it only sets busy2.
            if (!memoryMapAnalyzer.checkSBCC(sendBuffer, 1)) {
                DebugLog.logError("[OGSC]", deviceName, "checkProductIndex", "SBCC error.");
                markBusy2(OgscSession.this);
            }
            // The serial ID is the hex of the first 14 bytes of a 16-byte response, 28 characters.
            // Any other length gives an empty string, which hasDeviceId treats as missing, so
            // CHECKING_PRODUCT_INDEX does not complete.
            currentAddress = productIndexFromData(OgscSession.this, sendBuffer);
        }
    };
    /**
     * Requests the device ID from the device information
     */
    private GattAction requestDeviceIdHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            // Device ID path: clearing busy keeps addDeviceInfo from adding its extra entry.
            busy = false;
            // The reply arrives through onGetDeviceDetails, which merges it into deviceDetails and
            // raises EVT_DEVICE_DETAILS_SUCCESS, handled by setDeviceIdHandler.
            final String debugKey = getDeviceIdKey(OgscSession.this);
            ArrayList<String> debugKeys = new ArrayList<String>() {{
                add(debugKey);
            }};
            ((OhqBleDevice) device).readDeviceInformation(OgscSession.this, debugKeys);
        }
    };
    /**
     * setDeviceID
     */
    private GattAction setDeviceIdHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            final String debugKey = getDeviceIdKey(OgscSession.this);
            // A missing key ends the communication with code 1; a present value lets hasDeviceId
            // complete GETTING_DEVICE_ID.
            String currentWriteIndex = deviceDetails.getString(debugKey, null);
            if (null != currentWriteIndex) {
                currentAddress = currentWriteIndex;
                return;
            }

            DebugLog.logError("[OGSC]", deviceName, "setDeviceID", "deviceID is null.");
            executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(1)});
        }
    };
    /**
     * Notifies the serial ID
     */
    private GattAction connectTimer = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            // Taken when a serial-ID listener exists. The values are captured before posting,
            // because entering WAITING_REQUEST clears the listener field.
            final StringCallback handler = dataProcessor;
            final String address = currentAddress;
            final BaseStats result = defaultResult;
            postCallback(OgscSession.this, new Runnable() {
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
            // INNER_EVT_IGNORE_ERROR during GETTING_SERIAL_ID answers the first waiting listener,
            // in the order serial ID, device setting, vital data completion, with null data and
            // the ignorable result, then returns to WAITING_REQUEST.
            Object contextObj = params[0];
            if (null != contextObj && contextObj instanceof BaseStats) {
                final BaseStats result = (BaseStats) contextObj;
                if (null != dataProcessor) {
                    final StringCallback handler = dataProcessor;
                    postCallback(OgscSession.this, new Runnable() {
                        @Override
                        public void run() {
                            handler.deliverString(null, result);
                            DebugLog.logInfo("[OGSC]", deviceName, "notifyIgnoreError", "onGetProductIndex:", " serialID:", null, " ,errorCode:", result);
                        }
                    });
                } else if (null != deviceSettingCallback) {
                    final BundleCallback handler = deviceSettingCallback;
                    postCallback(OgscSession.this, new Runnable() {
                        @Override
                        public void run() {
                            handler.deliverBundle(null, result);
                            DebugLog.logInfo("[OGSC]", deviceName, "notifyIgnoreError", "onGetDeviceSetting:", "deviceSetting:", null, " ,errorCode:", result);
                        }
                    });
                } else if (null != readCompletionListener) {
                    final ResponseCallback handler = readCompletionListener;
                    postCallback(OgscSession.this, new Runnable() {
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

            // A device-setting request only stores its listener; the shared path from
            // CHECKING_MEMORY_MAP follows.
            deviceSettingCallback = (BundleCallback) params[0];
        }
    };
    /**
     * resetReadIndexHandler
     */
    private GattAction resetReadIndexHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            // Entry action of READING_READ_INDEX: the read index is rebuilt from empty by
            // appending responses, and the parsed settings start empty so hasDeviceSettings stays
            // false until parsing succeeds.
            lastRequestData = new byte[0];
            bleSettings = new Bundle();
        }
    };
    /**
     * readReadIndex
     */
    private VitalDataMap readIndexTask = new VitalDataMap() {
        @Override
        public final void execute(final Cancellation arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            // Reads the whole setting index (the unsent-pointer area then blocks 1..n) with as few
            // read commands as the frame size allows. Commands are sent without waiting for
            // replies.
            final Bundle memoryMapData = readMemoryMapBundle(OgscSession.this);
            final int maxBlockLength = getMaxDataPayloadLength(OgscSession.this, true, memoryMapData);
            final int wordSize = memoryMapData.getInt("word_size_in_bytes");
            final int numOfBlock = memoryMapData.getInt("index_setting_info_num_of_blocks");
            final int infoAddress = memoryMapData.getInt("index_setting_read_address");
            int freeSize = memoryMapData.getInt("index_setting_pointer_unsend_size");

            // freeSize starts as the unsent-pointer area, which lies before block 1 and is read
            // together with it. Example with 56-byte payloads, 2-byte words, area 8 and blocks 20,
            // 20, 30: the first command reads 48 bytes at offset 0, the second 30 bytes at word
            // offset 24.
            int blockOffset = 1;
            int readAddressOffset = 0;
            while (!arg0.isCancelled() && blockOffset <= numOfBlock) {
                if ((freeSize + getBlockSize(OgscSession.this, blockOffset)) <= maxBlockLength) {
                    // gather as many following blocks as fit into one command
                    do {
                        if ((freeSize + getBlockSize(OgscSession.this, blockOffset)) > maxBlockLength) {
                            break;
                        }
                        freeSize += getBlockSize(OgscSession.this, blockOffset);
                    } while (numOfBlock >= ++blockOffset);
                } else if (0 == freeSize) {
                    freeSize = getBlockSize(OgscSession.this, blockOffset);
                    blockOffset++;
                }

                int responseSize;
                for (; freeSize > 0; freeSize -= responseSize) {
                    if (freeSize <= maxBlockLength) {
                        responseSize = freeSize;
                    } else {
                        responseSize = maxBlockLength;
                    }

                    final WlCommand wlCommand = createReadCommand(OgscSession.this, (infoAddress + readAddressOffset), responseSize);
                    final BaseStats result = sendWlCommand(OgscSession.this, wlCommand);
                    if (!result.isZero()) {
                        DebugLog.logError("[OGSC]", deviceName, "readReadIndex", "fail send command.");
                        executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                        return;
                    }
                    // Addresses count words, so 48 bytes with 2-byte words advance the offset by
                    // 24.
                    readAddressOffset += (responseSize / wordSize);
                }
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
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(13)});
                return;
            }
            // Responses are appended in the order they arrive, building the read index in that
            // order.
            final int tempLength = lastRequestData.length;
            final byte[] replyData = new byte[readData.length + tempLength];
            try {
                System.arraycopy(lastRequestData, 0, replyData, 0, tempLength);
                System.arraycopy(readData, 0, replyData, tempLength, readData.length);
            } catch (ArrayIndexOutOfBoundsException e2) {
                DebugLog.logError("[OGSC]", deviceName, "storeReadIndex", "fail join command.");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(13)});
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
            // The joined read index is converted to the analyzer's byte order; an empty or
            // odd-length buffer yields null and ends the communication with code 13.
            lastRequestData = reverseData(OgscSession.this, lastRequestData);
            if (null == lastRequestData) {
                DebugLog.logError("[OGSC]", deviceName, "parseReadIndex", "reverse data error.");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(13)});
                return;
            }

            // Result 10 logs the bytes under prefix R for tracking; result 17 is tolerated and
            // only sets busy2; any other non-zero result ends the communication.
            BaseStats result = memoryMapAnalyzer.checkSettingReadIndex(lastRequestData);
            if (result.getValue() == 10L) {
                appendLogLine(lastRequestData, "R");
            }
            if (result.getValue() == 17L) {
                markBusy2(OgscSession.this);
            } else if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "parseReadIndex", "check readIndex error.");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                return;
            }

            Bundle settings = memoryMapAnalyzer.parseSettingInfo(lastRequestData);

            // A non-empty result lets hasDeviceSettings complete PARSING_READ_INDEX; a null parse
            // leaves the state waiting.
            bleSettings = addDeviceInfo(settings);
        }
    };
    /**
     * notifyDeviceSetting
     */
    private GattAction notifyDeviceSettingHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            // The listener gets a deep copy, so later changes to the session's settings do not
            // reach the delivered bundle.
            final BundleCallback handler = deviceSettingCallback;
            Bundle settings = null;
            if (null != bleSettings) {
                settings = BundleUtils.deepCopy(bleSettings);
            }
            final Bundle copy = settings;
            final BaseStats result2 = defaultResult;
            postCallback(OgscSession.this, new Runnable() {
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
            // The unchecked casts rely on checkEventArgs having confirmed the five argument types.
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
            // This buffer and the next loop only produce status logs.
            StringBuffer buffer = new StringBuffer();
            buffer.append("{");
            for (Integer integerVal : indexList) {
                buffer.append(integerVal.toString());
                buffer.append(",");
            }
            StringBuffer userText = buffer.append("}");
            DebugLog.logStatus("[OGSC]", deviceName, "createUnsentUserIDs", "get vital user : ", userText);

            // Logs unsent counts for index IDs 1 to 5, stopping at the first negative count.
            for (int index = 1; index <= 5; index++) {
                int unSendNum = getUnsentNum(index, lastRequestData);
                if (0 > unSendNum) {
                    break;
                }
                DebugLog.logStatus("[OGSC]", deviceName, "createUnsentUserIDs", "unSend data : vitalDataIndexID[", index, "] = ", unSendNum);
            }

            // A user is queued once if any of its vital data index IDs has records to transfer;
            // the break prevents duplicates.
            for (Integer user : indexList) {
                int userIdInt = user;
                ArrayList<Integer> userVitalIds = memoryMapAnalyzer.getVitalDataIdsByUserId(userIdInt);
                for (Integer vitalIdInt : userVitalIds) {
                    if (hasRecordsToTransfer(OgscSession.this, vitalIdInt.intValue())) {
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
            // Entered only when hasUnsentUserIds holds, so the list is not empty.
            int userId = readIndexes.remove(0);
            pendingIndexIds = new ArrayList<Integer>();

            ArrayList<Integer> userVitalIds = memoryMapAnalyzer.getVitalDataIdsByUserId(userId);
            // Sub-index IDs are listed before their main ID, so their bytes are already stored
            // when the main index is read and parseMeasurement combines them; dependent
            // sub-indexes are not parsed by themselves.
            for (Integer vitalIdInt : userVitalIds) {
                if (hasRecordsToTransfer(OgscSession.this, vitalIdInt)) {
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
        public final void execute(final Cancellation arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            commandQueue.clear();
            // Entered from READING_USER_MEASUREMENT or from branchHasUnsentIndex when
            // hasVitalDataIndexIds holds, so an ID is available.
            commandIndex = pendingIndexIds.remove(0);

            Bundle memoryMap = readMemoryMapBundle(OgscSession.this);
            int wordSize = memoryMap.getInt("word_size_in_bytes");
            Locale locale = Locale.US;
            int dataAddress = memoryMap.getInt(String.format(locale, "data_%d_address", Integer.valueOf(commandIndex)));
            int addressStep = memoryMap.getInt(String.format(locale, "data_%d_address_step", Integer.valueOf(commandIndex)));
            // All addresses below are in words. readBlockSize is one record in words, and dataGap
            // is the unused words between records when the address step is larger.
            int readBlockSize = memoryMap.getInt(String.format(locale, "data_%d_size", Integer.valueOf(commandIndex))) / wordSize;
            int dataGap = addressStep - readBlockSize;
            int pointerMax = memoryMap.getInt(String.format(locale, "index_%d_data_pointer_max", Integer.valueOf(commandIndex)));
            int pointerMin = memoryMap.getInt(String.format(locale, "index_%d_data_pointer_min", Integer.valueOf(commandIndex)));
            // dataPointer is the newest written slot and unsentPointer the first slot to read; the
            // read runs from unsentPointer up to dataPointer, wrapping at the end of the ring.
            int dataPointer = memoryMapAnalyzer.getDataPointer(commandIndex, lastRequestData);
            int unsentPointer = getUnsentPointer(commandIndex);
            // Converted to words; without split support it is a whole number of records.
            int maxReadSize = getMaxReadSize(OgscSession.this, commandIndex) / wordSize;

            if (dataPointer < 0 || unsentPointer < 0 || maxReadSize < 0) {
                DebugLog.logError("[OGSC]", deviceName, "makeMeasurementCommands", "data pointer error.",
                        " dataPointer:", dataPointer,
                        " ,unSendPointer:", unsentPointer,
                        " ,maxReadSize:", maxReadSize);
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(12)});
                return;
            }

            // Example: data address 4096, step 8, 12-byte records (6 words, gap 2), slots 0..9,
            // unsent slot 8, newest slot 1. Then start 4096, end 4176, read start 4160, read end
            // 4112 and first record end 4166.
            final int startAddress = (pointerMin * addressStep) + dataAddress;
            final int endAddress = ((pointerMax + 1) * addressStep) + dataAddress;
            int currentStartAddress = (unsentPointer * addressStep) + dataAddress;
            final int readEndAddress = ((dataPointer + 1) * addressStep) + dataAddress;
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
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(12)});
                return;
            }

            ArrayList<WlCommand> commands = new ArrayList<WlCommand>();
            while (!arg0.isCancelled()) {
                int nextStartAddress = currentStartAddress + maxReadSize;
                int currentBlockSize;

                // Before reaching readEnd the read stops there; after the wrap point it stops at
                // endAddress and jumps back to startAddress. Continuing the example, the first
                // command reads 16 words at 4160, then is cut by the gap check.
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

                // Each command is cut at the end of the current record and resumes after its gap.
                // In the example this yields four 12-byte reads at 4160, 4168, 4096 and 4104, the
                // last setting next to 4112 so the loop ends.
                if (dataGap > 0 && endBlockAddress <= (currentStartAddress + currentBlockSize)) {
                    // skip the gap behind the data of one record
                    currentBlockSize = endBlockAddress - currentStartAddress;
                    int gapEndAddress = currentStartAddress + currentBlockSize + dataGap;
                    if (gapEndAddress < endAddress) {
                        endBlockAddress += addressStep;
                        nextStartAddress = gapEndAddress;
                    } else {
                        endBlockAddress = startAddress + readBlockSize;
                        nextStartAddress = startAddress;
                    }
                    if (currentStartAddress < readEndAddress &&
                            readEndAddress <= gapEndAddress) {
                        nextStartAddress = readEndAddress;
                    }
                }

                WlCommand wlCommand = createReadCommand(OgscSession.this, currentStartAddress, currentBlockSize * wordSize);

                if (null == wlCommand) {
                    DebugLog.logError("[OGSC]", deviceName, "makeMeasurementCommands", "fail create command.");
                    executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(13)});
                    return;
                }

                commands.add(wlCommand);

                // Reaching readEnd exactly ends the list; each branch and the gap check set
                // nextStartAddress to readEnd on the final step.
                if (nextStartAddress == readEndAddress) {
                    break;
                }
                if (nextStartAddress > 1048575 || endBlockAddress > 1048575) {
                    DebugLog.logError("[OGSC]", deviceName, "makeMeasurementCommands", "address data error.",
                            " nextReadStartAddress:", nextStartAddress,
                            " ,endBlockAddress:", endBlockAddress);
                    executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(12)});
                    return;
                }
                currentStartAddress = nextStartAddress;
            }

            // When responses arrive in the order sent, the prepend in storeMeasurement keeps the
            // stored bytes in slot order in both modes. getBlockBinaryWithIndexId then counts from
            // the end, so descending reads parse newest first.
            if (!ascendingOrder) {
                Collections.reverse(commands);
            }
            commandQueue = commands;
        }
    };
    /**
     * readMeasurement
     */
    private VitalDataMap pollTask = new VitalDataMap() {
        @Override
        public final void execute(final Cancellation arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            // All queued commands are sent without waiting for replies; on a send failure the
            // error is raised and the rest stay queued.
            while (!arg0.isCancelled() && !commandQueue.isEmpty()) {
                WlCommand wlCommand = commandQueue.remove(0);
                final BaseStats result = sendWlCommand(OgscSession.this, wlCommand);
                if (!result.isZero()) {
                    DebugLog.logError("[OGSC]", deviceName, "readMeasurement", "fail send command.");
                    executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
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

            // Converted word by word like the read index; odd or empty data ends the communication
            // with code 1.
            final byte[] data = reverseData(OgscSession.this, readdata);
            if (null == data) {
                DebugLog.logError("[OGSC]", deviceName, "storeMeasurement", "fail revert measurement binary.");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(1)});
                return;
            }
            synchronized (receivedBundle) {
                String indexInfoKey = Integer.toString(commandIndex);
                byte[] tempByte = receivedBundle.getByteArray(indexInfoKey);
                if (null == tempByte) {
                    tempByte = new byte[0];
                }
                byte[] binary = new byte[tempByte.length + data.length];
                // Ascending appends, descending prepends; see the note on command reversal for why
                // this keeps slot order.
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
            // Indexes with a dependentID are sub-indexes, stored but parsed only as part of their
            // main index's blocks.
            if (analyzer.mVitalDataIndexes.containsKey(vitalDataIndexKey)) {
                Bundle vitalDataIndex = analyzer.mVitalDataIndexes.getBundle(vitalDataIndexKey);
                if (vitalDataIndex != null) {
                    isDependentIndex = vitalDataIndex.containsKey("dependentID");
                }
            }
            if (!isDependentIndex) {
                // Takes every block whose bytes are complete. A placeholder is added to
                // vitalDataRecords before posting, so the next pass asks for the following block
                // although parsing happens later on the handler thread.
                while (true) {
                    final ArrayList<OgscPacket> blocks = takeVitalDataBlocks(OgscSession.this, commandIndex);
                    if (null == blocks || blocks.size() <= 0) {
                        break;
                    }

                    final Bundle dataContainer = new Bundle();
                    synchronized (vitalDataRecords) {
                        ArrayList<Parcelable> userDataList = vitalDataRecords.getParcelableArrayList(Integer.toString(commandIndex));
                        if (null == userDataList) {
                            userDataList = new ArrayList<Parcelable>();
                            vitalDataRecords.putParcelableArrayList(Integer.toString(commandIndex), userDataList);
                        }
                        userDataList.add(dataContainer);
                    }

                    postCallback(OgscSession.this, new Runnable() {
                        @Override
                        public void run() {
                            // Blocks are parsed in list order, the main block first and sub-index
                            // blocks after it, each building on the bundle the previous one
                            // returned.
                            final Boolean[] successFlags = new Boolean[]{Boolean.TRUE};
                            BaseStats result = ResultCodes.of(0);
                            Bundle vitalData = null;
                            for (final OgscPacket block : blocks) {
                                vitalData = parseVitalDataBlock(OgscSession.this, block, vitalData, successFlags);
                                // A checksum failure still delivers an empty bundle with result
                                // code 10, so the listener hears about the bad record.
                                if (!successFlags[0]) {
                                    result = ResultCodes.of(10);
                                    vitalData = new Bundle();
                                    break;
                                }

                                // Any other parse failure delivers nothing, and the placeholder
                                // container stays empty.
                                if (null == vitalData) {
                                    DebugLog.logError("[OGSC]", deviceName, "parseMeasurement", "vitalData parse error.");
                                    return;
                                }
                            }
                            if (null == vitalData) {
                                return;
                            }

                            // The delivered bundle and the stored placeholder get the same values,
                            // including serial ID and start time.
                            vitalData.putString("serialId", currentAddress);
                            vitalData.putSerializable("communicationStartTime",
                                    communicationStartTime != null ? communicationStartTime : Calendar.getInstance());
                            dataContainer.putAll(vitalData);
                            notifyVitalData(OgscSession.this, vitalData, result);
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
            // Entry action of WAIT_PARSE_MEASUREMENT. Posting through the handler queues the
            // finish event behind parse runnables already posted, so INNER_EVT_FINISH_MEASUREMENT
            // is issued after them.
            postCallback(OgscSession.this, new Runnable() {
                @Override
                public void run() {
                    executeAndNotify(OgscSession.this, "INNER_EVT_FINISH_MEASUREMENT", new Object[]{ResultCodes.of(0)});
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
            // Taken when a vital data listener exists. The completion listener gets the requested
            // users' settings with wait true and the session goes to KEEPING_ALIVE; a later
            // CMD_SET_DEVICE_SETTING then reaches SETTING_DEVICE_SETTING because that listener has
            // been cleared.
            Bundle deviceSetting = null;
            // Settings are reported only when no error was stored; otherwise the listener gets
            // null with the error.
            if (defaultResult.isZero() && bleSettings != null) {
                deviceSetting = buildUserMeasurementBundle(OgscSession.this, BundleUtils.deepCopy(bleSettings));
            }
            final Bundle tempBundle = deviceSetting;
            final ResponseCallback handler = readCompletionListener;
            final ClockSetting clock = callback;
            final BaseStats result = defaultResult;
            postCallback(OgscSession.this, new Runnable() {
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
            // The write index request: the settings to write, the time request and whether unsent
            // counts are cleared.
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
            // Entry action of SETTING_DEVICE_SETTING. Without a read index it only logs;
            // lastResponseData then stays empty and writeWriteIndexTask ends the communication
            // with code 11.
            if (null == bleSettings || bleSettings.isEmpty()
                    || null == lastRequestData || lastRequestData.length == 0) {
                DebugLog.logError("[OGSC]", deviceName, "updateDeviceSetting", "readIndex is null.");
                return;
            }
            if (null == lastBundle) {
                DebugLog.logError("[OGSC]", deviceName, "updateDeviceSetting", "writeIndex is null.");
                return;
            }
            // Per-user sequence numbers are reconciled with the device before the write index is
            // built.
            mergeUserSettingUpdates(OgscSession.this);

            // The time update may add the new time entry to lastBundle or disable the time
            // request.
            if (null != callback) {
                applyClockSetting(OgscSession.this);
            }
            // A copy is written so lastRequestData still holds the read index; getWriteIndexIds
            // compares the two.
            byte[] postWriteIndexData = lastRequestData.clone();

            OgscMemoryMapAnalyzer analyzer = memoryMapAnalyzer;
            BaseStats result = analyzer.setSettingInfoWriteIndex(postWriteIndexData, lastBundle);
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "updateDeviceSetting", "fail set writeIndex.",
                        " errorCode:", result);
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                return;
            }

            // Unsent counts are cleared only for the user IDs of the vital data request.
            if (clearUnsentNum) {
                BaseStats unsentResult = analyzer.setSettingInfoWriteIndexUnsend(postWriteIndexData, indexList);
                if (!unsentResult.isZero()) {
                    DebugLog.logError("[OGSC]", deviceName, "updateDeviceSetting", "fail clear unsentNum.",
                            " errorCode:", unsentResult);
                    executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{unsentResult});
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
                int numOfBlocks = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, "index_setting_info_num_of_blocks", -1);
                if (numOfBlocks < 0) {
                    result = ResultCodes.of(15);
                    DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "address error");
                    break checkSum;
                }
                int unsendSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, "index_setting_pointer_unsend_size", -1);
                if (unsendSize < 0) {
                    result = ResultCodes.of(15);
                    DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "address error");
                    break checkSum;
                }
                int wordSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, "word_size_in_bytes", 2);
                int lastBlockSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap,
                        String.format(Locale.US, "index_setting_info_block_%d_size", (long) numOfBlocks), -1);
                if (lastBlockSize < 0) {
                    result = ResultCodes.of(12);
                    DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "block size error");
                    break checkSum;
                }
                int lastBlockOffset = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap,
                        String.format(Locale.US, "index_setting_info_block_%d_address_offset", (long) numOfBlocks), -1);
                if (lastBlockOffset < 0) {
                    DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "address offset error");
                    result = ResultCodes.of(12);
                    break checkSum;
                }
                // The index must end exactly after the last block. Example with 2-byte words: last
                // block offset 20 words, size 24, unsent area 8 gives 40 + 24 + 8 = 72 bytes.
                if (lastBlockOffset * wordSize + lastBlockSize + unsendSize != postWriteIndexData.length) {
                    result = ResultCodes.of(9);
                    DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "read index size error");
                    break checkSum;
                }
                int pointerUnsendSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, "index_setting_pointer_unsend_size", -1);
                if (pointerUnsendSize < 0) {
                    result = ResultCodes.of(12);
                    DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "unsend size error");
                    break checkSum;
                }
                int length = postWriteIndexData.length;
                byte[] workData = new byte[length];
                System.arraycopy(postWriteIndexData, 0, workData, 0, postWriteIndexData.length);
                for (int block = 1; block <= numOfBlocks; block++) {
                    int blockOffset = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap,
                            String.format(Locale.US, "index_setting_info_block_%d_address_offset", (long) block), -1);
                    if (blockOffset < 0) {
                        result = ResultCodes.of(12);
                        DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "address offset error");
                        break checkSum;
                    }
                    int sumLength = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap,
                            String.format(Locale.US, "index_setting_info_block_%d_size", (long) block), -1) - 2;
                    if (sumLength < 0) {
                        result = ResultCodes.of(12);
                        DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "size error");
                        break checkSum;
                    }
                    // Each block starts after the unsent area. Its bytes except the last two are
                    // summed in 8 bits and the sum is stored in the first of those two: bytes 10,
                    // 20, F0, 05 (hex) sum to 125, so 25 is stored.
                    int blockStart = blockOffset * wordSize + pointerUnsendSize;
                    byte sum = (byte) 0;
                    for (int i = 0; i < sumLength; i++) {
                        int position = blockStart + i;
                        if (position >= length) {
                            result = ResultCodes.of(12);
                            DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum", "address offset error");
                            break checkSum;
                        }
                        sum = (byte) (sum + workData[position]);
                    }
                    workData[blockStart + sumLength] = sum;
                }
                // Sums are computed on a copy and copied back only when every block succeeded, so
                // a failure leaves the index unchanged.
                System.arraycopy(workData, 0, postWriteIndexData, 0, postWriteIndexData.length);
            }
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "updateDeviceSetting", "fail set checkSum.",
                        " errorCode:", result);
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                return;
            }
            lastResponseData = postWriteIndexData;
        }
    };
    /**
     * writeWriteIndex
     */
    private VitalDataMap writeWriteIndexTask = new VitalDataMap() {
        @Override
        public final void execute(final Cancellation arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            // Background task of WRITING_WRITE_INDEX; an empty buffer means the write index was
            // never built.
            if (null == lastResponseData || lastResponseData.length == 0) {
                DebugLog.logError("[OGSC]", deviceName, "writeWriteIndex", "mWriteIndexBinary is null.");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(11)});
                return;
            }
            byte[] sendData = reverseData(OgscSession.this, lastResponseData);
            if (null == sendData) {
                DebugLog.logError("[OGSC]", deviceName, "writeWriteIndex", "reverse data error.");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(11)});
                return;
            }

            Bundle memoryMap = readMemoryMapBundle(OgscSession.this);
            // Uses the write frame length, which may differ from the read frame length.
            int maxBlock = getMaxDataPayloadLength(OgscSession.this, false, memoryMap);
            int endByteOfBlock = memoryMap.getInt("index_setting_info_num_of_blocks");
            final int wordSize = memoryMap.getInt("word_size_in_bytes");

            // Blocks to write: 0, the required blocks and optional blocks whose contents changed.
            ArrayList<Integer> mustWriteVitalIds = getWriteIndexIds(OgscSession.this);

            int indexSettingInfoAddress = memoryMap.getInt("index_setting_write_address");
            int additionalSize = memoryMap.getInt("index_setting_pointer_unsend_size");
            int blockIndex = 1;
            int addressOffset = 0;

            // The unsent area is always part of the first pass. Example, 56-byte payloads, area 8,
            // blocks 20, 20, 30, block 1 unchanged: 8 bytes go to word offset 0, block 1 is
            // skipped (offset 14), then blocks 2 and 3 go as 50 bytes at offset 14.
            while (!arg0.isCancelled() && blockIndex <= endByteOfBlock) {
                if ((additionalSize + getBlockSize(OgscSession.this, blockIndex)) <= maxBlock) {
                    // gather the following blocks that must be written and fit into one command
                    do {
                        if ((additionalSize + getBlockSize(OgscSession.this, blockIndex)) > maxBlock
                                || !mustWriteVitalIds.contains(blockIndex)) {
                            break;
                        }
                        additionalSize += getBlockSize(OgscSession.this, blockIndex);
                    } while (endByteOfBlock >= ++blockIndex);
                } else if (additionalSize == 0) {
                    additionalSize += getBlockSize(OgscSession.this, blockIndex);
                    blockIndex++;
                }

                // Bytes are taken from sendData at the byte position of addressOffset (in words).
                byte[] wlCommandData = new byte[additionalSize];
                System.arraycopy(sendData, addressOffset * wordSize, wlCommandData, 0, additionalSize);

                int offset = 0;
                while (additionalSize > 0) {
                    int sendLength;
                    if (additionalSize <= maxBlock) {
                        sendLength = additionalSize;
                    } else {
                        sendLength = maxBlock;
                    }

                    int nextOffset = offset + sendLength;
                    WlCommand wlCommand = createWriteCommand(OgscSession.this, indexSettingInfoAddress + addressOffset, sendLength,
                            Arrays.copyOfRange(wlCommandData, offset, nextOffset));
                    BaseStats result = sendWlCommand(OgscSession.this, wlCommand);
                    if (!result.isZero()) {
                        DebugLog.logError("[OGSC]", deviceName, "writeWriteIndex", "fail send command.");
                        executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                        return;
                    }

                    // The offset counts words, matching the write address; the byte position in
                    // sendData is this times the word size.
                    addressOffset += (sendLength / wordSize);
                    additionalSize -= sendLength;
                    offset = nextOffset;
                }
                // skip the blocks that need no writing
                for (; blockIndex <= endByteOfBlock && !mustWriteVitalIds.contains(blockIndex); blockIndex++) {
                    // Skipped blocks advance addressOffset by their size in words, so the following
                    // written block lands at its own address.
                    addressOffset += getBlockSize(OgscSession.this, blockIndex) / wordSize;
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
            // The written index, parsed, becomes lastBundle, which notifySetDeviceSettingHandler
            // reports after access end.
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

            // Entered only when firmware update is supported. The replies merge into deviceDetails
            // and EVT_DEVICE_DETAILS_SUCCESS moves on to PARSING_WRITE_INDEX.
            if (capabilityBundle.getBoolean("firmware_update_support")) {
                infoList.add("FIRMWARE_REVISION");
                infoList.add("SOFTWARE_REVISION");
            }
            ((OhqBleDevice) device).readDeviceInformation(OgscSession.this, infoList);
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
            // The cast relies on checkEventArgs; setNotificationSetting has already padded the
            // list to ten entries.
            dataRecords = (ArrayList<OgscDeviceRecord>) params[0];
            errorHandler = (CompletionCallback) params[1];
        }
    };
    /**
     * sendAccessStartBleValue
     */
    private VitalDataMap sendAccessStartBleValueTask = new VitalDataMap() {
        @Override
        public final void execute(final Cancellation arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            final OhqMessage accessStart = createAccessStartBleValueCommand(OgscSession.this);
            final BaseStats result = sendSysCommand(OgscSession.this, accessStart);
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "sendAccessStartBleValue", "fail send command.");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
                return;
            }

            // Set only after a successful send, so FINISH_COMMUNICATION sends the matching access
            // end only when the start went out.
            accessStarted = true;
        }
    };
    /**
     * makeNotifyCommands
     */
    private GattAction makeNotifyCommandsHandler = new GattAction() {
        @Override
        public final void execute(final Object receiver, final Object... params) {
            // Starts empty so a failed build leaves nothing to send; writeNotifySettingTask then
            // ends the communication with code 1.
            eventListeners = new ArrayList<OhqMessage>();
            ArrayList<OhqMessage> notifyCommands = createNotifySettingCommands(OgscSession.this);
            if (notifyCommands.isEmpty()) {
                DebugLog.logError("[OGSC]", deviceName, "makeNotifyCommands", "fail make notification command list.");
                return;
            }

            eventListeners = notifyCommands;
            // The CRC must be computed over the full list before writeNotifySettingTask starts
            // removing entries.
            startNotifySetting(OgscSession.this);
        }
    };
    /**
     * writeNotifySetting
     */
    private VitalDataMap writeNotifySettingTask = new VitalDataMap() {
        @Override
        public final void execute(final Cancellation arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            if (eventListeners.isEmpty()) {
                DebugLog.logError("[OGSC]", deviceName, "writeNotifySetting", "no mNotifySettingCommands.");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{ResultCodes.of(1)});
                return;
            }

            // Commands are sent without waiting; each response removes its entry from
            // pendingSysCommands, which gates END_NOTIFY_SETTING.
            while (!arg0.isCancelled()
                    && !eventListeners.isEmpty()) {
                OhqMessage notifySettingCommand = eventListeners.remove(0);
                final BaseStats result = sendSysCommand(OgscSession.this, notifySettingCommand);
                if (!result.isZero()) {
                    DebugLog.logError("[OGSC]", deviceName, "writeNotifySetting", "fail send command.");
                    executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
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
            // Used after END_NOTIFY_SETTING and also in FINISH_COMMUNICATION after the access-end
            // BLE value, so an interrupted notify setting still answers its listener.
            final CompletionCallback handler = errorHandler;
            final BaseStats result = defaultResult;
            postCallback(OgscSession.this, new Runnable() {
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
        public final void execute(final Cancellation arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            // A null payload yields a null command, and sendWlCommand then returns code 2.
            WlCommand wlCommand = createTaskCommand(OgscSession.this, payload);
            final BaseStats result = sendWlCommand(OgscSession.this, wlCommand);
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "sendSingleTaskCommand", "fail send command.");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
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

            // The result is what completed SENDING_SINGLE_TASK_COMMAND: success or an ignorable
            // device error, delivered with the raw response.
            final ByteArrayAckCallback handler = deviceSettingCallback2;
            final BaseStats result = (BaseStats) params[0];
            final WlCommand wlCommand = (WlCommand) params[1];
            byte[] response = null;
            if (null != wlCommand) {
                response = wlCommand.getResponse();
            }
            final byte[] finalResponse = response;

            postCallback(OgscSession.this, new Runnable() {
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
            // Entry action of FINISH_COMMUNICATION and WAITING_REQUEST, and the action of
            // JOIN_CHANGE_WL_BLOCK_LENGTH. Clearing the lists makes late responses to dropped
            // commands ignored.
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
        public final void execute(final Cancellation arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            // Ends the access started for notify setting; entered only when isCommunicating holds.
            final OhqMessage accessEnd = createAccessEndBleCommand(OgscSession.this);
            final BaseStats result = sendSysCommand(OgscSession.this, accessEnd);
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "sendAccessEndBleValue", "fail send command.");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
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
        public final void execute(final Cancellation arg0,
                                  final Object arg1,
                                  final Object... arg2) {
            // With time adjustment, the delay since the requested time is saved, then the task
            // waits until the adjusted time so the end command arrives near it.
            if (capabilityBundle.getBoolean("adjust_updateTime_support")) {
                saveTimeSettingDiff(OgscSession.this);
                long defaultSleepTime = getTimeSettingWaitMillis(OgscSession.this);
                if (0L < defaultSleepTime) {
                    arg0.sleep(defaultSleepTime);
                    if (arg0.isCancelled()) {
                        return;
                    }
                }
            }

            // The end-OK command is sent only when no error was stored and no disconnect was
            // requested; otherwise the end-error command is sent.
            boolean timeSet = defaultResult.isZero() && !abortRequested;
            final WlCommand accessEnd = createEndCommand(OgscSession.this, timeSet);
            final BaseStats result = sendWlCommand(OgscSession.this, accessEnd);
            if (!result.isZero()) {
                DebugLog.logError("[OGSC]", deviceName, "sendAccessEnd", "fail send command.");
                executeAndNotify(OgscSession.this, "INNER_EVT_COMMUNICATE_ERROR", new Object[]{result});
            } else {
                // Remembered so hasActiveCommand and the disconnect handling can see whether the
                // access end is still outstanding.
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
            // Nothing is reported when no access end was sent or its status is 1.
            if (!hasActiveCommand(OgscSession.this)) {
                return;
            }

            Bundle deviceSetting = null;
            // On success the listener gets the requested users' part of the written index.
            if (defaultResult.isZero() && lastBundle != null) {
                deviceSetting = buildUserMeasurementBundle(OgscSession.this, BundleUtils.deepCopy(lastBundle));
            }
            final Bundle tempBundle = deviceSetting;
            final ResponseCallback handler = readCompletionListener;
            final ClockSetting clock = callback;
            final BaseStats result = defaultResult;
            postCallback(OgscSession.this, new Runnable() {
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
            // Guards for stage completion: true once every sent command has been answered and
            // removed.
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
            // Selects whether FINISH_COMMUNICATION sends the access-end BLE value first.
            boolean result = accessStarted;
            return result;
        }
    };
    private SettingsStore hasProductIndex = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            // Selects whether an access-end command is sent; without a product index response
            // nothing was started.
            boolean result = (null != sendBuffer);
            return result;
        }
    };
    private SettingsStore hasDeviceId = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            // An empty string, as productIndexFromData returns on bad data, counts as missing.
            boolean result = (null != currentAddress && !currentAddress.isEmpty());
            return result;
        }
    };
    private SettingsStore hasSerialIdListener = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            // Chooses between answering the serial-ID request and continuing to the device
            // setting.
            boolean result = (null != dataProcessor);
            return result;
        }
    };
    private SettingsStore hasDeviceSettingListener = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            // Chooses between answering the device-setting request and continuing to measurements.
            boolean result = (null != deviceSettingCallback);
            return result;
        }
    };
    private SettingsStore hasSetDeviceSettingListener = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            // Decides whether measurements are read now and, afterwards, whether to wait in
            // KEEPING_ALIVE or go on to set the device setting.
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
            // The listed codes are reset to success before the final test, so a kept connection
            // reports no error. This guard therefore changes the stored result each time it holds
            // for one of them.
            if (capabilityBundle.getBoolean("keep_connection_support")
                    && connectMode != 1
                    && !abortRequested) {
                long error = defaultResult.getValue();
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
            // With WL ID support, a product index whose 8 bytes after the first 6 are all FF (hex)
            // takes the device ID path. An unreadable product index also returns true and goes to
            // CHECKING_PRODUCT_INDEX.
            String products = productIndexFromData(OgscSession.this, sendBuffer);
            if (products != null && !products.isEmpty()) {
                String hardware = products.substring(12, 28);
                return !hardware.equalsIgnoreCase("FFFFFFFFFFFFFFFF");
            }
            return true;
        }
    };
    private SettingsStore isFirmwareUpdateSupported = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            // Decides whether the device information read runs after writing the write index.
            boolean serviceFirmUp = capabilityBundle.getBoolean("firmware_update_support");
            return serviceFirmUp;
        }
    };
    private SettingsStore hasDeviceSettings = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            // Lets GETTING_DEVICE_SETTING skip reading when settings were already parsed in this
            // communication.
            boolean result = (null != bleSettings && !bleSettings.isEmpty());
            return result;
        }
    };
    private SettingsStore hasUnsentUserIds = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            // Loops READING_USER_MEASUREMENT until every queued user was read.
            return readIndexes != null && !readIndexes.isEmpty();
        }
    };
    private SettingsStore hasVitalDataIndexIds = new SettingsStore() {
        @Override
        public final boolean evaluate(final Object receiver, final Object... params) {
            // Loops MAKING_MEASUREMENT_COMMANDS until every index ID of the current user was read.
            return pendingIndexIds != null && !pendingIndexIds.isEmpty();
        }
    };
    /**
     * Max connecting time in milliseconds
     */
    private DelayProvider maxConnectingTimer = new DelayProvider() {
        @Override
        public final int get() {
            // Used for both timer arguments of the keep-alive transition in KEEPING_ALIVE.
            return 29000;
        }
    };
    /**
     * Connection cancel delay time (default 0)
     */
    private DelayProvider connectionCancelDelayTime = new DelayProvider() {
        @Override
        public final int get() {
            // Delay in CANCELING before onDisconnect runs; 0 unless the model section sets it.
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
        public final void onComplete(final Object receiver, final EventResult cause) {
            // Only logs whether an event changed the state; synchronous requests read the result
            // separately.
            if (EventResult.SUCCESS == cause) {
                DebugLog.logInfo("[OGSC]", deviceName, "eventCallback", "change : state=", stateMachine, " / ", receiver);
                return;
            }
            DebugLog.logInfo("[OGSC]", deviceName, "eventCallback", "keep   : state=", stateMachine, " / ", receiver);
        }
    };
    /**
     * Count of checksum failures logged by appendLogLine; copied into the tracking record and
     * reset by sendTrackingData.
     */
    private Integer lastErrorCode = 0;
    /**
     * Hex dumps of the failed data with a one-letter prefix (P product index, R read index, V
     * vital data).
     */
    private ArrayList<String> logLines = new ArrayList<String>();

    protected OgscSession(final OhqDeviceInterface devIF) {
        DebugLog.logInfo("[OGSC]", TAG, "init", "Start");

        // The interface argument is cast to OhqBleDevice, so any other implementation fails here.
        device = (OhqBleDevice) devIF;
        deviceName = TAG;
        preferences = ((OhqBleDevice) device).getSharedPreferences("OGSCWlpDevice");
        memoryMapAnalyzer = new OgscMemoryMapAnalyzer();
        connectionState = 1;
        tripleCallback = null;
        recordB = null;

        // The state machine itself is built lazily on the first request or callback.
        resetState();
        initSessionState();
    }

    /**
     * Starts a connection. The result tells only whether CMD_CONNECT was accepted: 1 without a
     * device, 0 when the state machine took the event, 16 when the current state does not accept
     * it.
     */
    @Override
    public BaseStats sendData(int command, byte[] requestData, int responseTimeoutMillis, TripleIntCallback response, DeviceCallback result, ConnectionPattern connectMode, CommunicationPattern transferMode) {
        BaseStats resultCode;
        // An incompatible pattern leaves the previous one in place.
        if (ConnectionPattern.isCompatible(connectMode, this.device)) {
            this.cipherA = connectMode;
        }
        if (CommunicationPattern.isCompatible(transferMode, this.device)) {
            this.cipherB = transferMode;
        }
        DebugLog.logInfo("[OGSC]", this.deviceName, "connect", new Object[]{"Start(", Integer.valueOf(command), ", ", Integer.valueOf(responseTimeoutMillis), ")"});
        if (this.device == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "connect", new Object[]{"OHQDevice is null"});
            resultCode = ResultCodes.of(1);
        } else {
            if (requestData == null) {
                requestData = EMPTY_PAYLOAD;
            }
            // Issued synchronously; only DISCONNECTED handles CMD_CONNECT.
            if (executeAndNotify((Object) "CMD_CONNECT", command, requestData, responseTimeoutMillis, response, result)) {
                resultCode = ResultCodes.of(0);
            } else {
                DebugLog.logWarning("[OGSC]", this.deviceName, "connect", new Object[]{"can not call"});
                resultCode = ResultCodes.of(16);
            }
        }
        return resultCode;
    }

    /**
     * Copies session statistics into a log record and hands it to the result's tracking hook.
     * Parity and checksum counters are reset after copying, so each record covers one session.
     */
    static void sendTrackingData(OgscSession state, BaseStats stats) {
        OgscLogRecord record = new OgscLogRecord();
        record.version = "007_000_00008";
        record.extras = state.debugSettings;
        record.parameterSet1 = state.cipherA;
        record.parameterSet2 = state.cipherB;
        record.deviceName = state.connectionTag;
        record.cancel = state.abortRequested;
        record.errorCodeValue = stats.getValue();
        // The first custom dimension, when present, becomes the record's transfer mode.
        ArrayList<String> customDimensions = state.debugSettings.getStringArrayList("ogscGACustomDimensionInfo");
        if (customDimensions != null && customDimensions.size() > 0) {
            record.transferMode = customDimensions.get(0);
        }
        OgscLogRecord.MonitorInfo details = record.monitor;
        OgscMemoryMapAnalyzer analyzer = state.memoryMapAnalyzer;
        details.parityErrorCount = analyzer.this_parityErrorCount;
        analyzer.this_parityErrorCount = 0;
        details.parityErrorBinary = analyzer.this_sChangeDataRead;
        analyzer.this_sChangeDataRead = "";
        details.checkSumErrorCount = state.lastErrorCode.intValue();
        details.checkSumErrorList = state.logLines;
        state.logLines = new ArrayList<String>();
        state.lastErrorCode = 0;
        stats.handleEvent(record.toBqRecord(), "ogsc");
        stats.setTrackingTable("YOUR_PROJECT_ID", "ds_IXDADEX_CONNECT_BLE", "tbl_IXDADEX_CONNECT_BLE", 20);
        stats.setTrackingKeys("YOUR_PROJECT_ID", "ds_IXDADEX_CONNECT_BLE", "tbl_IXDADEX_CONNECT_BLE", "Kj<@Z&-)b&", "esNSD;pEb5");
    }

    /**
     * Wait time comes from the command's equipment definition, default 10 seconds, and the retry
     * count from the model.
     */
    static WlCommand createEndCommand(OgscSession state, boolean success) {
        int waitSeconds;
        byte[] value;
        if (success) {
            waitSeconds = state.getEquipmentWaitSeconds("func_ENDOK_command", 10);
            value = WlCommand.createEndOkData(true);
        } else {
            waitSeconds = state.getEquipmentWaitSeconds("func_ENDERR_command", 10);
            value = WlCommand.createEndErrorData(true);
        }
        WlCommand command = new WlCommand(waitSeconds,
                state.capabilityBundle.getInt("ogscWlCommandSendRetryCount"));
        command.setCommandData(value);
        return command;
    }

    /**
     * Accepts an optional minus, digits and an optional decimal part: 12, -3, 1.5 and .5 pass; 1.
     * and the empty string fail.
     */
    private static boolean isNumeric(String str) {
        if (str.length() == 0) {
            return false;
        }
        return Pattern.compile("^\\-?[0-9]*\\.?[0-9]+$").matcher(str).find();
    }

    static OhqMessage createAccessStartBleValueCommand(OgscSession state) {
        OhqMessage command = new OhqMessage(state.getEquipmentWaitSeconds("func_ACCESS_START_BLE_VALUE_command", 10),
                state.capabilityBundle.getInt("ogscWlCommandSendRetryCount"));
        // A fixed 20-byte frame with only the first byte set.
        byte[] value = new byte[20];
        value[0] = 48;
        command.setCommandData(value);
        return command;
    }

    // Keeps the measurements of the known user indexes and of index "0"
    static Bundle buildUserMeasurementBundle(OgscSession state, Bundle measurements) {
        // Requested user IDs and key 0 are kept; other keys of measurements are dropped.
        Bundle userBundle = new Bundle();
        ArrayList<Integer> list = state.indexList;
        if (list != null) {
            for (Integer index : list) {
                String key = index.toString();
                Bundle measurement = measurements.getBundle(key);
                if (measurement != null) {
                    userBundle.putBundle(key, measurement);
                }
            }
        }
        Bundle measurement = measurements.getBundle("0");
        if (measurement != null) {
            userBundle.putBundle("0", measurement);
        }
        return state.convertMeasurementBundle(userBundle);
    }

    // Builds the device state machine on first use
    private synchronized StateMachine getOrCreateStateMachine() {
        if (this.stateMachine == null) {
            // The handler thread starts here, so callbacks posted before the first use of the
            // state machine are lost.
            HandlerThread thread = new HandlerThread("OGSC_DEVICE_HANDLER");
            thread.start();
            this.handler = new Handler(thread.getLooper());
            this.stateMachine = new StateMachine("OGSC:");
            // ActivityState takes its parent, an action slot (GattAction), a task slot
            // (VitalDataMap), a further action slot and the name; DISCONNECTED also gets
            // onInitialized as an entry action.
            this.disconnectedState = new ActivityState(this.stateMachine, this.onStateChanged, null, null, "DISCONNECTED");
            this.disconnectedState.addEntryAction(this.onInitialized);
            this.connectingState = new ActivityState(this.stateMachine, this.onStateChanged, null, null, "CONNECTING");
            this.connectedState = new ActivityState(this.stateMachine, this.onStateChanged, null, null, "CONNECTED");
            this.disconnectingState = new ActivityState(this.stateMachine, this.onStateChanged, null, null, "DISCONNECTING");
            TransitionListState disconnectJunction = new NoExitTransitionState(this.stateMachine, "DISCONNECT_JUNCTION");
            Region connectedRegion = this.connectedState.addRegion();
            // COMMUNICATION and FINISH_COMMUNICATION alternate inside CONNECTED; each stage under
            // COMMUNICATION is a region of nested substates.
            ActivityState communication = new ActivityState(connectedRegion, this.onRestart, null, null, "COMMUNICATION");
            ActivityState finishCommunication = new ActivityState(connectedRegion, this.clearFifoListsHandler, null, null, "FINISH_COMMUNICATION");
            Region communicationRegion = communication.addRegion();
            ActivityState waitingRequest = new ActivityState(communicationRegion, this.clearFifoListsHandler, null, null, "WAITING_REQUEST");
            waitingRequest.addEntryAction(this.onClearCallbacks);
            ActivityState checkingMemoryMap = new ActivityState(communicationRegion, null, this.checkMemoryMapTask, null, "CHECKING_MEMORY_MAP");
            ActivityState gettingSerialId = new ActivityState(communicationRegion, null, null, null, "GETTING_SERIAL_ID");
            ActivityState gettingDeviceSetting = new ActivityState(communicationRegion, null, null, null, "GETTING_DEVICE_SETTING");
            ActivityState readingMeasurement = new ActivityState(communicationRegion, null, null, null, "READING_MEASUREMENT");
            ActivityState settingDeviceSetting = new ActivityState(communicationRegion, this.updateDeviceSettingHandler, null, null, "SETTING_DEVICE_SETTING");
            ActivityState settingNotifySetting = new ActivityState(communicationRegion, null, null, null, "SETTING_NOTIFY_SETTING");
            ActivityState sendingTaskCommand = new ActivityState(communicationRegion, null, null, null, "SENDING_TASK_COMMAND");
            InitialState endCommunication = new InitialState(communicationRegion, "END_COMMUNICATION");
            ChoiceState branchOnGetSerialId = new ChoiceState(communicationRegion, "BRANCH_ON_GET_SERIAL_ID");
            ChoiceState branchOnGetDeviceSetting = new ChoiceState(communicationRegion, "BRANCH_ON_GET_DEVICE_SETTING");
            ChoiceState branchOnFinishReadMeasurement = new ChoiceState(communicationRegion, "BRANCH_ON_FINISH_READ_MEASUREMENT");
            TransitionListState joinChangeWlBlockLength = new NoExitTransitionState(communicationRegion, "JOIN_CHANGE_WL_BLOCK_LENGTH");
            Region finishRegion = finishCommunication.addRegion();
            ChoiceState branchAccessEndBleValue = new ChoiceState(finishRegion, "BRANCH_ACCESS_END_BLE_VALUE");
            ActivityState sendingAccessEndBleValue = new ActivityState(finishRegion, null, this.sendAccessEndBleValueTask, null, "SENDING_ACCESS_END_BLE_VALUE");
            ChoiceState branchAccessEnd = new ChoiceState(finishRegion, "BRANCH_ACCESS_END");
            ActivityState sendingAccessEnd = new ActivityState(finishRegion, null, this.sendAccessEndTask, this.notifySetDeviceSettingHandler, "SENDING_ACCESS_END");
            ChoiceState branchKeepConnection = new ChoiceState(finishRegion, "BRANCH_KEEP_CONNECTION");
            ActivityState canceling = new ActivityState(finishRegion, null, null, null, "CANCELING");
            InitialState endFinishCommunication = new InitialState(finishRegion, "END_FINISH_COMMUNICATION");
            Region waitingRegion = waitingRequest.addRegion();
            new ActivityState(waitingRegion, null, null, null, "IDLE");
            ActivityState keepingAlive = new ActivityState(waitingRegion, null, null, null, "KEEPING_ALIVE");
            Region serialIdRegion = gettingSerialId.addRegion();
            ChoiceState branchGetSerialId = new ChoiceState(serialIdRegion, "BRANCH_GET_SERIAL_ID");
            ActivityState sendingAccessStart = new ActivityState(serialIdRegion, null, this.sendAccessStartTask, null, "SENDING_ACCESS_START");
            ChoiceState branchSupportWlId = new ChoiceState(serialIdRegion, "BRANCH_SUPPORT_WLID");
            ActivityState checkingProductIndex = new ActivityState(serialIdRegion, this.checkProductIndexHandler, null, null, "CHECKING_PRODUCT_INDEX");
            ActivityState gettingDeviceId = new ActivityState(serialIdRegion, this.requestDeviceIdHandler, null, null, "GETTING_DEVICE_ID");
            InitialState endGettingSerialId = new InitialState(serialIdRegion, "END_GETTING_SERIAL_ID");
            Region deviceSettingRegion = gettingDeviceSetting.addRegion();
            ChoiceState branchDeviceSetting = new ChoiceState(deviceSettingRegion, "BRANCH_DEVICE_SETTING");
            ActivityState readingReadIndex = new ActivityState(deviceSettingRegion, this.resetReadIndexHandler, this.readIndexTask, null, "READING_READ_INDEX");
            ActivityState parsingReadIndex = new ActivityState(deviceSettingRegion, this.commandLog, null, null, "PARSING_READ_INDEX");
            InitialState endGettingDeviceSetting = new InitialState(deviceSettingRegion, "END_GETTING_DEVICE_SETTING");
            Region measurementRegion = readingMeasurement.addRegion();
            ChoiceState branchReadMeasurement = new ChoiceState(measurementRegion, "BRANCH_READ_MEASUREMENT");
            ChoiceState branchHasUnsentUserId = new ChoiceState(measurementRegion, "BRANCH_HAS_UNSENT_USER_ID");
            ActivityState readingUserMeasurement = new ActivityState(measurementRegion, this.popUnsentUserHandler, null, null, "READING_USER_MEASUREMENT");
            ActivityState waitParseMeasurement = new ActivityState(measurementRegion, this.finishReadMeasurementHandler, null, null, "WAIT_PARSE_MEASUREMENT");
            InitialState endReadingMeasurement = new InitialState(measurementRegion, "END_READING_MEASUREMENT");
            Region settingRegion = settingDeviceSetting.addRegion();
            ActivityState writingWriteIndex = new ActivityState(settingRegion, null, this.writeWriteIndexTask, null, "WRITING_WRITE_INDEX");
            ChoiceState branchGetDeviceDetails = new ChoiceState(settingRegion, "BRANCH_GET_DEVICE_DETAILS");
            ActivityState gettingDeviceDetails = new ActivityState(settingRegion, this.getDeviceInformationHandler, null, null, "GETTING_DEVICE_DETAILS");
            ActivityState parsingWriteIndex = new ActivityState(settingRegion, this.parseLastWriteIndexHandler, null, null, "PARSING_WRITE_INDEX");
            InitialState endSettingDeviceSetting = new InitialState(settingRegion, "END_SETTING_DEVICE_SETTING");
            Region notifyRegion = settingNotifySetting.addRegion();
            ActivityState startNotifySetting = new ActivityState(notifyRegion, null, this.sendAccessStartBleValueTask, null, "START_NOTIFY_SETTING");
            ActivityState writingNotifySetting = new ActivityState(notifyRegion, this.makeNotifyCommandsHandler, this.writeNotifySettingTask, null, "WRITING_NOTIFY_SETTING");
            ActivityState endNotifySetting = new ActivityState(notifyRegion, null, this.sendAccessEndBleValueTask, null, "END_NOTIFY_SETTING");
            InitialState endSettingNotifySetting = new InitialState(notifyRegion, "END_SETTING_NOTIFY_SETTING");
            Region taskRegion = sendingTaskCommand.addRegion();
            ActivityState sendingSingleTaskCommand = new ActivityState(taskRegion, null, this.sendTaskCommandTask, null, "SENDING_SINGLE_TASK_COMMAND");
            InitialState endSendingTaskCommand = new InitialState(taskRegion, "END_SENDING_TASK_COMMAND");
            Region userMeasurementRegion = readingUserMeasurement.addRegion();
            ActivityState makingMeasurementCommands = new ActivityState(userMeasurementRegion, null, this.makeMeasurementCommandsTask, null, "MAKING_MEASUREMENT_COMMANDS");
            ActivityState readingMeasurementIndex = new ActivityState(userMeasurementRegion, null, this.pollTask, null, "READING_MEASUREMENT_INDEX");
            ChoiceState branchHasUnsentIndex = new ChoiceState(userMeasurementRegion, "BRANCH_HAS_UNSENT_INDEX");
            InitialState endReadingUserMeasurement = new InitialState(userMeasurementRegion, "END_READING_USER_MEASUREMENT");
            // Device parameters can be set while disconnected or while waiting for a request.
            this.disconnectedState.addEventTransition("CMD_SET_DEVICE_PARAMETER", null, null, this.onDeviceInit, null);
            // One connect transition runs two actions in order: store the request and register
            // listeners, then start the connect.
            this.disconnectedState.addEventTransition("CMD_CONNECT", null, this.connectingState, this.onConnectStarted, null).addAction(this.onConnectResult);
            this.connectingState.addEventTransition("EVT_CONNECTED", null, this.connectedState, null, null);
            this.connectingState.addEventTransition("EVT_DISCONNECTING", null, this.disconnectingState, null, null);
            // Every way to DISCONNECTED goes through DISCONNECT_JUNCTION, whose completion
            // transition enters DISCONNECTED.
            this.connectingState.addEventTransition("EVT_DISCONNECTED", null, disconnectJunction, null, null);
            this.connectingState.addEventTransition("INNER_EVT_COMMUNICATE_ERROR", null, disconnectJunction, this.onResultUpdate, null);
            // In CONNECTING a disconnect request marks the abort and disconnects without changing
            // state; the link events then move the state.
            this.connectingState.addEventTransition("CMD_DISCONNECT", null, null, this.onReset, null).addAction(this.onDisconnect);
            this.connectedState.addEventTransition("EVT_DISCONNECTING", null, this.disconnectingState, null, null);
            this.connectedState.addEventTransition("EVT_DISCONNECTED", null, disconnectJunction, null, null);
            this.connectedState.addEventTransition("EVT_ON_STREAM_SUCCESS", null, null, this.onStreaming, null);
            // Device responses are handled at CONNECTED level and turned into inner events for the
            // active substate.
            this.connectedState.addEventTransition("EVT_WL_COM_RES", null, null, this.onWlCommandReceived, null);
            this.connectedState.addEventTransition("EVT_SYS_COM_RES", null, null, this.onSysCommandReceived, null);
            this.disconnectingState.addEventTransition("EVT_DISCONNECTED", null, disconnectJunction, null, null);
            disconnectJunction.addTransition(null, this.disconnectedState, null, null);
            // When a communication stage completes, COMMUNICATION ends and FINISH_COMMUNICATION
            // sends the end commands.
            communication.addTransition(null, finishCommunication, null, null);
            communication.addEventTransition("CMD_DISCONNECT", null, finishCommunication, this.onReset, null);
            communication.addEventTransition("INNER_EVT_COMMUNICATE_ERROR", null, finishCommunication, this.onResultUpdate, null);
            communication.addEventTransition("INNER_EVT_WL_COM_RES_ERROR", null, finishCommunication, this.onResultUpdate, null);
            communication.addEventTransition("INNER_EVT_SYS_COM_RES_ERROR", null, finishCommunication, this.onResultUpdate, null);
            communication.addEventTransition("EVT_DEVICE_DETAILS_ERROR", null, finishCommunication, this.onResultUpdate, null);
            // Finishing loops back to a fresh COMMUNICATION and counts the loop.
            finishCommunication.addTransition(null, communication, this.notifyHandler, null);
            // A disconnect request during finishing is handled here only while the keep-connection
            // guard holds.
            finishCommunication.addEventTransition("CMD_DISCONNECT", this.keepConnectionGuard, null, this.onReset, null);
            // Serial ID, device setting, measurement and set-device-setting requests all start at
            // CHECKING_MEMORY_MAP and share one path, leaving it at the branch that matches their
            // listener.
            waitingRequest.addEventTransition("CMD_GET_SERIAL_ID", null, checkingMemoryMap, this.deviceInfoHandler, null);
            waitingRequest.addEventTransition("CMD_GET_DEVICE_SETTING", null, checkingMemoryMap, this.disconnectTimer, null);
            waitingRequest.addEventTransition("CMD_READ_MEASUREMENT", null, checkingMemoryMap, this.setVitalDataRequestHandler, null);
            waitingRequest.addEventTransition("CMD_SET_DEVICE_SETTING", null, checkingMemoryMap, this.setWriteIndexHandler, null);
            waitingRequest.addEventTransition("CMD_SET_NOTIFY_SETTING", null, settingNotifySetting, this.setNotifySettingHandler, null);
            waitingRequest.addEventTransition("CMD_SEND_TASK_COMMAND", null, sendingTaskCommand, this.setTaskCommandHandler, null);
            waitingRequest.addEventTransition("CMD_SET_DEVICE_PARAMETER", null, null, this.onDeviceInit, null);
            checkingMemoryMap.addTransition(null, gettingSerialId, null, null);
            gettingSerialId.addTransition(null, branchOnGetSerialId, null, null);
            gettingSerialId.addEventTransition("INNER_EVT_IGNORE_ERROR", null, waitingRequest, this.memoryHandler, null);
            branchOnGetSerialId.setConditionalTransitions(this.hasSerialIdListener, waitingRequest, this.connectTimer, null, gettingDeviceSetting, null, null);
            gettingDeviceSetting.addEventTransition("INNER_EVT_WL_BLOCK_LENGTH_CHANGED", null, joinChangeWlBlockLength, null, null);
            gettingDeviceSetting.addTransition(null, branchOnGetDeviceSetting, null, null);
            branchOnGetDeviceSetting.setConditionalTransitions(this.hasDeviceSettingListener, waitingRequest, this.notifyDeviceSettingHandler, null, readingMeasurement, null, null);
            readingMeasurement.addTransition(null, branchOnFinishReadMeasurement, null, null);
            readingMeasurement.addEventTransition("INNER_EVT_WL_BLOCK_LENGTH_CHANGED", null, joinChangeWlBlockLength, null, null);
            // First pass with a vital data listener: report and wait in KEEPING_ALIVE. Second pass
            // without it: write the settings.
            branchOnFinishReadMeasurement.setConditionalTransitions(this.hasSetDeviceSettingListener, keepingAlive, this.onFinishReadMeasurementHandler, null, settingDeviceSetting, null, null);
            settingDeviceSetting.addTransition(null, endCommunication, null, null);
            settingDeviceSetting.addEventTransition("INNER_EVT_WL_BLOCK_LENGTH_CHANGED", null, joinChangeWlBlockLength, null, null);
            settingNotifySetting.addTransition(null, waitingRequest, this.notifySetNotifySettingHandler, null);
            sendingTaskCommand.addTransition(null, waitingRequest, this.notifySendTaskCommandHandler, null);
            // A changed block length restarts the shared path after clearing the pending commands.
            joinChangeWlBlockLength.addTransition(null, checkingMemoryMap, this.clearFifoListsHandler, null);
            branchAccessEndBleValue.setConditionalTransitions(this.isCommunicating, sendingAccessEndBleValue, null, null, branchAccessEnd, null, null);
            sendingAccessEndBleValue.addEventTransition("INNER_EVT_SYS_COM_RES_SUCCESS", null, null, this.onSysCommandRemoved, null);
            sendingAccessEndBleValue.addEventTransition("INNER_EVT_SYS_COM_RES_ERROR", null, null, this.onResultUpdate, null).addAction(this.onSysCommandRemoved);
            sendingAccessEndBleValue.addTransition(this.noPendingSysCommands, branchAccessEnd, this.notifySetNotifySettingHandler, null);
            branchAccessEnd.setConditionalTransitions(this.hasProductIndex, sendingAccessEnd, null, null, branchKeepConnection, null, null);
            sendingAccessEnd.addEventTransition("INNER_EVT_WL_COM_RES_SUCCESS", null, null, this.onWlCommandRemoved, null);
            sendingAccessEnd.addEventTransition("INNER_EVT_WL_COM_RES_ERROR", null, null, this.onResultUpdate, null).addAction(this.onWlCommandRemoved);
            sendingAccessEnd.addTransition(this.noPendingWlCommands, branchKeepConnection, null, null);
            // A kept connection ends finishing and returns to COMMUNICATION; otherwise CANCELING
            // disconnects after the cancel delay.
            branchKeepConnection.setConditionalTransitions(this.keepConnectionGuard, endFinishCommunication, null, null, canceling, null, null);
            // A device ID already known in this communication skips reading it again.
            branchGetSerialId.setConditionalTransitions(this.hasDeviceId, endGettingSerialId, null, null, sendingAccessStart, null, null);
            // Each response is stored before its command is removed, so the guard fires only after
            // storing.
            sendingAccessStart.addEventTransition("INNER_EVT_WL_COM_RES_SUCCESS", null, null, this.setProductIndexHandler, null).addAction(this.onWlCommandRemoved);
            sendingAccessStart.addTransition(this.noPendingWlCommands, branchSupportWlId, null, null);
            branchSupportWlId.setConditionalTransitions(this.hasWlId, checkingProductIndex, null, null, gettingDeviceId, null, null);
            // Completes only when a non-empty serial ID was derived.
            checkingProductIndex.addTransition(this.hasDeviceId, endGettingSerialId, null, null);
            gettingDeviceId.addEventTransition("EVT_DEVICE_DETAILS_SUCCESS", null, null, this.setDeviceIdHandler, null);
            gettingDeviceId.addTransition(this.hasDeviceId, endGettingSerialId, null, null);
            branchDeviceSetting.setConditionalTransitions(this.hasDeviceSettings, endGettingDeviceSetting, null, null, readingReadIndex, null, null);
            readingReadIndex.addEventTransition("INNER_EVT_WL_COM_RES_SUCCESS", null, null, this.productIndexHandler, null).addAction(this.onWlCommandRemoved);
            readingReadIndex.addTransition(this.noPendingWlCommands, parsingReadIndex, null, null);
            parsingReadIndex.addTransition(this.hasDeviceSettings, endGettingDeviceSetting, null, null);
            branchReadMeasurement.setConditionalTransitions(this.hasSetDeviceSettingListener, branchHasUnsentUserId, this.createUnsentUserIdsHandler, null, endReadingMeasurement, null, null);
            branchHasUnsentUserId.setConditionalTransitions(this.hasUnsentUserIds, readingUserMeasurement, null, null, waitParseMeasurement, null, null);
            readingUserMeasurement.addTransition(null, branchHasUnsentUserId, null, null);
            waitParseMeasurement.addEventTransition("INNER_EVT_FINISH_MEASUREMENT", null, endReadingMeasurement, null, null);
            writingWriteIndex.addEventTransition("INNER_EVT_WL_COM_RES_SUCCESS", null, null, this.onWlCommandRemoved, null);
            writingWriteIndex.addTransition(this.noPendingWlCommands, branchGetDeviceDetails, null, null);
            branchGetDeviceDetails.setConditionalTransitions(this.isFirmwareUpdateSupported, gettingDeviceDetails, null, null, parsingWriteIndex, null, null);
            gettingDeviceDetails.addEventTransition("EVT_DEVICE_DETAILS_SUCCESS", null, parsingWriteIndex, null, null);
            parsingWriteIndex.addTransition(null, endSettingDeviceSetting, null, null);
            startNotifySetting.addEventTransition("INNER_EVT_SYS_COM_RES_SUCCESS", null, null, this.onSysCommandRemoved, null);
            startNotifySetting.addTransition(this.noPendingSysCommands, writingNotifySetting, null, null);
            writingNotifySetting.addEventTransition("INNER_EVT_SYS_COM_RES_SUCCESS", null, null, this.onSysCommandRemoved, null);
            writingNotifySetting.addTransition(this.noPendingSysCommands, endNotifySetting, null, null);
            endNotifySetting.addEventTransition("INNER_EVT_SYS_COM_RES_SUCCESS", null, null, this.onSysCommandRemoved, null);
            endNotifySetting.addTransition(this.noPendingSysCommands, endSettingNotifySetting, null, null);
            sendingSingleTaskCommand.addEventTransition("INNER_EVT_WL_COM_RES_SUCCESS", null, endSendingTaskCommand, this.onWlCommandRemoved, null);
            sendingSingleTaskCommand.addEventTransition("INNER_EVT_IGNORE_ERROR", null, endSendingTaskCommand, this.onWlCommandRemoved, null);
            makingMeasurementCommands.addTransition(null, readingMeasurementIndex, null, null);
            // Order matters: store the bytes, parse complete blocks, then remove the command so
            // the empty-list guard sees all responses handled.
            Transition indexResponse = readingMeasurementIndex.addEventTransition("INNER_EVT_WL_COM_RES_SUCCESS", null, null, this.storeMeasurementHandler, null);
            indexResponse.addAction(this.parseMeasurementHandler);
            indexResponse.addAction(this.onWlCommandRemoved);
            readingMeasurementIndex.addTransition(this.noPendingWlCommands, branchHasUnsentIndex, null, null);
            branchHasUnsentIndex.setConditionalTransitions(this.hasVitalDataIndexIds, makingMeasurementCommands, null, null, endReadingUserMeasurement, null, null);
            // While waiting in KEEPING_ALIVE, the timer sends the keep-alive product index request
            // every 29000 ms.
            keepingAlive.addTimedTransitionWithListener(null, null, this.onSendAccessCommand, this.maxConnectingTimer, this.maxConnectingTimer, this.eventNotifier, "TIMEOUT_KEEP_ALIVE");
            // CANCELING waits the cancel delay, then disconnects.
            canceling.addTimedTransitionWithListener(null, null, this.onDisconnect, this.connectionCancelDelayTime, null, this.eventNotifier, "TIMEOUT_DELAY_DISCONNECT");
            this.stateMachine.start2();
        }
        return this.stateMachine;
    }

    /**
     * Normalises the memory_map section: numeric strings become ints and hex addresses become
     * ints. Any missing or invalid value returns null.
     */
    static Bundle parseMemoryMapSection(OgscSession measurements, Bundle bundle) {
        Bundle memoryMap = bundle.getBundle("memory_map");
        if (memoryMap == null) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "memoryMap section is null.");
            return null;
        }
        Bundle result = new Bundle(memoryMap);
        int wordSize = getIntSetting(memoryMap, "word_size_in_bytes", 2);
        if (wordSize < 0) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "wordSizeInBytes error.");
            return null;
        }
        result.putInt("word_size_in_bytes", wordSize);
        int dataTypeNum = getIntSetting(memoryMap, "index_num_of_datatypes", -1);
        if (dataTypeNum < 0) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "data type num error.");
            return null;
        }
        result.putInt("index_num_of_datatypes", dataTypeNum);
        int blockNum = getIntSetting(memoryMap, "index_setting_info_num_of_blocks", -1);
        if (blockNum < 0) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "block num error.");
            return null;
        }
        result.putInt("index_setting_info_num_of_blocks", blockNum);
        int pointerBlockSize = getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1);
        if (pointerBlockSize < 0) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "pointer block size error.");
            return null;
        }
        result.putInt("index_setting_pointer_unsend_size", pointerBlockSize);
        // Block 0 is the unsent-pointer area, so getBlockSize(0) returns its size.
        result.putInt(String.format(Locale.US, "index_setting_info_block_%d_size", 0), pointerBlockSize);
        for (int block = 1; block <= blockNum; block++) {
            String sizeKey = String.format(Locale.US, "index_setting_info_block_%d_size", Integer.valueOf(block));
            int blockSize = getIntSetting(memoryMap, sizeKey, -1);
            if (blockSize < 0) {
                DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "block size error.");
                return null;
            }
            result.putInt(sizeKey, blockSize);
        }
        for (int block = 1; block <= blockNum; block++) {
            String offsetKey = String.format(Locale.US, "index_setting_info_block_%d_address_offset", Integer.valueOf(block));
            int addressOffset = getIntSetting(memoryMap, offsetKey, -1);
            if (addressOffset < 0) {
                DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "address offset error.");
                return null;
            }
            result.putInt(offsetKey, addressOffset);
        }
        int headerSize = getIntSetting(memoryMap, "data_response_header_size", -1);
        if (headerSize < 0) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "header size error.");
            return null;
        }
        result.putInt("data_response_header_size", headerSize);
        int checkSize = getIntSetting(memoryMap, "data_response_check_size", -1);
        if (checkSize < 0) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "check size error.");
            return null;
        }
        result.putInt("data_response_check_size", checkSize);
        Object readAddressKey = memoryMap.get("index_setting_read_address");
        Bundle readAddressBundle = new Bundle();
        // Addresses are hex strings and must fit in 20 bits: 1A000 becomes 106496, while 100000
        // exceeds 1048575 and is rejected.
        boolean readAddressValid = measurements.checkAddressKey(readAddressKey, readAddressBundle);
        int readAddress = readAddressBundle.getInt((String) readAddressKey);
        if (readAddress > 1048575 || !readAddressValid) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "address of readIndex error.");
            return null;
        }
        result.putInt("index_setting_read_address", readAddress);
        Object writeAddressKey = memoryMap.get("index_setting_write_address");
        Bundle writeAddressBundle = new Bundle();
        boolean writeAddressValid = measurements.checkAddressKey(writeAddressKey, writeAddressBundle);
        int writeAddress = writeAddressBundle.getInt((String) writeAddressKey);
        if (writeAddress > 1048575 || !writeAddressValid) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "address of writeIndex error.");
            return null;
        }
        result.putInt("index_setting_write_address", writeAddress);
        // Each per-data loop runs from 1 and stops at the first missing number.
        for (int block = 1; memoryMap.containsKey(String.format(Locale.US, "data_%d_address", Integer.valueOf(block))); block++) {
            String addressKey = String.format(Locale.US, "data_%d_address", Integer.valueOf(block));
            Object addressValue = memoryMap.get(addressKey);
            Bundle addressBundle = new Bundle();
            boolean addressValid = measurements.checkAddressKey(addressValue, addressBundle);
            int address = addressBundle.getInt((String) addressValue);
            if (address > 1048575 || !addressValid) {
                DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "block[", Integer.valueOf(block), "]", "address of vitalBlock error.");
                return null;
            }
            result.putInt(addressKey, address);
        }
        for (int block = 1; memoryMap.containsKey(String.format(Locale.US, "data_%d_size", Integer.valueOf(block))); block++) {
            String sizeKey = String.format(Locale.US, "data_%d_size", Integer.valueOf(block));
            int dataSize = getIntSetting(memoryMap, sizeKey, -1);
            if (dataSize < 0) {
                DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "block[", Integer.valueOf(block), "]", "size of vitalBlock error.");
                return null;
            }
            result.putInt(sizeKey, dataSize);
        }
        for (int block = 1; memoryMap.containsKey(String.format(Locale.US, "data_%d_address_step", Integer.valueOf(block))); block++) {
            String stepKey = String.format(Locale.US, "data_%d_address_step", Integer.valueOf(block));
            int addressStep = getIntSetting(memoryMap, stepKey, -1);
            if (addressStep < 0) {
                DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "block[", Integer.valueOf(block), "]", "addressStep of vitalBlock error.");
                return null;
            }
            result.putInt(stepKey, addressStep);
        }
        for (int block = 1; memoryMap.containsKey(String.format(Locale.US, "index_%d_data_pointer_max", Integer.valueOf(block))); block++) {
            String maxKey = String.format(Locale.US, "index_%d_data_pointer_max", Integer.valueOf(block));
            int pointerMax = getIntSetting(memoryMap, maxKey, -1);
            if (pointerMax < 0) {
                DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "block[", Integer.valueOf(block), "]", "data pointer max of vitalBlock error.");
                return null;
            }
            result.putInt(maxKey, pointerMax);
        }
        for (int block = 1; memoryMap.containsKey(String.format(Locale.US, "index_%d_data_pointer_min", Integer.valueOf(block))); block++) {
            String minKey = String.format(Locale.US, "index_%d_data_pointer_min", Integer.valueOf(block));
            int pointerMin = getIntSetting(memoryMap, minKey, -1);
            if (pointerMin < 0) {
                DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "block[", Integer.valueOf(block), "]", "data pointer min of vitalBlock error.");
                return null;
            }
            result.putInt(minKey, pointerMin);
        }
        return result;
    }

    /**
     * The product index is 16 bytes; its first 14 become a 28-character hex string. Any other
     * length or null yields an empty string.
     */
    static String productIndexFromData(OgscSession measurements, byte[] data) {
        if (data == null || data.length != 16) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "getProductIndexStringWithData", "data error");
            return "";
        }
        byte[] productIndex = new byte[14];
        System.arraycopy(data, 0, productIndex, 0, 14);
        return ByteUtils.bytesToHex(productIndex);
    }

    static WlCommand createReadCommand(OgscSession measurements, int address, int size) {
        // Addresses have 20 bits and sizes are byte counts of at most 255; otherwise null, which
        // sendWlCommand reports as code 2.
        if (address < 0 || size < 0 || 1048575 < address || 255 < size) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "createSingleAccessReadCommand", "illegal argument.", " address:", Integer.valueOf(address), " ,size:", Integer.valueOf(size));
            return null;
        }
        byte[] addressBytes = new byte[3];
        // Three big-endian address bytes: address 01A2B3 (hex) becomes 01, A2, B3.
        for (int i = 0; i < 3; i++) {
            addressBytes[i] = (byte) ((address >> (8 * (2 - i))) & 255);
        }
        WlCommand wlCommand = new WlCommand(measurements.getEquipmentWaitSeconds("func_READMEMORYAREA_command", 5), measurements.capabilityBundle.getInt("ogscWlCommandSendRetryCount"));
        wlCommand.setFrame(WlCommand.buildFrame(addressBytes, null, (byte) (size & 255), true));
        return wlCommand;
    }

    static WlCommand createWriteCommand(OgscSession measurements, int address, int size, byte[] data) {
        // Same limits as the read command; size is passed to the frame separately from the data.
        if (address < 0 || size < 0 || data == null || 1048575 < address || 255 < size) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "createSingleAccessWriteCommand", "illegal argument.", " address:", Integer.valueOf(address), " ,size:", Integer.valueOf(size), " ,data:", data);
            return null;
        }
        byte[] addressBytes = new byte[3];
        for (int i = 0; i < 3; i++) {
            addressBytes[i] = (byte) ((address >> (8 * (2 - i))) & 255);
        }
        WlCommand wlCommand = new WlCommand(measurements.getEquipmentWaitSeconds("func_WRITEMEMORYAREA_command", 5), measurements.capabilityBundle.getInt("ogscWlCommandSendRetryCount"));
        wlCommand.setFrame(WlCommand.buildFrame(addressBytes, data, (byte) (size & 255), false));
        return wlCommand;
    }

    /**
     * The message is listed as pending only when the device accepted it, so a refused send cannot
     * block a noPendingSysCommands guard.
     */
    static BaseStats sendSysCommand(OgscSession measurements, OhqMessage ohqMessage) {
        if (ohqMessage == null) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "sendSysCommand", "sysCommand is null.");
            return ResultCodes.create(2);
        }
        BaseStats sendResult = ((OhqBleDevice) measurements.device).sendMessage(ohqMessage);
        if (sendResult.isZero()) {
            measurements.pendingSysCommands.add(ohqMessage);
        }
        return sendResult;
    }

    /**
     * Maps the device's result byte to a result: 0 is success.
     */
    static BaseStats checkResultCode(OgscSession measurements, WlCommand wlCommand) {
        BaseStats baseStats;
        int errorCode;
        byte resultCode = wlCommand.getResultCode();
        if (resultCode == 0) {
            return ResultCodes.create(0);
        }
        DebugLog.logError("[OGSC]", measurements.deviceName, "checkResultCode", "resultCode:", Integer.toHexString(resultCode & 255));
        // 0xE8: the detail flags are in the second data byte
        if (resultCode != -24) {
            // Other codes keep their unsigned byte value: result byte -4 (FC hex) becomes 252.
            baseStats = new BaseStats(12884901888L, resultCode & 255);
        } else if (wlCommand.getDataCount() == 1) {
            byte[] data = wlCommand.getData();
            byte flags = data[1];
            boolean bit0 = (flags & 1) != 0;
            boolean bit1 = (flags & 2) != 0;
            boolean bit2 = (flags & 4) != 0;
            boolean bit3 = (flags & 8) != 0;
            boolean bit4 = (flags & 16) != 0;
            if (bit0) {
                errorCode = 21;
            } else if (bit1) {
                errorCode = 22;
            } else if (bit2) {
                errorCode = 23;
            } else if (bit3) {
                errorCode = 24;
            } else {
                errorCode = bit4 ? 25 : 26;
            }
            baseStats = ResultCodes.create(errorCode);
        } else {
            baseStats = ResultCodes.create(26);
        }
        return baseStats;
    }

    /**
     * Called on the handler thread from the parse runnables.
     */
    static void notifyVitalData(OgscSession measurements, Bundle bundle, BaseStats baseStats) {
        BundleAckCallback callback = measurements.recordE;
        if (callback != null) {
            callback.deliverBundleAck(bundle, baseStats);
            DebugLog.logInfo("[OGSC]", measurements.deviceName, "onReadMeasurement", "onGetVitalData: ", "errorCode:", baseStats);
        } else {
            DebugLog.logWarning("[OGSC]", measurements.deviceName, "onReadMeasurement", "callback is null");
        }
    }

    /**
     * Number of unsent records for an index ID. Without a sequence number the analyzer's count is
     * used.
     */
    protected final int getUnsentNum(int index, byte[] data) {
        int sequenceNumber = this.memoryMapAnalyzer.getSequenceNumber(index, data);
        if (this.debugSettings.getBoolean("ogscForcedAllTransferForDebug", false)) {
            sequenceNumber = -1;
        } else if (sequenceNumber < 0) {
            return this.memoryMapAnalyzer.getUnsendNum(index, data);
        }
        // Example: sequence 120, user limit 115, newest slot 49, buffer not full: 50 stored, 5
        // unsent, result 5. A limit of 65536 makes the difference negative, so all 50 are counted;
        // the forced debug mode does the same.
        int userDataLimit = getUserDataLimit(index);
        Boolean recordDataFullFlag = this.memoryMapAnalyzer.getRecordDataFullFlag(index, data);
        if (this.indexInfo == null) {
            DebugLog.logError("[OGSC]", TAG, "getUnsentNum", "memory map error");
        }
        Locale locale = Locale.US;
        String maxKey = String.format(locale, "index_%d_data_pointer_max", Integer.valueOf(index));
        int pointerMax = this.indexInfo.getInt(maxKey, -1);
        String minKey = String.format(locale, "index_%d_data_pointer_min", Integer.valueOf(index));
        int pointerMin = this.indexInfo.getInt(minKey, -1);
        int dataPointer = this.memoryMapAnalyzer.getDataPointer(index, data) + 1;
        // A full buffer counts every slot from min to max.
        if (recordDataFullFlag.booleanValue()) {
            if (pointerMax < 0 || pointerMin < 0) {
                DebugLog.logError("[OGSC]", TAG, "getUnsentNum", "data pointer error", " min:", Integer.valueOf(pointerMin), " max:", Integer.valueOf(pointerMax));
            } else {
                dataPointer = (pointerMax - pointerMin) + 1;
            }
        }
        int unsentNum = sequenceNumber - userDataLimit;
        return (unsentNum < 0 || unsentNum >= dataPointer) ? dataPointer : unsentNum;
    }

    /**
     * Request methods follow one pattern: 1 without a device, 0 when the current state accepted
     * the event synchronously, 16 when it did not.
     */
    @Override
    public BaseStats getDeviceSetting(BundleCallback bundleCallback) {
        DebugLog.logInfo("[OGSC]", this.deviceName, "getDeviceSetting", "Start");
        if (this.device == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "getDeviceSetting", "OHQDevice is null");
            return ResultCodes.create(1);
        }
        if (executeAndNotify("CMD_GET_DEVICE_SETTING", bundleCallback).booleanValue()) {
            return ResultCodes.create(0);
        }
        DebugLog.logWarning("[OGSC]", this.deviceName, "getDeviceSetting", "can not call");
        return ResultCodes.create(16);
    }

    @Override
    public void onSysCommandResponse(OhqMessage ohqMessage, BaseStats baseStats) {
        // Device responses are queued asynchronously and evaluated by onSysCommandReceived.
        Object[] args = {baseStats, ohqMessage};
        getOrCreateStateMachine().issueEventAsync("EVT_SYS_COM_RES", null, args);
    }

    @Override
    public void onDeviceStateChange(int oldState, int newState, int event, BaseStats baseStats) {
        DebugLog.logInfo("[OGSC]", this.deviceName, "onDeviceStateChange", "oldState:", Integer.valueOf(oldState), ", newState:", Integer.valueOf(newState), ", event:", Integer.valueOf(event), ", errorCode:", baseStats);
        Object[] args = {baseStats};
        // Device states 1 to 4 map to link events; other values are ignored.
        if (newState == 1) {
            getOrCreateStateMachine().issueEventAsync("EVT_DISCONNECTED", this.eventNotifier, args);
        } else if (newState == 2) {
            getOrCreateStateMachine().issueEventAsync("EVT_CONNECTING", this.eventNotifier, args);
        } else if (newState == 3) {
            getOrCreateStateMachine().issueEventAsync("EVT_CONNECTED", this.eventNotifier, args);
        } else if (newState == 4) {
            getOrCreateStateMachine().issueEventAsync("EVT_DISCONNECTING", this.eventNotifier, args);
        }
    }

    @Override
    public BaseStats getVitalDataCompleted(Bundle bundle, ClockSetting option, boolean flag) {
        DebugLog.logInfo("[OGSC]", this.deviceName, "getVitalDataCompleted", "Start(", " ,", option, " ,", Boolean.valueOf(flag), ")");
        if (this.device == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "getVitalDataCompleted", "OHQDevice is null");
            return ResultCodes.create(1);
        }
        // Null arguments are replaced with empty objects so the three argument types of
        // CMD_SET_DEVICE_SETTING are present.
        if (executeAndNotify("CMD_SET_DEVICE_SETTING", bundle == null ? new Bundle() : bundle, option == null ? new ClockSetting() : option, Boolean.valueOf(flag)).booleanValue()) {
            return ResultCodes.create(0);
        }
        DebugLog.logWarning("[OGSC]", this.deviceName, "getVitalDataCompleted", "can not call");
        return ResultCodes.create(16);
    }

    @Override
    public void onWlCommandResponse(WlCommand wlCommand, BaseStats baseStats) {
        Object[] args = {baseStats, wlCommand};
        getOrCreateStateMachine().issueEventAsync("EVT_WL_COM_RES", null, args);
    }

    @Override
    public void onStreamData(byte[] data, BaseStats baseStats) {
        // Stream data is queued and forwarded by onStreaming.
        getOrCreateStateMachine().issueEventAsync("EVT_ON_STREAM_SUCCESS", null, data, baseStats);
    }

    @Override
    public void onGetDeviceDetails(Bundle bundle, BaseStats baseStats) {
        DebugLog.logInfo("[OGSC]", this.deviceName, "onGetDeviceDetails", "Start", "errorCode:", baseStats);
        // Only successful reads are merged; an error raises EVT_DEVICE_DETAILS_ERROR, which ends
        // the communication with that result.
        if (baseStats.isZero()) {
            this.deviceDetails.putAll(bundle);
            getOrCreateStateMachine().issueEventAsync("EVT_DEVICE_DETAILS_SUCCESS", this.eventNotifier, new Object[0]);
        } else {
            Object[] args = {baseStats};
            getOrCreateStateMachine().issueEventAsync("EVT_DEVICE_DETAILS_ERROR", this.eventNotifier, args);
        }
    }

    @Override
    public BaseStats setDeviceParameter(Bundle bundle) {
        DebugLog.logInfo("[OGSC]", this.deviceName, "setDeviceParameter", "Start");
        // A null bundle is accepted as success without issuing an event.
        if (bundle == null) {
            return ResultCodes.create(0);
        }
        if (this.device == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "setDeviceParameter", "OHQDevice is null");
            return ResultCodes.create(1);
        }
        if (executeAndNotify("CMD_SET_DEVICE_PARAMETER", bundle).booleanValue()) {
            return ResultCodes.create(0);
        }
        DebugLog.logWarning("[OGSC]", this.deviceName, "setDeviceParameter", "can not call");
        return ResultCodes.create(16);
    }

    @Override
    public int getDeviceState() {
        // Returns 0 when no device is set.
        OhqListener ohqDevice = this.device;
        if (ohqDevice == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "getDeviceState", "OHQDevice is null");
            return 0;
        }
        return ((OhqBleDevice) ohqDevice).getDeviceState();
    }

    @Override
    public BaseStats getProductIndex(StringCallback stringCallback) {
        DebugLog.logInfo("[OGSC]", this.deviceName, "getProductIndex", "Start");
        if (this.device == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "getProductIndex", "OHQDevice is null");
            return ResultCodes.create(1);
        }
        // The serial ID arrives later through the listener, from connectTimer or memoryHandler.
        if (executeAndNotify("CMD_GET_SERIAL_ID", stringCallback).booleanValue()) {
            return ResultCodes.create(0);
        }
        DebugLog.logWarning("[OGSC]", this.deviceName, "getProductIndex", "can not call");
        return ResultCodes.create(16);
    }

    /**
     * Ends the communication; the session then disconnects unless it keeps the connection.
     */
    public BaseStats requestDisconnect() {
        DebugLog.logInfo("[OGSC]", this.deviceName, "requestDisconnect", "Start");
        if (this.device == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "requestDisconnect", "OHQDevice is null");
            return ResultCodes.create(1);
        }
        // During COMMUNICATION this marks the abort and moves to FINISH_COMMUNICATION; during
        // CONNECTING it disconnects directly.
        if (executeAndNotify("CMD_DISCONNECT").booleanValue()) {
            return ResultCodes.create(0);
        }
        DebugLog.logWarning("[OGSC]", this.deviceName, "requestDisconnect", "can not call");
        return ResultCodes.create(16);
    }

    /**
     * Sends one task command; its response goes to the callback.
     */
    public BaseStats sendTaskCommand(byte[] command, ByteArrayAckCallback callback) {
        DebugLog.logInfo("[OGSC]", this.deviceName, "sendTaskCommand", "Start");
        if (this.device == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "sendTaskCommand", "OHQDevice is null");
            return ResultCodes.create(1);
        }
        // Accepted only in WAITING_REQUEST; the response reaches the callback through
        // notifySendTaskCommandHandler.
        if (executeAndNotify("CMD_SEND_TASK_COMMAND", command, callback).booleanValue()) {
            return ResultCodes.create(0);
        }
        DebugLog.logWarning("[OGSC]", this.deviceName, "sendTaskCommand", "can not call");
        return ResultCodes.create(16);
    }

    @Override
    public BaseStats getVitalData(ArrayList<Integer> userIds, Bundle bundle, BundleAckCallback callback, ResponseCallback responseCallback, Boolean fromOld) {
        DebugLog.logInfo("[OGSC]", this.deviceName, "getVitalData", "Start(userIds:", userIds, " ,fromOld:", fromOld, ")");
        if (this.device == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "getVitalData", "OHQDevice is null");
            return ResultCodes.create(1);
        }
        if (userIds == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "getVitalData", "argument is null.");
            return ResultCodes.create(2);
        }
        Iterator<Integer> iterator = userIds.iterator();
        while (iterator.hasNext()) {
            // Negative user IDs are rejected with code 13 before anything is stored.
            if (iterator.next().intValue() < 0) {
                DebugLog.logError("[OGSC]", this.deviceName, "getVitalData", "userID error");
                return ResultCodes.create(13);
            }
        }
        if (executeAndNotify("CMD_READ_MEASUREMENT", userIds, bundle, callback, responseCallback, fromOld).booleanValue()) {
            return ResultCodes.create(0);
        }
        DebugLog.logWarning("[OGSC]", this.deviceName, "getVitalData", "can not call");
        return ResultCodes.create(16);
    }

    @Override
    public BaseStats setNotificationSetting(ArrayList<OgscDeviceRecord> settings, CompletionCallback completionCallback) {
        DebugLog.logInfo("[OGSC]", this.deviceName, "setNotificationSetting", "Start(", settings, " ,", completionCallback, ")");
        if (this.device == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "setNotificationSetting", "OHQDevice is null");
            return ResultCodes.create(1);
        }
        // At most ten records are accepted.
        if (settings == null || settings.size() > 10) {
            DebugLog.logError("[OGSC]", this.deviceName, "setNotificationSetting", "argument is null.");
            return ResultCodes.create(2);
        }
        ArrayList<OhqDeviceBase> notificationSettings = new ArrayList<>();
        // The device receives the original records before the list is padded.
        notificationSettings.addAll(settings);
        ((OhqBleDevice) this.device).setNotificationSettings(notificationSettings);
        // the device always takes ten entries
        for (int size = settings.size(); size < 10; size++) {
            settings.add(new OgscDeviceRecord());
        }
        if (executeAndNotify("CMD_SET_NOTIFY_SETTING", settings, completionCallback).booleanValue()) {
            return ResultCodes.create(0);
        }
        DebugLog.logWarning("[OGSC]", this.deviceName, "setNotificationSetting", "can not call");
        return ResultCodes.create(16);
    }

    /**
     * First ring slot to read for an index ID, or -1 on error.
     */
    private int getUnsentPointer(int index) {
        int num=-1;
        int sequenceNumber = memoryMapAnalyzer.getSequenceNumber(index, lastRequestData);

        if (debugSettings.getBoolean("ogscForcedAllTransferForDebug", false)) {
            sequenceNumber=-1;
        }else if(sequenceNumber<0) {
            String _pointerMax = String.format(Locale.US, "index_%d_data_pointer_max", index);
            int pointerMax = indexInfo.getInt(_pointerMax);
            String _pointerMin = String.format(Locale.US, "index_%d_data_pointer_min", index);
            int pointerMin = indexInfo.getInt(_pointerMin);
            int pointerRange = pointerMax - pointerMin + 1;
            int dataPointer = memoryMapAnalyzer.getDataPointer(index, lastRequestData);
            if (dataPointer < 0) {
                DebugLog.logError("[OGSC]", this.deviceName, "getUnsentPointerWithUnsentNum", "data pointer error.");
                return num;
            }
            int unsentNum=memoryMapAnalyzer.getUnsendNum(index, lastRequestData);
            if (unsentNum < 0) {
                DebugLog.logError("[OGSC]", this.deviceName, "getUnsentPointerWithUnsentNum", "unsent data Num error.");
                return num;
            }
            // Without a sequence number: min 0, max 9, newest slot 2, 5 unsent gives 2 - 5 + 1 =
            // -2, wrapped to 8, so slots 8, 9, 0, 1, 2 are read.
            num=dataPointer - unsentNum + 1;
            // wrap the pointer into the ring buffer range [pointerMin, pointerMax]
            while(num<pointerMin) {
                num+=pointerRange;
            }
            while(num>pointerMax) {
                num-=pointerRange;
            }
            return num;
        }
        int dataPointer = memoryMapAnalyzer.getDataPointer(index, lastRequestData);
        if (dataPointer < 0) {
            DebugLog.logError("[OGSC]", this.deviceName, "getUnsentPointer", "data pointer error.");
            return num;
        }
        int userDataLimit = getUserDataLimit(index);
        String _pointerMax = String.format(Locale.US, "index_%d_data_pointer_max", index);
        int pointerMax = indexInfo.getInt(_pointerMax);
        String _pointerMin = String.format(Locale.US, "index_%d_data_pointer_min", index);
        int pointerMin = indexInfo.getInt(_pointerMin);
        int pointerRange = pointerMax - pointerMin + 1;
        // A difference outside 1 to range-1 means everything stored is read. Example: range 10,
        // sequence 120, limit 115, newest slot 2 gives -2; a full buffer wraps to 8, otherwise
        // reading starts at 0.
        if (sequenceNumber - userDataLimit <= 0 || sequenceNumber - userDataLimit >= pointerRange)
            userDataLimit = pointerRange;
        else
            userDataLimit = sequenceNumber - userDataLimit;
        num=dataPointer - userDataLimit + 1;
        Boolean dataFullFlag = memoryMapAnalyzer.getRecordDataFullFlag(index, lastRequestData);
        // A start below pointerMin only wraps once the buffer has been filled. Before that, the
        // older slots never held data, so reading starts at pointerMin.
        if (num < pointerMin) {
            if (dataFullFlag == true) {
                num+=pointerRange;
            }else{
                num=pointerMin;
            }
        }
        return num;
    }

    /**
     * Copies known model flags and numbers. An absent section gives an empty bundle, an unparsable
     * number gives null, and absent keys are not added.
     */
    static Bundle selectModelSection(OgscSession measurements, Bundle settings) {
        Bundle modelSettings = new Bundle();
        Bundle modelSection = settings.getBundle("model");
        if (modelSection == null) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "selectModelSection", "model section is null.");
            return modelSettings;
        }
        boolean supported;
        String flag = modelSection.getString("wl_id_support");
        if (flag != null) {
            supported = (flag.equals("true")) ? true : false;
            modelSettings.putBoolean("wl_id_support", supported);
        }

        flag = modelSection.getString("firmware_update_support");
        if (flag != null) {
            supported = (flag.equals("true")) ? true : false;
            modelSettings.putBoolean("firmware_update_support", supported);
        }

        flag = modelSection.getString("split_vital_block_support");
        if (flag != null) {
            supported = (flag.equals("true")) ? true : false;
            modelSettings.putBoolean("split_vital_block_support", supported);
        }

        flag = modelSection.getString("keep_connection_support");
        if (flag != null) {
            supported = (flag.equals("true")) ? true : false;
            modelSettings.putBoolean("keep_connection_support", supported);
        }

        flag = modelSection.getString("adjust_updateTime_support");
        if (flag != null) {
            supported = (flag.equals("true")) ? true : false;
            modelSettings.putBoolean("adjust_updateTime_support", supported);
        }

        String key = "single_access_read_frame_length";
        if (modelSection.getString(key) != null) {
            int readFrameLength = getIntSetting(modelSection, key, -1);
            if (readFrameLength < 0) {
                DebugLog.logError("[OGSC]", measurements.deviceName, "selectModelSection", "value convert error.");
                return null;
            }
            modelSettings.putInt(key, readFrameLength);
        }

        key = "single_access_write_frame_length";
        if (modelSection.getString(key) != null) {
            int writeFrameLength = getIntSetting(modelSection, key, -1);
            if (writeFrameLength < 0) {
                DebugLog.logError("[OGSC]", measurements.deviceName, "selectModelSection", "value convert error.");
                return null;
            }
            modelSettings.putInt(key, writeFrameLength);
        }

        key = "ogscWlCommandSendRetryCount";
        if (modelSection.getString(key) != null) {
            int retryCount = getIntSetting(modelSection, key, -1);
            if (retryCount < 0) {
                DebugLog.logError("[OGSC]", measurements.deviceName, "selectModelSection", "value convert error.");
                return null;
            }
            modelSettings.putInt(key, retryCount);
        }

        key = "ogscConnectionCancelDelayTime";
        if (modelSection.getString(key) != null) {
            int cancelDelayTime = getIntSetting(modelSection, key, -1);
            if (cancelDelayTime < 0) {
                DebugLog.logError("[OGSC]", measurements.deviceName, "selectModelSection", "value convert error.");
                return null;
            }
            modelSettings.putInt(key, cancelDelayTime);
        }

        key = "connect_type";
        String connectType = modelSection.getString(key);
        // Only a WLDn.n value sets connect_type 3; other values leave the key absent.
        if (connectType != null && Pattern.compile("^WLD[0-9]\\.[0-9]$").matcher(connectType).matches() == true) {
            modelSettings.putInt(key, 3);
        }

        return modelSettings;
    }

    /**
     * Adds entries to block 0 of the parsed settings. Keys are hex strings: 13 becomes d, 29
     * becomes 1d and 30 becomes 1e.
     */
    private Bundle addDeviceInfo(Bundle deviceSetting) {
        Bundle result = null;
        if (deviceSetting == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "addDeviceInfoWithDictionary", "deviceSetting is null.");
            return result;
        }
        Bundle deviceInfo = deviceSetting.getBundle("0");
        if (deviceInfo == null) {
            deviceInfo = new Bundle();
        }
        String keyFormat = "%x";
        if (this.busy && this.busy2 == true) {
            String key = String.format(Locale.US, keyFormat, Integer.valueOf(13));
            Bundle item = new Bundle();
            item.putString("data", "0");
            item.putInt("exponent", 0);
            item.putInt("unit", 0);
            deviceInfo.putBundle(key, item);
        }

        // Both revisions must be present for either entry to be added.
        if (this.capabilityBundle.getBoolean("firmware_update_support") == true) {
            String revision = this.deviceDetails.getString("FIRMWARE_REVISION", null);
            if (revision != null) {
                revision = this.deviceDetails.getString("SOFTWARE_REVISION", null);
                if (revision != null) {
                    String firmwareKey = String.format(Locale.US, keyFormat, Integer.valueOf(29));
                    Bundle firmwareItem = new Bundle();
                    firmwareItem.putString("data", this.deviceDetails.getString("FIRMWARE_REVISION"));
                    firmwareItem.putInt("exponent", 0);
                    firmwareItem.putInt("unit", 0);
                    deviceInfo.putBundle(firmwareKey, firmwareItem);
                    String softwareKey = String.format(Locale.US, keyFormat, Integer.valueOf(30));
                    Bundle softwareItem = new Bundle();
                    softwareItem.putString("data", this.deviceDetails.getString("SOFTWARE_REVISION"));
                    softwareItem.putInt("exponent", 0);
                    softwareItem.putInt("unit", 0);
                    deviceInfo.putBundle(softwareKey, softwareItem);
                }
            }
        }

        // The input stays unchanged; the copy receives the updated block 0.
        result = BundleUtils.deepCopy(deviceSetting);
        result.putBundle("0", deviceInfo);
        return result;
    }

    /**
     * Returns null without an ohq_parameter section; only positive MTU sizes and present flags are
     * copied.
     */
    static Bundle parseOhqParameter(OgscSession measurements, Bundle settings) {
        Bundle ohqSection = settings.getBundle("ohq_parameter");
        if (ohqSection == null) {
            return null;
        }

        Bundle ohqParameter = new Bundle();
        String key = "ohqMtuSize";
        int mtuSize = getIntSetting(ohqSection, key, -1);
        if (mtuSize > 0) {
            ohqParameter.putInt(key, mtuSize);
        }

        key = "ohqStreamingSupport";
        String flag = ohqSection.getString(key);
        if (flag != null) {
            boolean streamingSupport = (!flag.equals("true")) ? false : true;
            ohqParameter.putBoolean(key, streamingSupport);
        }

        key = "ohqUseCheckFlag";
        flag = ohqSection.getString(key);
        if (flag != null) {
            boolean useCheckFlag = (!flag.equals("true")) ? false : true;
            ohqParameter.putBoolean(key, useCheckFlag);
        }

        return ohqParameter;
    }

    /**
     * Collects the sub-index blocks belonging to main block sequence. Ratio is how many
     * sub-records one main record has, and the phase is the unsent pointer mod ratio.
     */
    private ArrayList<OgscPacket> getSubIndexBlocks(int index, int sequence) {
        ArrayList<OgscPacket> result = new ArrayList<>();

        int ratio;
        int status;
        int i, size;
        for (Integer id : memoryMapAnalyzer.getSubVitalDataIndexIDs(index)) {
            if ((ratio = memoryMapAnalyzer.getRatioOfVitalDataNum(id)) <= 0) {
                DebugLog.logError("[OGSC]", deviceName, "getSubIndexBlocks", "getRatioOfVitalDataNum error");
                return null;
            }
            if ((status = getUnsentPointer(id)) < 0) {
                DebugLog.logError("[OGSC]", deviceName, "getSubIndexBlocks", "Index[", id, "] unsent pointer error.");
                return null;
            }
            status = (status % ratio);
            // Example: ratio 3, unsent pointer 7 (phase 1). Main block 0 tries sub-blocks -1, 0, 1
            // and skips -1; main block 1 takes 2, 3, 4. Stops early at a sub-block whose bytes
            // have not arrived.
            for (i = (sequence * ratio) + -status,size=0; size < ratio; ++i,++size) {
                if (i < 0) {
                    continue;
                }

                byte[] dt = getBlockBinaryWithIndexId(id, i);
                if (dt == null) break;
                OgscPacket op = new OgscPacket();
                op.data = dt;
                op.start = id;
                op.length = getUnsentNum(id, lastRequestData);
                op.status = i + 1;
                result.add(op);
            }
        }

        return result;
    }

    /**
     * checkSumResult[0] is reset to true on entry and set false only on a checksum mismatch.
     * Callers use it to tell a checksum failure apart from other null results. An SBCC mismatch
     * does not stop parsing; it only sets busy2.
     */
    static Bundle parseVitalDataBlock(OgscSession measurements, OgscPacket blockData, Bundle previousResult, Boolean[] checkSumResult) {
        // The output flag is reset first, so a null return with the flag still true means a
        // failure other than the checksum.
        checkSumResult[0] = Boolean.TRUE;
        if (blockData == null) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "parseVitalData", "blockData null");
            return null;
        }

        OgscMemoryMapAnalyzer analyzer = measurements.memoryMapAnalyzer;
        int indexId = blockData.start;
        new StringBuilder("getSubBlockNum Start (").append(indexId).append(")");
        Locale locale = Locale.US;
        String indexKey = String.format(locale, "vitalDataIndex%d", Long.valueOf(indexId));
        Bundle indexFormat = analyzer.mVitalDataIndexes.getBundle(indexKey);
        int subBlockNum;
        // Missing or non-positive sub-block counts default to one.
        if (indexFormat == null || (subBlockNum = indexFormat.getInt("subBlockNum", 1)) <= 0) {
            subBlockNum = 1;
        }
        boolean checkSumValid = OgscMemoryMapAnalyzer.checkSum(blockData.data, subBlockNum);
        checkSumResult[0] = checkSumValid;
        if (!checkSumValid) {
            measurements.appendLogLine(blockData.data, "V");
            DebugLog.logError("[OGSC]", measurements.deviceName, "parseVitalData", "checkSum error.");
            return null;
        }

        if (!measurements.memoryMapAnalyzer.checkSBCC(blockData.data, subBlockNum)) {
            measurements.busy2 = true;
        }

        analyzer = measurements.memoryMapAnalyzer;
        int vitalIndex = blockData.start;
        byte[] data = blockData.data;
        int totalNo = blockData.length;
        int ordinalNo = blockData.status;
        Bundle memoryMap = analyzer.getMemoryMap();
        if (memoryMap != null && data != null) {
            // Each call returns a copy of the previous result with this block's user entry set, so
            // a main block and its sub-blocks build one bundle.
            Bundle result = previousResult != null ? (Bundle) previousResult.clone() : new Bundle();
            long indexValue = vitalIndex;
            String formatKey = String.format(locale, "vitalDataIndex%d", indexValue);
            Bundle convertFormat = analyzer.mVitalDataIndexes.getBundle(formatKey);
            if (convertFormat == null) {
                DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "parseVitalData", "vitalDataIndexConvertFormat is null");
            } else {
                // A sub-index takes the user ID from its main index and parses on top of that
                // user's earlier values.
                int dependentId = convertFormat.getInt("dependentID", -1);
                int userId;
                Bundle dependentData;
                if (dependentId < 0) {
                    userId = convertFormat.getInt("userID", -1);
                    dependentData = null;
                } else {
                    String dependentKey = String.format(locale, "vitalDataIndex%d", Long.valueOf(dependentId));
                    Bundle dependentFormat = analyzer.mVitalDataIndexes.getBundle(dependentKey);
                    if (dependentFormat == null) {
                        DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "parseVitalData",
                                "dependentVitalDataIndexConvertFormat is null");
                        return null;
                    }
                    userId = dependentFormat.getInt("userID", -1);
                    dependentData = previousResult;
                }
                if (userId <= 0) {
                    DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "parseVitalData", "userID is undefined");
                } else {
                    Bundle userData = dependentData != null ? dependentData.getBundle(Integer.toString(userId)) : null;
                    int blockSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap,
                            String.format(locale, "data_%d_size", Long.valueOf(indexValue)), -1);
                    if (blockSize < 0) {
                        DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "parseVitalData", "blockSize is undefined");
                    } else if (data.length == blockSize) {
                        Bundle converted = analyzer.parseVitalData(convertFormat, data, userData);
                        if (converted != null) {
                            // Ordinal indexes also get the unsent count as totalNo and the block's
                            // 1-based position as ordinalNo.
                            if (analyzer.isOrdinalIndex(vitalIndex)) {
                                converted.putInt("totalNo", totalNo);
                                converted.putInt("ordinalNo", ordinalNo);
                            }
                            result.putBundle(Integer.toString(userId), converted);
                            return result;
                        }
                    } else {
                        DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "parseVitalData", "binaryData length error");
                    }
                }
            }
        } else {
            DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "parseVitalData", "binaryData or memoryMap is null");
        }
        return null;
    }

    private OhqMessage createSetBleValueCommand(int address, byte[] writeData) {
        // BLE value addresses must fit in one byte; otherwise null.
        if (address >= 0 && 255 >= address) {
            int responseTimeout = getEquipmentWaitSeconds("func_SET_BLE_VALUE_command", 10);
            OhqMessage message = new OhqMessage((responseTimeout), this.capabilityBundle.getInt("ogscWlCommandSendRetryCount"));
            message.setCommandData(OhqMessage.buildSetBleValue(((byte)(address & 255)), writeData));
            return message;
        }

        DebugLog.logError("[OGSC]", this.deviceName, "createSetBleValueCommand", "illegal argument.",
                " address:", address, " ,writeData:", writeData);
        return null;
    }

    static BaseStats sendWlCommand(OgscSession measurements, WlCommand wlCommand) {
        if (wlCommand == null) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "sendWlCommand", "wlCommand is null.");
            return ResultCodes.create(2);
        }

        // Listed as pending only when accepted, like sendSysCommand.
        BaseStats sendResult = ((OhqBleDevice)measurements.device).submitCommand(wlCommand);
        if (sendResult.isZero()) {
            measurements.pendingCommands.add(wlCommand);
        }

        return sendResult;
    }

    /**
     * Queues an event without the logging completion listener. executeAndNotify with a session
     * first argument queues the same way with it; the two-argument instance overload below is
     * synchronous.
     */
    static void invokeOnSession(OgscSession measurements, Object event, Object[] args) {
        measurements.getOrCreateStateMachine().issueEventAsync(event, null, args);
        String.valueOf(event);
    }

    static int getBlockSize(OgscSession measurements, int indexID) {
        Bundle b=measurements.indexInfo;
        String infoStr=String.format(Locale.US, "index_setting_info_block_%d_size", indexID);
        // A missing key returns 0, so missing blocks add nothing.
        return b.getInt(infoStr);
    }

    static void executeAndNotify(OgscSession session, Object event, Object[] args) {
        session.getOrCreateStateMachine().issueEventAsync(event, session.eventNotifier, args);
        String.valueOf(event);
    }

    static Bundle readMemoryMapBundle(OgscSession session) {
        return session.indexInfo;
    }

    static void postCallback(OgscSession session, Runnable runnable) {
        // Runnables posted before the handler exists are dropped.
        Handler sessionHandler = session.handler;
        if (sessionHandler != null) {
            sessionHandler.post(runnable);
        }
    }

    static void notifyRawData(OgscSession session, byte[] data) {
        if (data == null) {
            return;
        }
        // The record carries index 0, the data, the communication start and the receive time.
        VitalRecord result = new VitalRecord(0, data, session.communicationStartTime, Calendar.getInstance());
        DeviceCallback callback = session.recordB;
        CommunicateLogRunnable task = new CommunicateLogRunnable(session, callback, result);
        Handler sessionHandler = session.handler;
        if (sessionHandler != null) {
            sessionHandler.post(task);
        }
    }

    /**
     * Parses a hex string into bundle under the string itself. Returns true only for a
     * non-negative value; failures store Integer.MAX_VALUE, so the caller's 20-bit check also
     * fails, and non-strings return false.
     */
    private boolean checkAddressKey(Object value, Bundle bundle) {
        boolean isString = value instanceof String;
        boolean stored = true;
        if (isString) {
            String text = (String) value;
            try {
                int parsed = Integer.parseInt(text, 16);
                if (parsed >= 0) {
                    bundle.putInt(text, parsed);
                    return stored;
                }
                bundle.putInt(text, Integer.MAX_VALUE);
            } catch (NumberFormatException e) {
                DebugLog.logWarningWithThrowable("[OGSC]", deviceName, "getUIntWithEquipmentDefinitionValue", e, e.getMessage());
                bundle.putInt(text, Integer.MAX_VALUE);
            }
        }
        return false;
    }

    /**
     * Copies even-length, non-empty data; with reverseSendData 1 each byte pair is swapped: 12 34
     * 56 78 becomes 34 12 78 56. Odd or empty data yields null.
     */
    static byte[] reverseData(OgscSession session, byte[] data) {
        int i = 0;
        if (data == null) {
            DebugLog.logError("[OGSC]", session.deviceName, "convertIndexData", "data is null");
            return null;
        }
        int length = data.length;
        if (length % 2 == 0 && length != 0) {
            byte[] converted = new byte[length];
            System.arraycopy(data, 0, converted, 0, length);
            // Swap the bytes of every 16-bit word when the device expects reversed order
            if (session.memoryMapAnalyzer.mSettings.getInt("reverseSendData", 0) == 1) {
                for (; i < length; i += 2) {
                    int next = i + 1;
                    converted[i] = data[next];
                    converted[next] = data[i];
                }
            }
            return converted;
        }
        DebugLog.logError("[OGSC]", session.deviceName, "convertIndexData", "data length error");
        return null;
    }

    /**
     * Example with 12-byte records and 48 stored bytes: ascending block 1 is bytes 12 to 23,
     * descending block 1 is bytes 24 to 35. Returns null until enough bytes are stored.
     */
    private byte[] getBlockBinaryWithIndexId(int indexId, int blockIndex) {
        int blockSize = indexInfo.getInt(String.format(Locale.US, "data_%d_size", Integer.valueOf(indexId)));
        int offset = blockIndex * blockSize;
        byte[] indexBinary;
        synchronized (receivedBundle) {
            indexBinary = receivedBundle.getByteArray(Integer.toString(indexId));
            if (indexBinary == null) {
                DebugLog.logError("[OGSC]", deviceName, "getBlockBinaryWithIndexID", "vitalDataIndexBinary error");
                return null;
            }
        }
        if (offset + blockSize <= indexBinary.length) {
            byte[] block = new byte[blockSize];
            if (ascendingOrder) {
                System.arraycopy(indexBinary, offset, block, 0, blockSize);
            } else {
                System.arraycopy(indexBinary, indexBinary.length - offset - blockSize, block, 0, blockSize);
            }
            return block;
        }
        return null;
    }

    /**
     * Builds the BLE value commands for the notify setting. Each record uses five addresses from
     * 131 + 5i: +1 and +2 two 16-byte ID halves, +3 type, +4 16-byte name. Any failure returns an
     * empty list.
     */
    static ArrayList<OhqMessage> createNotifySettingCommands(OgscSession session) {
        ArrayList<OhqMessage> emptyList = new ArrayList<>();
        ArrayList<OhqMessage> commands = new ArrayList<>();
        for (int i = 0; i < session.dataRecords.size(); i++) {
            int baseIndexId = i * 5 + 131;
            OgscDeviceRecord record = session.dataRecords.get(i);
            ArrayList<OhqMessage> identifierCommands = new ArrayList<>();
            identifier: {
                if (record != null && baseIndexId >= 0) {
                    // The ID is written as decimal ASCII in the first half; IDs of 0 or less leave
                    // a single zero byte, and the second half is all zeros.
                    byte[] idBytes = {0};
                    try {
                        int id = record.getId();
                        if (id > 0) {
                            idBytes = String.valueOf(id).getBytes("US-ASCII");
                        }
                    } catch (UnsupportedEncodingException e) {
                        DebugLog.logErrorWithThrowable("[OGSC]", session.deviceName, "createSetIdentifierCommand", e, e.getMessage());
                        break identifier;
                    }
                    byte[] firstPart = new byte[16];
                    byte[] secondPart = new byte[16];
                    System.arraycopy(idBytes, 0, firstPart, 0, idBytes.length);
                    OhqMessage firstCommand = session.createSetBleValueCommand(baseIndexId + 1, firstPart);
                    OhqMessage secondCommand = session.createSetBleValueCommand(baseIndexId + 2, secondPart);
                    if (firstCommand != null && secondCommand != null) {
                        identifierCommands.add(firstCommand);
                        identifierCommands.add(secondCommand);
                    } else {
                        DebugLog.logError("[OGSC]", session.deviceName, "createSetIdentifierCommand", "fail create commend.");
                    }
                } else {
                    DebugLog.logError("[OGSC]", session.deviceName, "createSetIdentifierCommand", "argument is illegal");
                }
            }
            if (identifierCommands.isEmpty()) {
                DebugLog.logError("[OGSC]", session.deviceName, "createNotificationSettingCommandList", "fail create command of identifier.");
                return emptyList;
            }
            commands.addAll(identifierCommands);
            int categoryIndexId = baseIndexId + 3;
            OhqMessage priorityTextCommand = null;
            OhqMessage categoryCommand;
            if (record != null && categoryIndexId >= 0) {
                categoryCommand = session.createSetBleValueCommand(categoryIndexId, new byte[]{record.getType()});
            } else {
                DebugLog.logError("[OGSC]", session.deviceName, "createSetCategoryCommand", "argument is illegal");
                categoryCommand = null;
            }
            if (categoryCommand == null) {
                DebugLog.logError("[OGSC]", session.deviceName, "createNotificationSettingCommandList", "fail create command of category.");
                return emptyList;
            }
            commands.add(categoryCommand);
            baseIndexId += 4;
            priorityText: {
                if (record != null && baseIndexId >= 0) {
                    String text = record.getDeviceName();
                    byte[] textBytes;
                    try {
                        textBytes = text.getBytes("US-ASCII");
                    } catch (Exception e) {
                        DebugLog.logErrorWithThrowable("[OGSC]", session.deviceName, "createSetPriorityTextCommand", e, e.getMessage());
                        break priorityText;
                    }
                    byte[] textBlock = new byte[16];
                    if (textBytes.length != 0) {
                        System.arraycopy(textBytes, 0, textBlock, 0, textBytes.length);
                    }
                    priorityTextCommand = session.createSetBleValueCommand(baseIndexId, textBlock);
                } else {
                    DebugLog.logError("[OGSC]", session.deviceName, "createSetPriorityTextCommand", "argument is illegal");
                }
            }
            if (priorityTextCommand == null) {
                DebugLog.logError("[OGSC]", session.deviceName, "createNotificationSettingCommandList", "fail create command of priorityText.");
                return emptyList;
            }
            commands.add(priorityTextCommand);
        }
        // After the records follow a table-info command at address 129 and the enable mask at 130.
        OhqMessage tableInfoCommand = session.createSetBleValueCommand(129, new byte[]{0, 0});
        if (tableInfoCommand == null) {
            DebugLog.logError("[OGSC]", session.deviceName, "createNotificationSettingCommandList", "fail create command of tableInfo.");
            return emptyList;
        }
        commands.add(tableInfoCommand);
        int enableBits = 0;
        for (int i = 0; i < session.dataRecords.size(); i++) {
            // Bit i is set for each enabled record: records 0 and 2 enabled give 5, sent as two
            // little-endian bytes.
            enableBits += (session.dataRecords.get(i).getEnabled().booleanValue() ? 1 : 0) << i;
        }
        OhqMessage notifyEnableCommand = session.createSetBleValueCommand(130, ByteUtils.shortToBytes(enableBits, ByteUtils.ByteOrder2.LITTLE_ENDIAN));
        if (notifyEnableCommand == null) {
            DebugLog.logError("[OGSC]", session.deviceName, "createNotificationSettingCommandList", "fail create command of notifyEnable.");
            return emptyList;
        }
        commands.add(notifyEnableCommand);
        return commands;
    }

    /**
     * Concatenates the command data in list order and stores its CRC in commandState for the
     * system response checks.
     */
    static void startNotifySetting(OgscSession session) {
        int i = 0;
        session.commandState = 0;
        int totalLength = 0;
        for (OhqMessage command : session.eventListeners) {
            totalLength += command.getCommandData().length;
        }
        byte[] data = new byte[totalLength];
        int offset = 0;
        for (OhqMessage command : session.eventListeners) {
            byte[] commandBytes = command.getCommandData();
            System.arraycopy(commandBytes, 0, data, offset, commandBytes.length);
            offset += commandBytes.length;
        }
        // CRC-16/CCITT (polynomial 0x1021, initial value 0xFFFF), computed byte by byte
        int crc = 65535;
        for (; i < totalLength; i++) {
            int value = (crc << 8 & 0xff00 | crc >> 8 & 0xff) ^ data[i] & 0xff;
            int shifted = value ^ (value & 0xff) >> 4;
            int mixed = shifted ^ shifted << 12 & 0xf000;
            crc = mixed ^ (mixed & 0xff) << 5 & 0xffe0;
        }
        session.commandState = crc;
    }

    /**
     * Largest read payload in bytes. Example: frame 64, header plus check 8 gives 56; without
     * split support and 12-byte records this becomes 48 (four records), and a non-positive record
     * size gives -1.
     */
    static int getMaxReadSize(OgscSession session, int indexId) {
        Bundle info = session.indexInfo;
        int headerSize = info.getInt("data_response_header_size");
        int checkSize = info.getInt("data_response_check_size");
        int bodySize = Math.min(((OhqBleDevice) session.device).getMaxFrameLength(),
                session.capabilityBundle.getInt("single_access_read_frame_length")) - (headerSize + checkSize);
        if (session.capabilityBundle.getBoolean("split_vital_block_support")) {
            return bodySize;
        }
        int dataSize = info.getInt(String.format(Locale.US, "data_%d_size", Integer.valueOf(indexId)));
        if (dataSize <= 0) {
            return -1;
        }
        // Without split support only whole data blocks fit into one frame
        return bodySize - bodySize % dataSize;
    }

    /**
     * Builds the new device time from the requested timestamp, decides whether to write it and
     * enables or disables the time request.
     */
    static void applyClockSetting(OgscSession session) {
        String timeString;
        if (session.capabilityBundle.getBoolean("adjust_updateTime_support")) {
            Calendar date = session.callback.getTimestamp();
            SharedPreferences sessionPreferences = session.preferences;
            // The offset is the average of up to five saved delays, capped at 5000 ms, 1000 ms by
            // default. Saved delays 800, 1200 and 1000 give 1000.
            int offsetMsec = 1000;
            if (sessionPreferences != null) {
                int count = 0;
                int total = 0;
                for (; count < 5; count++) {
                    String key = String.format(Locale.US, "time_setting_diff_%d", Integer.valueOf(count));
                    long diff = session.preferences.getLong(key, -1L);
                    if (diff < 0L) {
                        break;
                    }
                    total = (int) (total + diff);
                }
                if (total > 0 && count > 0) {
                    int average = total / count;
                    offsetMsec = average > 5000 ? 5000 : average;
                }
            } else {
                offsetMsec = 1000;
            }
            if (date != null) {
                Calendar adjusted = (Calendar) date.clone();
                // Calendar field 14 is MILLISECOND and 13 is SECOND: the offset plus one second is
                // added. Months are zero-based, hence + 1 in the yyyyMMddHHmmss string.
                adjusted.add(14, offsetMsec);
                adjusted.add(13, 1);
                timeString = String.format(Locale.US, "%1$04d%2$02d%3$02d%4$02d%5$02d%6$02d", Integer.valueOf(adjusted.get(1)),
                        Integer.valueOf(adjusted.get(2) + 1), Integer.valueOf(adjusted.get(5)),
                        Integer.valueOf(adjusted.get(11)), Integer.valueOf(adjusted.get(12)),
                        Integer.valueOf(adjusted.get(13)));
                session.lastCalendar = adjusted;
            } else {
                DebugLog.logError("[OGSC]", session.deviceName, "getTimeStringWithDateOffsetMsec", "date error");
                timeString = null;
            }
        } else {
            Calendar date = session.callback.getTimestamp();
            if (date != null) {
                Calendar adjusted = (Calendar) date.clone();
                adjusted.add(13, 1);
                timeString = String.format(Locale.US, "%1$04d%2$02d%3$02d%4$02d%5$02d%6$02d", Integer.valueOf(adjusted.get(1)),
                        Integer.valueOf(adjusted.get(2) + 1), Integer.valueOf(adjusted.get(5)),
                        Integer.valueOf(adjusted.get(11)), Integer.valueOf(adjusted.get(12)),
                        Integer.valueOf(adjusted.get(13)));
            } else {
                DebugLog.logError("[OGSC]", session.deviceName, "getTimeStringWithDate", "date error");
                timeString = null;
            }
        }
        Bundle newTimeBundle = new Bundle();
        newTimeBundle.putString("data", timeString);
        newTimeBundle.putInt("exponent", 0);
        newTimeBundle.putInt("unit", 0);
        Bundle settingBlock;
        if (session.bleSettings.containsKey("0")) {
            settingBlock = session.bleSettings.getBundle("0");
        } else {
            settingBlock = null;
        }
        Bundle currentTimeBundle;
        if (settingBlock == null) {
            DebugLog.logError("[OGSC]", session.deviceName, "getNowDateFromEquipmentSettingInfo", "settingInfo error");
            currentTimeBundle = null;
        } else {
            // The entry under key 1001 (4097 in hex) supplies the time the rule compares against.
            String key = Integer.toHexString(4097);
            currentTimeBundle = settingBlock.containsKey(key) ? settingBlock.getBundle(key) : null;
        }
        Bundle firstBlock = session.bleSettings.getBundle("0");
        Bundle forceBundle;
        int forceUpdate;
        // A data value of 1 in entry f forces the write.
        if (firstBlock != null && (forceBundle = firstBlock.getBundle("f")) != null) {
            forceUpdate = OgscMemoryMapAnalyzer.getIntFromBundle(forceBundle, "data", 0);
        } else {
            forceUpdate = 0;
        }
        // 0: write the new time, 1: skip the update, other values: finish without writing
        int updateDecision;
        decision: {
            if (1 != forceUpdate) {
                long nanoTime = System.nanoTime();
                long readNanos = session.communicationStartNanos;
                long elapsedSec;
                if (nanoTime - readNanos > 0L) {
                    elapsedSec = (nanoTime - readNanos) / 1000000000L;
                } else {
                    elapsedSec = 0L;
                }
                OgscMemoryMapAnalyzer analyzer = session.memoryMapAnalyzer;
                if (elapsedSec < 0L) {
                    DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "canUpdateDateRule", "illegal argument");
                    updateDecision = 1;
                } else {
                    // Rule 0 always writes. Rules 1 and 2 use 600 s, 3 uses 60 s and 4 uses 30 s;
                    // other rules skip. The compared time is advanced by the seconds since access
                    // start.
                    int rule = analyzer.mSettings.getInt("timeUpdateRule", 0);
                    if (rule == 0) {
                        updateDecision = 0;
                    } else {
                        updateDecision = 2;
                        long thresholdSec;
                        if (rule != 1 && rule != 2) {
                            if (rule != 3) {
                                if (rule != 4) {
                                    DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "canUpdateDateRule",
                                            "timeUpdateRule error ", rule);
                                    updateDecision = 1;
                                    break decision;
                                }
                                thresholdSec = 30L;
                            } else {
                                thresholdSec = 60L;
                            }
                        } else {
                            thresholdSec = 600L;
                        }
                        String newTime = newTimeBundle.getString("data");
                        if (newTime == null) {
                            DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "canUpdateDateRule", "tmpNewtime is null");
                            updateDecision = 1;
                        } else {
                            String currentTime = currentTimeBundle != null ? currentTimeBundle.getString("data", newTime) : "";
                            Date newDate = OgscMemoryMapAnalyzer.convertFromStringToDate(newTime);
                            Date currentDate = OgscMemoryMapAnalyzer.convertFromStringToDate(currentTime);
                            if (newDate == null) {
                                DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "canUpdateDateRule",
                                        "fromFormatNewDate is null");
                                updateDecision = 1;
                            } else {
                                long diffMsec;
                                if (currentDate != null) {
                                    currentDate = new Date(elapsedSec * 1000L + currentDate.getTime());
                                    diffMsec = Math.abs(newDate.getTime() - currentDate.getTime());
                                } else {
                                    diffMsec = 0L;
                                }
                                long diffSec = diffMsec / 1000L;
                                // An unreadable current time writes only under rule 1.
                                if (currentDate == null) {
                                    if (rule == 1) {
                                        updateDecision = 0;
                                    } else {
                                        updateDecision = 1;
                                    }
                                } else if (rule == 4) {
                                    if (diffSec > thresholdSec) {
                                        updateDecision = 0;
                                    }
                                } else {
                                    // Rules 1 to 3 write when the difference exceeds the threshold
                                    // and both times fall on the same day, or differ by a day or
                                    // more. Example rule 3: 23:59:40 against 00:00:45 next day is
                                    // 65 s over midnight, so the write is skipped.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                                    boolean sameDay = format.format(newDate).equals(format.format(currentDate));
                                    if (diffSec > thresholdSec) {
                                        if (sameDay || diffSec >= 86400L) {
                                            updateDecision = 0;
                                        } else {
                                            updateDecision = 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                updateDecision = 0;
            }
        }
        // 1 disables the time request; 2 leaves it enabled without writing the new time.
        if (updateDecision != 0) {
            if (updateDecision == 1) {
                session.callback.setEnabled(false);
                return;
            }
        } else {
            // The new time goes into block 0 of the write index under key 100e (4110 in hex).
            String key = Integer.toHexString(4110);
            Bundle updateInfo = session.lastBundle;
            if (updateInfo != null) {
                Bundle updateBlock = updateInfo.getBundle("0");
                Bundle newUpdateBlock;
                if (updateBlock != null) {
                    newUpdateBlock = (Bundle) updateBlock.clone();
                } else {
                    newUpdateBlock = new Bundle();
                }
                newUpdateBlock.putBundle(key, newTimeBundle);
                session.lastBundle.putBundle("0", newUpdateBlock);
            }
        }
        session.callback.setEnabled(true);
    }

    /**
     * Next unparsed main block plus its sub-index blocks, or null while the main block is
     * incomplete or a sub-index lookup fails.
     */
    static ArrayList<OgscPacket> takeVitalDataBlocks(OgscSession session, int indexId) {
        ArrayList<OgscPacket> blocks = new ArrayList<>();
        synchronized (session.vitalDataRecords) {
            ArrayList<Parcelable> parsedList = session.vitalDataRecords.getParcelableArrayList(Integer.toString(indexId));
            int parsedCount;
            if (parsedList != null) {
                parsedCount = parsedList.size();
            } else {
                parsedCount = 0;
            }
            // The number of blocks already taken is the position of the next one.
            byte[] blockBinary = session.getBlockBinaryWithIndexId(indexId, parsedCount);
            if (blockBinary != null) {
                OgscPacket block = new OgscPacket();
                block.data = blockBinary;
                block.start = indexId;
                block.length = session.getUnsentNum(indexId, session.lastRequestData);
                block.status = parsedCount + 1;
                blocks.add(block);
                ArrayList<OgscPacket> subBlocks = session.getSubIndexBlocks(indexId, parsedCount);
                if (subBlocks != null) {
                    blocks.addAll(subBlocks);
                    return blocks;
                }
                DebugLog.logError("[OGSC]", session.deviceName, "getUnParsedBlocks", "subOgscPackets is null");
            }
            return null;
        }
    }

    static WlCommand createTaskCommand(OgscSession session, byte[] taskData) {
        if (taskData == null) {
            DebugLog.logError("[OGSC]", session.deviceName, "createTaskCommand", "taskCommand binary is null.");
            return null;
        }
        // Wait time from the equipment definition, default 5 seconds.
        int commandType = session.getEquipmentWaitSeconds("func_SINGLE_TASK_command", 5);
        WlCommand command = new WlCommand(commandType,
                session.capabilityBundle.getInt("ogscWlCommandSendRetryCount"));
        command.setCommandData(taskData);
        return command;
    }

    /**
     * Block numbers to write: 0, the required ones, and optional blocks whose bytes other than the
     * last two differ between the built write index and the read index. The LinkedHashSet removes
     * duplicates and keeps first-seen order.
     */
    static ArrayList<Integer> getWriteIndexIds(OgscSession session) {
        ArrayList<Integer> requiredBlocks = session.memoryMapAnalyzer.updateBlockSettings.getIntegerArrayList("updateRequiredBlocks");
        if (requiredBlocks == null) {
            requiredBlocks = new ArrayList<>();
        }
        ArrayList<Integer> optionalBlocks = session.memoryMapAnalyzer.updateBlockSettings.getIntegerArrayList("updateOptionalBlocks");
        if (optionalBlocks == null) {
            optionalBlocks = new ArrayList<>();
        }
        ArrayList<Integer> blockIds = new ArrayList<>();
        blockIds.add(Integer.valueOf(0));
        blockIds.addAll(requiredBlocks);
        Bundle info = session.indexInfo;
        int numOfBlocks = info.getInt("index_setting_info_num_of_blocks");
        for (int blockId = 1; blockId <= numOfBlocks; blockId++) {
            if (optionalBlocks.contains(blockId)) {
                Locale locale = Locale.US;
                int blockSize = info.getInt(String.format(locale, "index_setting_info_block_%d_size", Integer.valueOf(blockId)));
                int address = info.getInt(String.format(locale, "index_setting_info_block_%d_address_offset",
                        Integer.valueOf(blockId))) * info.getInt("word_size_in_bytes")
                        + info.getInt("index_setting_pointer_unsend_size");
                int compareSize = blockSize - 2;
                byte[] saved = session.lastResponseData;
                byte[] current = session.lastRequestData;
                int matched;
                // Missing data or a range beyond either buffer counts as changed, so the block is
                // written.
                if (saved != null && current != null && address >= 0 && compareSize > 0) {
                    long end = address + compareSize;
                    if (end <= saved.length && end <= current.length) {
                        byte[] savedPart = new byte[saved.length];
                        byte[] currentPart = new byte[current.length];
                        System.arraycopy(saved, address, savedPart, 0, compareSize);
                        System.arraycopy(current, address, currentPart, 0, compareSize);
                        int i = 0;
                        matched = 0;
                        while (i < compareSize) {
                            if (savedPart[i] != currentPart[i]) {
                                matched = 0;
                                break;
                            }
                            i++;
                            matched = 1;
                        }
                    } else {
                        DebugLog.logError("[OGSC]", session.deviceName, "checkByteArrayMatchingWithAddress", "address and size error");
                        matched = 0;
                    }
                } else {
                    DebugLog.logError("[OGSC]", session.deviceName, "checkByteArrayMatchingWithAddress", "data error");
                    matched = 0;
                }
                if (matched == 0) {
                    blockIds.add(Integer.valueOf(blockId));
                }
            }
        }
        return new ArrayList<>(new LinkedHashSet<>(blockIds));
    }

	static OhqMessage createAccessEndBleCommand(OgscSession session) {
		int waitTime = session.getEquipmentWaitSeconds("func_ACCESS_END_BLE_VALUE_command", 10);
		OhqMessage ohqAccessEnd = new OhqMessage(waitTime, session.capabilityBundle.getInt("ogscWlCommandSendRetryCount"));
		// A fixed 20-byte frame whose first four bytes are set.
		byte[] data  = new byte[20];
		data[0] = (byte)0x31;
		data[1] = (byte)0x01;
		data[2] = (byte)0x80;
		data[3] = (byte)0x82;
		ohqAccessEnd.setCommandData(data);
		return ohqAccessEnd;
	}

	/**
	 * Drops or advances the pending per-user settings by comparing their
	 * sequence value with the one read from the device.
	 */
	static void mergeUserSettingUpdates(OgscSession session) {
		// Keys are copied because entries are removed while iterating; block 0 is not per-user.
		for (String userKey : new HashSet<>(session.lastBundle.keySet())) {
			if (userKey == null || userKey.equals("0")) {
				continue;
			}
			Locale locale = Locale.US;
			String sequenceKey = String.format(locale, "%x", 4115);
			String flagKey = String.format(locale, "%x", 27);
			Bundle pending = session.lastBundle.getBundle(userKey);
			if (pending == null) {
				continue;
			}
			Bundle pendingSequence = pending.getBundle(sequenceKey);
			String pendingValue = null;
			if (pendingSequence != null) {
				pendingValue = pendingSequence.getString("data");
			}
			Bundle flagBundle = pending.getBundle(flagKey);
			String flagValue = flagBundle != null ? flagBundle.getString("data", "0") : "0";
			Bundle current = session.bleSettings.getBundle(userKey);
			if (current == null) {
				continue;
			}
			Bundle currentSequence = current.getBundle(sequenceKey);
			if (currentSequence == null) {
				continue;
			}
			String currentValue = currentSequence.getString("data");
			if (currentValue == null) {
				continue;
			}
			// Device sequence greater than pending drops the pending entry; a smaller one keeps it
			// unchanged; equal with flag 0 drops it; equal with a flag advances it. Device 7,
			// pending 7, flag 1 gives 8.
			long currentNumber = Long.parseLong(currentValue);
			Bundle updated;
			if (pendingValue != null) {
				long pendingNumber = Long.parseLong(pendingValue);
				if (currentNumber > pendingNumber) {
					session.lastBundle.remove(userKey);
					continue;
				}
				if (currentNumber != pendingNumber) {
					continue;
				}
				if (flagValue.equals("0")) {
					session.lastBundle.remove(userKey);
					continue;
				}
				updated = BundleUtils.deepCopy(pending);
				pendingSequence.putString("data", String.format(locale, "%d", pendingNumber + 1L));
				updated.putBundle(sequenceKey, pendingSequence);
			} else {
				// Without a pending sequence the device value plus one is used: device 7 gives 8.
				updated = BundleUtils.deepCopy(pending);
				Bundle sequenceCopy = BundleUtils.deepCopy(currentSequence);
				sequenceCopy.putString("data", String.format(locale, "%d", currentNumber + 1L));
				updated.putBundle(sequenceKey, sequenceCopy);
			}
			session.lastBundle.putBundle(userKey, updated);
		}
	}

	static void saveTimeSettingDiff(OgscSession session) {
		if (session.callback != null && session.preferences != null) {
			// Stores how far the actual time lags the requested time, in milliseconds.
			long diff = Calendar.getInstance().getTimeInMillis() - session.callback.getTimestamp().getTimeInMillis();
			int index = session.preferences.getInt("time_setting_diff_Index_No", 0);
			String key = String.format(Locale.US, "time_setting_diff_%d", index);
			SharedPreferences.Editor editor = session.preferences.edit();
			editor.putLong(key, diff);
			editor.apply();
			// the last five differences are kept in rotation
			editor.putInt("time_setting_diff_Index_No", (index + 1) % 5);
			editor.apply();
		}
	}

	static long getTimeSettingWaitMillis(OgscSession session) {
		if (session.callback != null) {
			Calendar target = session.lastCalendar;
			if (target != null) {
				// Target truncated to the whole second, minus now, minus 100 ms, capped at 5000.
				// Target 12:00:03.700 at 12:00:01.200 gives 1700 ms; a past target is negative and
				// no wait happens.
				long wait = target.getTimeInMillis() / 1000L * 1000L - Calendar.getInstance().getTimeInMillis() - 100L;
				return wait >= 5000L ? 5000L : wait;
			}
		}
		return -1L;
	}

	static boolean hasActiveCommand(OgscSession session) {
		WlCommand command = session.currentCommand;
		// True while the sent access-end command has a status other than 1.
		return command != null && command.getStatus() != 1;
	}

	/**
	 * Last sequence already received for the record's user, read from the request bundle key 1011
	 * (4113 in hex); 65536 when unknown or negative.
	 */
	private int getUserDataLimit(int recordIndex) {
		if(extraBundle == null){
	      return 65536;
		}
		
		int baseIndex = memoryMapAnalyzer.getBaseVitalDataIndex(recordIndex);
		Bundle parentBundle = memoryMapAnalyzer.mVitalDataIndexes.getBundle(String.format(Locale.US, "vitalDataIndex%d", baseIndex));
		int userId = -1;
		if(parentBundle != null){
			userId = parentBundle.getInt("userID", -1);
		}
		
		if(userId <= 0){
	      return 65536;
		}
		
		Bundle bundle = extraBundle.getBundle(String.format(Locale.US, "%d", userId));
		if(bundle != null){
			bundle = bundle.getBundle(String.format(Locale.US, "%x", 4113));
	      if (bundle != null && bundle.containsKey("data")) {
	        String data = bundle.getString("data", "65536");
					return (Integer.parseInt(data) >= 0) ? Integer.parseInt(data) : 65536;
				}
		}
		return 65536;
	}


	/**
	 * Missing keys give the default; values present but not numeric strings give -1, for example
	 * 0x10.
	 */
	private static int getIntSetting(Bundle bundle, String key, int defaultValue) {
		int value = defaultValue;
		if (bundle.containsKey(key)) {
			Object d = bundle.get(key);
			if ((d instanceof String) && isNumeric((String)d)) {
				value = Integer.parseInt(bundle.getString(key));
			} else {
				value = -1;
			}
		}
		return value;
	}

	/**
	 * Reads the "wait:" attribute of the given command from
	 * ogscEquipmentDefinitionInfo and returns it in seconds.
	 */
	private int getEquipmentWaitSeconds(String key, int defaultvalue) {

		// Example: attr retry:3,wait:5000 gives 5; 1500 gives 1 because of integer division. The
		// first part matching wait followed by a digit decides the result.
		Bundle info, command;
		info = debugSettings.getBundle("ogscEquipmentDefinitionInfo");
		if (info == null) {
			return defaultvalue;
		} else {
			command = (info.containsKey(key)) ? info.getBundle(key) : null;
		}
		if(command == null){
			return defaultvalue;
		}
		String attr = command.getString("attr");
		if (attr == null) {
			return defaultvalue;
		}
		String waitTime;
		String[] atrr = attr.split(",");
		for (String s: atrr) {
			if (Pattern.compile("wait:[0-9]").matcher(s).find() == false) {
				continue;
			}
			waitTime = s.replace("wait:", "");
			if(!isNumeric(waitTime)){
				return defaultvalue;
			}
			return Integer.parseInt(waitTime)/1000;
		}
		return defaultvalue;
	}

	/**
	 * The smaller of the device and model frame lengths minus header and check sizes: 64 - 8 = 56.
	 */
	static int getMaxDataPayloadLength(OgscSession session, boolean read, Bundle bundle) {
		int frameLength = Math.min(((OhqBleDevice) session.device).getMaxFrameLength(),
				session.capabilityBundle.getInt(read ? "single_access_read_frame_length" : "single_access_write_frame_length"));
		int headerSize = bundle.getInt("data_response_header_size");
		return frameLength - (bundle.getInt("data_response_check_size") + headerSize);
	}

	static void applyBleOptions(OgscSession session) {
		Bundle bundle = new Bundle();
		// Discovery timeout 13000 ms; on API level 23 or later a fixed list of device models also
		// gets a 1000 ms GATT connect wait.
		bundle.putBoolean("bleDuplicateConnection", true);
		int sdkInt = Build.VERSION.SDK_INT;
		bundle.putInt("bleDiscoverServiceTimeout", 13000);
		if (sdkInt >= 23) {
			String model = Build.MODEL;
			if (model.equals("ONE E1001") || model.equals("ONE E1003") || model.equals("ONE E1005") || model.equals("ONE A2001")
					|| model.equals("ONE A2003") || model.equals("ONE A2005") || model.equals("ONEPLUS A3000")
					|| model.equals("ONEPLUS A3003") || model.equals("ONEPLUS A3005") || model.equals("A0001")
					|| model.equals("One")) {
				bundle.putInt("bleWaitConnectGattInterval", 1000);
			}
		}
		((OhqBleDevice) session.device).setConnectionOptions(bundle);
	}

	static boolean markAccessStarted(OgscSession session) {
		session.accessStarted = true;
		return true;
	}

	private Boolean executeAndNotify(Object event, Object... params) {
		// Synchronous: true only when the current state handled the event.
		EventResult result = getOrCreateStateMachine().issueEventSync(event, params);
		final boolean success = result == EventResult.SUCCESS;
		eventNotifier.onComplete(event, result);
		return success;
	}

	/**
	 * Connection-level settings back to defaults; per-communication state is cleared by
	 * resetState.
	 */
	private void initSessionState() {
		debugSettings = createEquipmentDefaults();
		capabilityBundle = createCapabilityDefaults();
		indexInfo = new Bundle();
		cipherA = ConnectionPattern.PATTERN_0;
		cipherB = CommunicationPattern.PATTERN_0;
		connectionTag = null;
		connectMode = 0;
		counterB = 0;
	}

	static ByteArrayCallback getStatusCallback(OgscSession session) {
		return null;
	}

	static WlCommand createProductIndexCommand(OgscSession session) {
		int waitTime = session.getEquipmentWaitSeconds("func_GETPRODUCTINDEX_command", 5);
		WlCommand command = new WlCommand(waitTime, session.capabilityBundle.getInt("ogscWlCommandSendRetryCount"));
		command.setRequest(WlCommand.buildProductIndexRequest(true));
		return command;
	}

	private static Bundle createEquipmentDefaults() {
		Bundle bundle = new Bundle();
		bundle.putBundle("ogscEquipmentDefinitionInfo", new Bundle());
		bundle.putStringArrayList("ogscGACustomDimensionInfo", new ArrayList<String>());
		bundle.putBoolean("ogscForcedAllTransferForDebug", false);
		return bundle;
	}

	static boolean markBusy2(OgscSession session) {
		session.busy2 = true;
		return true;
	}

	static String getDeviceIdKey(OgscSession session) {
		// connect_type 3 reads the serial number, anything else the system ID.
		if (session.capabilityBundle.getInt("connect_type", 1) == 3) {
			return "SERIAL_NO";
		}
		return "SYSTEM_ID";
	}

	/**
	 * Used until device parameters replace them: 64-byte frames, 3 retries, no cancel delay and
	 * connect type 1.
	 */
	private static Bundle createCapabilityDefaults() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("wl_id_support", true);
		bundle.putBoolean("firmware_update_support", false);
		bundle.putBoolean("split_vital_block_support", true);
		bundle.putBoolean("keep_connection_support", false);
		bundle.putBoolean("adjust_updateTime_support", false);
		bundle.putInt("single_access_read_frame_length", 64);
		bundle.putInt("single_access_write_frame_length", 64);
		bundle.putInt("ogscWlCommandSendRetryCount", 3);
		bundle.putInt("ogscConnectionCancelDelayTime", 0);
		bundle.putInt("connect_type", 1);
		return bundle;
	}

	/**
	 * Without a sequence number, a positive unsent count decides. A sequence equal to the user's
	 * limit means nothing new. Forced mode sets -1, which never equals the limit, so any index
	 * with a data pointer is read.
	 */
	static Boolean hasRecordsToTransfer(OgscSession session, int recordIndex) {
		int latestIndex = session.memoryMapAnalyzer.getSequenceNumber(recordIndex, session.lastRequestData);
		if (session.debugSettings.getBoolean("ogscForcedAllTransferForDebug", false)) {
			latestIndex = -1;
		} else if (latestIndex < 0) {
			return session.memoryMapAnalyzer.getUnsendNum(recordIndex, session.lastRequestData) > 0;
		}
		if (latestIndex == session.getUserDataLimit(recordIndex)) {
			return Boolean.FALSE;
		}
		return session.memoryMapAnalyzer.getDataPointer(recordIndex, session.lastRequestData) != -1;
	}

	/**
	 * Per-communication state; called on each COMMUNICATION entry and on disconnect.
	 */
	private void resetState() {
		pendingCommands = new ArrayList<WlCommand>();
		pendingSysCommands = new ArrayList<OhqMessage>();
		sendBuffer = null;
		currentAddress = null;
		busy = true;
		busy2 = false;
		lastRequestData = new byte[0];
		bleSettings = new Bundle();
		lastResponseData = new byte[0];
		lastBundle = new Bundle();
		clearUnsentNum = true;
		callback = null;
		lastCalendar = null;
		communicationStartNanos = 0L;
		receivedBundle = new Bundle();
		currentCommand = null;
		readIndexes = new ArrayList<Integer>();
		extraBundle = null;
		ascendingOrder = true;
		indexList = new ArrayList<Integer>();
		pendingIndexIds = new ArrayList<Integer>();
		commandQueue = new ArrayList<WlCommand>();
		commandIndex = 0;
		deviceDetails = new Bundle();
		vitalDataRecords = new Bundle();
		lastCalendar = null;
		abortRequested = false;
		dataRecords = null;
		eventListeners = new ArrayList<OhqMessage>();
		commandState = 0;
		payload = null;
		dataProcessor = null;
		deviceSettingCallback = null;
		recordE = null;
		readCompletionListener = null;
		errorHandler = null;
		deviceSettingCallback2 = null;
		defaultResult = ResultCodes.fromCode(0);
		accessStarted = false;
	}

    /**
     * Asks the communication to end with an error once its current step is done.
     */
    private void resetCallbacks2() {
        // Read by sendAccessEnd, keepConnectionGuard and the tracking record.
        abortRequested = true;
    }

    /**
     * The user measurement bundle goes to the listener in the form it was parsed.
     */
    private Bundle convertMeasurementBundle(Bundle userBundle) {
        return userBundle;
    }

    static void logBytes(OgscSession session, byte[] data) {
        DebugLog.logStatus("[OGSC]", session.deviceName, "logBytes", ByteUtils.bytesToHex(data));
    }

    protected final void appendLogLine(byte[] data, String prefix)
    {
      // Counts each failure even when the hex dump is null.
      lastErrorCode = lastErrorCode + 1;
      String evtString = ByteUtils.bytesToHex(data);
      if (evtString != null) {
        logLines.add(prefix + evtString);
      }
    }

    @Override
    public Boolean isSupported() {
		// Reports the model's keep-connection capability.
		return capabilityBundle.getBoolean("keep_connection_support");
	}
}
