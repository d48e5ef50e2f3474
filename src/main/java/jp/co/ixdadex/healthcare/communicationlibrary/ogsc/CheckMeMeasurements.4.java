package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import ble.EventTarget;
import ble.GattAction;
import ble.SettingsStore;
import ble.TimeoutProvider;
import ble.VitalDataMap;
import app.callback.DeviceCallback;
import app.callback.TripleIntCallback;
import codes.ResultCodes;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqEndCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqListener;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqMessage;
import listeners.ConnectionCallback;
import listeners.DeviceDetailsListener;
import listeners.DeviceStateListener;
import listeners.OhqEventListener;
import patterns.CommunicationPattern;
import patterns.ConnectionPattern;
import statemachine.ActivityState;
import statemachine.ChoiceState;
import statemachine.InitialState;
import statemachine.NoExitTransitionState;
import statemachine.Region;
import statemachine.StateMachine;
import statemachine.Transition;
import statemachine.TransitionListState;
import app.util2.BaseStats;
import app.util2.DebugLog;
import util.LibraryConfig;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class CheckMeMeasurements implements SpotCheckDevice, ConnectionCallback, DeviceStateListener, DeviceDetailsListener, OhqEventListener {
    private static final String TAG;
    // Request payload used when the caller passes none
    private static final byte[] EMPTY_PAYLOAD;
    private Handler handler;
    String deviceName;
    private LibraryConfig config;
    OhqListener device;
    OgscMemoryMapAnalyzer memoryMapAnalyzer;
    private SharedPreferences preferences;
    private int connectionState;
    Bundle settingBundle;
    Bundle capabilityBundle;
    private boolean busy;
    private Bundle resultBundle;
    private ArrayList<Integer> indexList;
    private ConnectionPattern cipherA;
    private CommunicationPattern cipherB;
    String trackingLabel;
    private boolean trackingFlag;
    private GattAction onInitialized;
    private GattAction onStateChanged;
    private GattAction onDeviceInit;
    private GattAction onConnectRequest;
    private GattAction onConnectStarted;
    private GattAction onDisconnect;
    private GattAction onReset;
    private GattAction onResultUpdate;
    private GattAction onWlCommandRemoved;
    private GattAction onSysCommandRemoved;
    private GattAction onWlCommandReceived;
    private GattAction onSysCommandReceived;
    private GattAction onRestart;
    private GattAction onStreaming;
    private GattAction onClearCallbacks;
    private GattAction onSendAccessCommand;
    private GattAction notifyHandler;
    private GattAction deviceInfoHandler;
    private VitalDataMap checkMemoryMapTask;
    private VitalDataMap accessStartTask;
    private GattAction onAccessStartResponse;
    private GattAction checkProductIndexHandler;
    private GattAction requestDeviceIdHandler;
    private GattAction deviceIdHandler;
    private GattAction connectTimer;
    private GattAction memoryHandler;
    private GattAction disconnectTimer;
    private GattAction readIndexHandler;
    private VitalDataMap readIndexTask;
    private GattAction productIndexHandler;
    private GattAction parseReadIndexHandler;
    private GattAction onDeviceSettingFinished;
    private GattAction readMeasurementHandler;
    private GattAction createUnsentUserIdsHandler;
    private GattAction popUnsentUserHandler;
    private VitalDataMap makeMeasurementCommandsTask;
    private VitalDataMap readMeasurementIndexTask;
    private GattAction onMeasurementIndexResponse;
    private GattAction measurementIndexHandler;
    private GattAction parseMeasurementHandler;
    private GattAction onMeasurementReadFinished;
    private GattAction setDeviceSettingHandler;
    private GattAction startDeviceSettingHandler;
    private VitalDataMap writeIndexTask;
    private GattAction parseWriteIndexHandler;
    private GattAction requestDeviceDetailsHandler;
    private GattAction setNotifySettingHandler;
    private VitalDataMap startNotifySettingTask;
    private GattAction writeNotifySettingHandler;
    private VitalDataMap writeNotifySettingTask;
    private GattAction onRequestFinished;
    private GattAction setSingleTaskHandler;
    private VitalDataMap singleTaskCommandTask;
    private GattAction notifySendTaskHandler;
    private GattAction clearQueuesHandler;
    private VitalDataMap retryTask;
    private VitalDataMap ackLog;
    private GattAction accessStartedCondition;
    private SettingsStore wlResponseReceived;
    private SettingsStore sysResponseReceived;
    private SettingsStore needsAccessEndBleValue;
    private SettingsStore needsAccessEnd;
    private SettingsStore serialIdObtained;
    private SettingsStore serialIdRequestOnly;
    private SettingsStore deviceSettingRequestOnly;
    private SettingsStore readMeasurementRequested;
    private SettingsStore keepConnection;
    private SettingsStore supportsWlId;
    private SettingsStore needsDeviceDetails;
    private SettingsStore deviceSettingObtained;
    private SettingsStore hasUnsentUserId;
    private SettingsStore hasUnsentIndex;
    private TimeoutProvider connectionTimeoutProvider;
    private TimeoutProvider connectionCancelDelayProvider;
    private StateMachine stateMachine;
    private ActivityState disconnectedState;
    private ActivityState connectingState;
    private ActivityState connectedState;
    private ActivityState disconnectingState;
    private EventTarget eventTarget;
    private Integer lastErrorCode;

    static {
        TAG = CheckMeMeasurements.class
                .getSimpleName();
        EMPTY_PAYLOAD = new byte[16];
    }

    @Override
    public BaseStats sendData(int command, byte[] requestData, int responseTimeoutMillis, TripleIntCallback response, DeviceCallback result, ConnectionPattern connectMode, CommunicationPattern transferMode) {
        BaseStats resultCode;
        // A pattern is stored only when it is compatible with the current device. Otherwise the
        // previous pattern is kept for tracking.
        if (ConnectionPattern.isCompatible(connectMode, this.device)) {
            this.cipherA = connectMode;
        }
        if (CommunicationPattern.isCompatible(transferMode, this.device)) {
            this.cipherB = transferMode;
        }
        DebugLog.logInfo("[OGSC]", this.deviceName, "connect", new Object[]{"Start(", Integer.valueOf(command), ", ", Integer.valueOf(responseTimeoutMillis), ")"});
        // The null check comes after the compatibility checks. Those checks receive a null device
        // and must tolerate it.
        if (this.device == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "connect", new Object[]{"OHQDevice is null"});
            resultCode = ResultCodes.of(1);
        } else {
            // A null payload is replaced by a shared 16-byte zero array. Callees must not modify
            // it.
            if (requestData == null) {
                requestData = EMPTY_PAYLOAD;
            }
            // A false result means the CMD_CONNECT event could not be dispatched, which maps to
            // result code 16. A missing device maps to 1 and success to 0.
            if (executeAndNotify((Object) "CMD_CONNECT", command, requestData, responseTimeoutMillis, response, result)) {
                resultCode = ResultCodes.of(0);
            } else {
                DebugLog.logWarning("[OGSC]", this.deviceName, "connect", new Object[]{"can not call"});
                resultCode = ResultCodes.of(16);
            }
        }
        return resultCode;
    }

    static void sendTrackingData(CheckMeMeasurements state, BaseStats stats) {
        TrackingRecord record = new TrackingRecord();
        record.eventCode = "007_000_00008";
        record.settingBundle = state.settingBundle;
        record.connectionPattern = state.cipherA;
        record.communicationPattern = state.cipherB;
        record.label = state.trackingLabel;
        record.flag = state.trackingFlag;
        record.resultCode = stats.getCode();
        // Only the first custom dimension is sent. A missing or empty list leaves the record's
        // customDimension unset.
        ArrayList<String> customDimensions = state.settingBundle.getStringArrayList("ogscGACustomDimensionInfo");
        if (customDimensions != null && customDimensions.size() > 0) {
            record.customDimension = customDimensions.get(0);
        }
        TrackingRecord.Details details = record.details;
        OgscMemoryMapAnalyzer analyzer = state.memoryMapAnalyzer;
        details.count = analyzer.count;
        // The counter is read and then zeroed, so each tracking record carries only the errors
        // since the previous record. Calling this twice in a row reports zero the second time.
        analyzer.count = 0;
        details.detail = analyzer.detail;
        // The detail text is moved into the record and reset to an empty string, on the same
        // once-per-record rule as the counter.
        analyzer.detail = "";
        // This unboxes lastErrorCode, so it must have been set before this call. It is then reset
        // to 0 so the next record starts clean.
        details.lastErrorCode = state.lastErrorCode.intValue();
        state.lastErrorCode = 0;
        stats.putTrackingData(record.build(), "ogsc");
        stats.setTrackingTable("YOUR_PROJECT_ID", "ds_IXDADEX_CONNECT_BLE", "tbl_IXDADEX_CONNECT_BLE", 20);
        stats.setTrackingKeys("YOUR_PROJECT_ID", "ds_IXDADEX_CONNECT_BLE", "tbl_IXDADEX_CONNECT_BLE", "Kj<@Z&-)b&", "esNSD;pEb5");
    }

    /**
     * This builds the end command. A successful end uses the ENDOK wait seconds and data, a failed
     * one uses ENDERR. Both default to 10 seconds and use the configured WL retry count.
     */
    static OhqEndCommand createEndCommand(CheckMeMeasurements state, boolean success) {
        int waitSeconds;
        byte[] value;
        if (success) {
            waitSeconds = state.getEquipmentWaitSeconds("func_ENDOK_command", 10);
            value = OhqEndCommand.createEndOkData(true);
        } else {
            waitSeconds = state.getEquipmentWaitSeconds("func_ENDERR_command", 10);
            value = OhqEndCommand.createEndErrorData(true);
        }
        OhqEndCommand command = new OhqEndCommand(waitSeconds,
                state.capabilityBundle.getInt("ogscWlCommandSendRetryCount"));
        command.setCommandData(value);
        return command;
    }

    private static boolean isNumeric(String str) {
        // An empty string is rejected here. The regex alone would also reject it, because it needs
        // at least one digit.
        if (str.length() == 0) {
            return false;
        }
        // The regex accepts an optional leading minus and an optional single decimal point with at
        // least one digit after it, for example "-1.5", ".5" or "42". It rejects "1." and "+1".
        return Pattern.compile("^\\-?[0-9]*\\.?[0-9]+$").matcher(str).find();
    }

    static OhqMessage createAccessStartBleValueCommand(CheckMeMeasurements state) {
        OhqMessage command = new OhqMessage(state.getEquipmentWaitSeconds("func_ACCESS_START_BLE_VALUE_command", 10),
                state.capabilityBundle.getInt("ogscWlCommandSendRetryCount"));
        // The command is a 20-byte buffer. Only the first byte is set, to 48, and the rest stay
        // zero.
        byte[] value = new byte[20];
        value[0] = 48;
        command.setCommandData(value);
        return command;
    }

    // Keeps the measurements of the known user indexes and of index "0"
    static Bundle buildUserMeasurementBundle(CheckMeMeasurements state, Bundle measurements) {
        Bundle userBundle = new Bundle();
        ArrayList<Integer> list = state.indexList;
        if (list != null) {
            // Indexes missing from the measurements are skipped. A null indexList keeps only index
            // "0".
            for (Integer index : list) {
                String key = index.toString();
                Bundle measurement = measurements.getBundle(key);
                if (measurement != null) {
                    userBundle.putBundle(key, measurement);
                }
            }
        }
        // Index "0" is added after the listed indexes, so its entry replaces any "0" taken from
        // the list.
        Bundle measurement = measurements.getBundle("0");
        if (measurement != null) {
            userBundle.putBundle("0", measurement);
        }
        return state.convertMeasurementBundle(userBundle);
    }

    // Builds the device state machine on first use
    private synchronized StateMachine getOrCreateStateMachine() {
        // Building happens only once. Because the method is synchronized, concurrent first callers
        // cannot create two handler threads or two machines.
        if (this.stateMachine == null) {
            // The state machine's work is posted to this dedicated thread. That thread is started
            // here and never stopped in this method, so it lives as long as the process does.
            HandlerThread thread = new HandlerThread("OGSC_DEVICE_HANDLER");
            thread.start();
            this.handler = new Handler(thread.getLooper());
            this.stateMachine = new StateMachine("OGSC:");
            this.disconnectedState = new ActivityState(this.stateMachine, this.onStateChanged, null, null, "DISCONNECTED");
            this.disconnectedState.addEntryAction(this.onInitialized);
            this.connectingState = new ActivityState(this.stateMachine, this.onStateChanged, null, null, "CONNECTING");
            this.connectedState = new ActivityState(this.stateMachine, this.onStateChanged, null, null, "CONNECTED");
            this.disconnectingState = new ActivityState(this.stateMachine, this.onStateChanged, null, null, "DISCONNECTING");
            TransitionListState disconnectJunction = new NoExitTransitionState(this.stateMachine, "DISCONNECT_JUNCTION");
            Region connectedRegion = this.connectedState.addRegion();
            ActivityState communication = new ActivityState(connectedRegion, this.onRestart, null, null, "COMMUNICATION");
            ActivityState finishCommunication = new ActivityState(connectedRegion, this.clearQueuesHandler, null, null, "FINISH_COMMUNICATION");
            Region communicationRegion = communication.addRegion();
            ActivityState waitingRequest = new ActivityState(communicationRegion, this.clearQueuesHandler, null, null, "WAITING_REQUEST");
            waitingRequest.addEntryAction(this.onClearCallbacks);
            ActivityState checkingMemoryMap = new ActivityState(communicationRegion, null, this.checkMemoryMapTask, null, "CHECKING_MEMORY_MAP");
            ActivityState gettingSerialId = new ActivityState(communicationRegion, null, null, null, "GETTING_SERIAL_ID");
            ActivityState gettingDeviceSetting = new ActivityState(communicationRegion, null, null, null, "GETTING_DEVICE_SETTING");
            ActivityState readingMeasurement = new ActivityState(communicationRegion, null, null, null, "READING_MEASUREMENT");
            ActivityState settingDeviceSetting = new ActivityState(communicationRegion, this.startDeviceSettingHandler, null, null, "SETTING_DEVICE_SETTING");
            ActivityState settingNotifySetting = new ActivityState(communicationRegion, null, null, null, "SETTING_NOTIFY_SETTING");
            ActivityState sendingTaskCommand = new ActivityState(communicationRegion, null, null, null, "SENDING_TASK_COMMAND");
            InitialState endCommunication = new InitialState(communicationRegion, "END_COMMUNICATION");
            ChoiceState branchOnGetSerialId = new ChoiceState(communicationRegion, "BRANCH_ON_GET_SERIAL_ID");
            ChoiceState branchOnGetDeviceSetting = new ChoiceState(communicationRegion, "BRANCH_ON_GET_DEVICE_SETTING");
            ChoiceState branchOnFinishReadMeasurement = new ChoiceState(communicationRegion, "BRANCH_ON_FINISH_READ_MEASUREMENT");
            TransitionListState joinChangeWlBlockLength = new NoExitTransitionState(communicationRegion, "JOIN_CHANGE_WL_BLOCK_LENGTH");
            Region finishRegion = finishCommunication.addRegion();
            ChoiceState branchAccessEndBleValue = new ChoiceState(finishRegion, "BRANCH_ACCESS_END_BLE_VALUE");
            ActivityState sendingAccessEndBleValue = new ActivityState(finishRegion, null, this.retryTask, null, "SENDING_ACCESS_END_BLE_VALUE");
            ChoiceState branchAccessEnd = new ChoiceState(finishRegion, "BRANCH_ACCESS_END");
            ActivityState sendingAccessEnd = new ActivityState(finishRegion, null, this.ackLog, this.accessStartedCondition, "SENDING_ACCESS_END");
            ChoiceState branchKeepConnection = new ChoiceState(finishRegion, "BRANCH_KEEP_CONNECTION");
            ActivityState canceling = new ActivityState(finishRegion, null, null, null, "CANCELING");
            InitialState endFinishCommunication = new InitialState(finishRegion, "END_FINISH_COMMUNICATION");
            Region waitingRegion = waitingRequest.addRegion();
            new ActivityState(waitingRegion, null, null, null, "IDLE");
            ActivityState keepingAlive = new ActivityState(waitingRegion, null, null, null, "KEEPING_ALIVE");
            Region serialIdRegion = gettingSerialId.addRegion();
            ChoiceState branchGetSerialId = new ChoiceState(serialIdRegion, "BRANCH_GET_SERIAL_ID");
            ActivityState sendingAccessStart = new ActivityState(serialIdRegion, null, this.accessStartTask, null, "SENDING_ACCESS_START");
            ChoiceState branchSupportWlId = new ChoiceState(serialIdRegion, "BRANCH_SUPPORT_WLID");
            ActivityState checkingProductIndex = new ActivityState(serialIdRegion, this.checkProductIndexHandler, null, null, "CHECKING_PRODUCT_INDEX");
            ActivityState gettingDeviceId = new ActivityState(serialIdRegion, this.requestDeviceIdHandler, null, null, "GETTING_DEVICE_ID");
            InitialState endGettingSerialId = new InitialState(serialIdRegion, "END_GETTING_SERIAL_ID");
            Region deviceSettingRegion = gettingDeviceSetting.addRegion();
            ChoiceState branchDeviceSetting = new ChoiceState(deviceSettingRegion, "BRANCH_DEVICE_SETTING");
            ActivityState readingReadIndex = new ActivityState(deviceSettingRegion, this.readIndexHandler, this.readIndexTask, null, "READING_READ_INDEX");
            ActivityState parsingReadIndex = new ActivityState(deviceSettingRegion, this.parseReadIndexHandler, null, null, "PARSING_READ_INDEX");
            InitialState endGettingDeviceSetting = new InitialState(deviceSettingRegion, "END_GETTING_DEVICE_SETTING");
            Region measurementRegion = readingMeasurement.addRegion();
            ChoiceState branchReadMeasurement = new ChoiceState(measurementRegion, "BRANCH_READ_MEASUREMENT");
            ChoiceState branchHasUnsentUserId = new ChoiceState(measurementRegion, "BRANCH_HAS_UNSENT_USER_ID");
            ActivityState readingUserMeasurement = new ActivityState(measurementRegion, this.popUnsentUserHandler, null, null, "READING_USER_MEASUREMENT");
            ActivityState waitParseMeasurement = new ActivityState(measurementRegion, this.parseMeasurementHandler, null, null, "WAIT_PARSE_MEASUREMENT");
            InitialState endReadingMeasurement = new InitialState(measurementRegion, "END_READING_MEASUREMENT");
            Region settingRegion = settingDeviceSetting.addRegion();
            ActivityState writingWriteIndex = new ActivityState(settingRegion, null, this.writeIndexTask, null, "WRITING_WRITE_INDEX");
            ChoiceState branchGetDeviceDetails = new ChoiceState(settingRegion, "BRANCH_GET_DEVICE_DETAILS");
            ActivityState gettingDeviceDetails = new ActivityState(settingRegion, this.requestDeviceDetailsHandler, null, null, "GETTING_DEVICE_DETAILS");
            ActivityState parsingWriteIndex = new ActivityState(settingRegion, this.parseWriteIndexHandler, null, null, "PARSING_WRITE_INDEX");
            InitialState endSettingDeviceSetting = new InitialState(settingRegion, "END_SETTING_DEVICE_SETTING");
            Region notifyRegion = settingNotifySetting.addRegion();
            ActivityState startNotifySetting = new ActivityState(notifyRegion, null, this.startNotifySettingTask, null, "START_NOTIFY_SETTING");
            ActivityState writingNotifySetting = new ActivityState(notifyRegion, this.writeNotifySettingHandler, this.writeNotifySettingTask, null, "WRITING_NOTIFY_SETTING");
            ActivityState endNotifySetting = new ActivityState(notifyRegion, null, this.retryTask, null, "END_NOTIFY_SETTING");
            InitialState endSettingNotifySetting = new InitialState(notifyRegion, "END_SETTING_NOTIFY_SETTING");
            Region taskRegion = sendingTaskCommand.addRegion();
            ActivityState sendingSingleTaskCommand = new ActivityState(taskRegion, null, this.singleTaskCommandTask, null, "SENDING_SINGLE_TASK_COMMAND");
            InitialState endSendingTaskCommand = new InitialState(taskRegion, "END_SENDING_TASK_COMMAND");
            Region userMeasurementRegion = readingUserMeasurement.addRegion();
            ActivityState makingMeasurementCommands = new ActivityState(userMeasurementRegion, null, this.makeMeasurementCommandsTask, null, "MAKING_MEASUREMENT_COMMANDS");
            ActivityState readingMeasurementIndex = new ActivityState(userMeasurementRegion, null, this.readMeasurementIndexTask, null, "READING_MEASUREMENT_INDEX");
            ChoiceState branchHasUnsentIndex = new ChoiceState(userMeasurementRegion, "BRANCH_HAS_UNSENT_INDEX");
            InitialState endReadingUserMeasurement = new InitialState(userMeasurementRegion, "END_READING_USER_MEASUREMENT");
            this.disconnectedState.addEventTransition("CMD_SET_DEVICE_PARAMETER", null, null, this.onDeviceInit, null);
            // A connect request both records the request and starts connecting before the machine
            // enters CONNECTING.
            this.disconnectedState.addEventTransition("CMD_CONNECT", null, this.connectingState, this.onConnectRequest, null).addAction(this.onConnectStarted);
            this.connectingState.addEventTransition("EVT_CONNECTED", null, this.connectedState, null, null);
            this.connectingState.addEventTransition("EVT_DISCONNECTING", null, this.disconnectingState, null, null);
            this.connectingState.addEventTransition("EVT_DISCONNECTED", null, disconnectJunction, null, null);
            this.connectingState.addEventTransition("INNER_EVT_COMMUNICATE_ERROR", null, disconnectJunction, this.onResultUpdate, null);
            // Disconnect during connecting is handled internally. It resets and disconnects, and
            // the later EVT_DISCONNECTED moves the state.
            this.connectingState.addEventTransition("CMD_DISCONNECT", null, null, this.onReset, null).addAction(this.onDisconnect);
            this.connectedState.addEventTransition("EVT_DISCONNECTING", null, this.disconnectingState, null, null);
            this.connectedState.addEventTransition("EVT_DISCONNECTED", null, disconnectJunction, null, null);
            this.connectedState.addEventTransition("EVT_ON_STREAM_SUCCESS", null, null, this.onStreaming, null);
            this.connectedState.addEventTransition("EVT_WL_COM_RES", null, null, this.onWlCommandReceived, null);
            this.connectedState.addEventTransition("EVT_SYS_COM_RES", null, null, this.onSysCommandReceived, null);
            this.disconnectingState.addEventTransition("EVT_DISCONNECTED", null, disconnectJunction, null, null);
            // This junction has no exit actions and an unguarded transition. Every disconnect path
            // from connecting, connected or disconnecting therefore lands in DISCONNECTED and runs
            // its onInitialized entry action.
            disconnectJunction.addTransition(null, this.disconnectedState, null, null);
            // This is the completion transition. When the nested communication region reaches
            // END_COMMUNICATION, the teardown in FINISH_COMMUNICATION always runs.
            communication.addTransition(null, finishCommunication, null, null);
            communication.addEventTransition("CMD_DISCONNECT", null, finishCommunication, this.onReset, null);
            communication.addEventTransition("INNER_EVT_COMMUNICATE_ERROR", null, finishCommunication, this.onResultUpdate, null);
            communication.addEventTransition("INNER_EVT_WL_COM_RES_ERROR", null, finishCommunication, this.onResultUpdate, null);
            communication.addEventTransition("INNER_EVT_SYS_COM_RES_ERROR", null, finishCommunication, this.onResultUpdate, null);
            communication.addEventTransition("EVT_DEVICE_DETAILS_ERROR", null, finishCommunication, this.onResultUpdate, null);
            // Once the finish region ends, control returns to COMMUNICATION and notifyHandler
            // runs. This is how a kept connection goes back to WAITING_REQUEST.
            finishCommunication.addTransition(null, communication, this.notifyHandler, null);
            // This fires only while keepConnection holds. It is an internal transition, so it
            // resets without leaving the finishing sequence.
            finishCommunication.addEventTransition("CMD_DISCONNECT", this.keepConnection, null, this.onReset, null);
            waitingRequest.addEventTransition("CMD_GET_SERIAL_ID", null, checkingMemoryMap, this.deviceInfoHandler, null);
            waitingRequest.addEventTransition("CMD_GET_DEVICE_SETTING", null, checkingMemoryMap, this.disconnectTimer, null);
            waitingRequest.addEventTransition("CMD_READ_MEASUREMENT", null, checkingMemoryMap, this.readMeasurementHandler, null);
            waitingRequest.addEventTransition("CMD_SET_DEVICE_SETTING", null, checkingMemoryMap, this.setDeviceSettingHandler, null);
            waitingRequest.addEventTransition("CMD_SET_NOTIFY_SETTING", null, settingNotifySetting, this.setNotifySettingHandler, null);
            waitingRequest.addEventTransition("CMD_SEND_TASK_COMMAND", null, sendingTaskCommand, this.setSingleTaskHandler, null);
            waitingRequest.addEventTransition("CMD_SET_DEVICE_PARAMETER", null, null, this.onDeviceInit, null);
            checkingMemoryMap.addTransition(null, gettingSerialId, null, null);
            gettingSerialId.addTransition(null, branchOnGetSerialId, null, null);
            // An ignorable error while reading the serial ID returns to waiting through
            // memoryHandler. It does not end communication.
            gettingSerialId.addEventTransition("INNER_EVT_IGNORE_ERROR", null, waitingRequest, this.memoryHandler, null);
            // If only the serial ID was asked for, the flow returns to waiting with connectTimer.
            // Otherwise it goes on to read the device setting.
            branchOnGetSerialId.setConditionalTransitions(this.serialIdRequestOnly, waitingRequest, this.connectTimer, null, gettingDeviceSetting, null, null);
            gettingDeviceSetting.addEventTransition("INNER_EVT_WL_BLOCK_LENGTH_CHANGED", null, joinChangeWlBlockLength, null, null);
            gettingDeviceSetting.addTransition(null, branchOnGetDeviceSetting, null, null);
            // Device setting alone returns to waiting. Otherwise measurements are read next.
            branchOnGetDeviceSetting.setConditionalTransitions(this.deviceSettingRequestOnly, waitingRequest, this.onDeviceSettingFinished, null, readingMeasurement, null, null);
            readingMeasurement.addTransition(null, branchOnFinishReadMeasurement, null, null);
            readingMeasurement.addEventTransition("INNER_EVT_WL_BLOCK_LENGTH_CHANGED", null, joinChangeWlBlockLength, null, null);
            // Each command enters at CHECKING_MEMORY_MAP, then chains serial ID, device setting,
            // measurement and setting states. The RequestOnly flags decide where the chain stops.
            branchOnFinishReadMeasurement.setConditionalTransitions(this.readMeasurementRequested, keepingAlive, this.onMeasurementReadFinished, null, settingDeviceSetting, null, null);
            settingDeviceSetting.addTransition(null, endCommunication, null, null);
            settingDeviceSetting.addEventTransition("INNER_EVT_WL_BLOCK_LENGTH_CHANGED", null, joinChangeWlBlockLength, null, null);
            settingNotifySetting.addTransition(null, waitingRequest, this.onRequestFinished, null);
            sendingTaskCommand.addTransition(null, waitingRequest, this.notifySendTaskHandler, null);
            // If the WL block length changes in any of these three stages, queues are cleared and
            // the whole chain restarts from the memory map check.
            joinChangeWlBlockLength.addTransition(null, checkingMemoryMap, this.clearQueuesHandler, null);
            // These choice states run in order on teardown: the optional access-end BLE value,
            // then the optional access-end command, then keep-alive or cancel.
            branchAccessEndBleValue.setConditionalTransitions(this.needsAccessEndBleValue, sendingAccessEndBleValue, null, null, branchAccessEnd, null, null);
            sendingAccessEndBleValue.addEventTransition("INNER_EVT_SYS_COM_RES_SUCCESS", null, null, this.onSysCommandRemoved, null);
            sendingAccessEndBleValue.addEventTransition("INNER_EVT_SYS_COM_RES_ERROR", null, null, this.onResultUpdate, null).addAction(this.onSysCommandRemoved);
            // The flow advances only after a system response, whether success or error, has set
            // sysResponseReceived.
            sendingAccessEndBleValue.addTransition(this.sysResponseReceived, branchAccessEnd, this.onRequestFinished, null);
            branchAccessEnd.setConditionalTransitions(this.needsAccessEnd, sendingAccessEnd, null, null, branchKeepConnection, null, null);
            sendingAccessEnd.addEventTransition("INNER_EVT_WL_COM_RES_SUCCESS", null, null, this.onWlCommandRemoved, null);
            sendingAccessEnd.addEventTransition("INNER_EVT_WL_COM_RES_ERROR", null, null, this.onResultUpdate, null).addAction(this.onWlCommandRemoved);
            // The flow advances on wlResponseReceived. The error event also removes the command,
            // so a failed access end does not stall teardown.
            sendingAccessEnd.addTransition(this.wlResponseReceived, branchKeepConnection, null, null);
            // When the connection is kept, teardown ends here. Otherwise CANCELING waits
            // connectionCancelDelayProvider and then disconnects.
            branchKeepConnection.setConditionalTransitions(this.keepConnection, endFinishCommunication, null, null, canceling, null, null);
            // If the serial ID is already known, the access-start exchange is skipped entirely.
            branchGetSerialId.setConditionalTransitions(this.serialIdObtained, endGettingSerialId, null, null, sendingAccessStart, null, null);
            sendingAccessStart.addEventTransition("INNER_EVT_WL_COM_RES_SUCCESS", null, null, this.onAccessStartResponse, null).addAction(this.onWlCommandRemoved);
            sendingAccessStart.addTransition(this.wlResponseReceived, branchSupportWlId, null, null);
            // Devices that support a WL ID read it from the product index. Others ask for device
            // details instead.
            branchSupportWlId.setConditionalTransitions(this.supportsWlId, checkingProductIndex, null, null, gettingDeviceId, null, null);
            checkingProductIndex.addTransition(this.serialIdObtained, endGettingSerialId, null, null);
            gettingDeviceId.addEventTransition("EVT_DEVICE_DETAILS_SUCCESS", null, null, this.deviceIdHandler, null);
            gettingDeviceId.addTransition(this.serialIdObtained, endGettingSerialId, null, null);
            branchDeviceSetting.setConditionalTransitions(this.deviceSettingObtained, endGettingDeviceSetting, null, null, readingReadIndex, null, null);
            readingReadIndex.addEventTransition("INNER_EVT_WL_COM_RES_SUCCESS", null, null, this.productIndexHandler, null).addAction(this.onWlCommandRemoved);
            readingReadIndex.addTransition(this.wlResponseReceived, parsingReadIndex, null, null);
            parsingReadIndex.addTransition(this.deviceSettingObtained, endGettingDeviceSetting, null, null);
            // createUnsentUserIdsHandler fills the queue before the loop checks hasUnsentUserId.
            // Swapping this order would skip every user.
            branchReadMeasurement.setConditionalTransitions(this.readMeasurementRequested, branchHasUnsentUserId, this.createUnsentUserIdsHandler, null, endReadingMeasurement, null, null);
            branchHasUnsentUserId.setConditionalTransitions(this.hasUnsentUserId, readingUserMeasurement, null, null, waitParseMeasurement, null, null);
            // This loops once per unsent user until hasUnsentUserId is false. The loop then waits
            // for INNER_EVT_FINISH_MEASUREMENT.
            readingUserMeasurement.addTransition(null, branchHasUnsentUserId, null, null);
            waitParseMeasurement.addEventTransition("INNER_EVT_FINISH_MEASUREMENT", null, endReadingMeasurement, null, null);
            writingWriteIndex.addEventTransition("INNER_EVT_WL_COM_RES_SUCCESS", null, null, this.onWlCommandRemoved, null);
            writingWriteIndex.addTransition(this.wlResponseReceived, branchGetDeviceDetails, null, null);
            branchGetDeviceDetails.setConditionalTransitions(this.needsDeviceDetails, gettingDeviceDetails, null, null, parsingWriteIndex, null, null);
            gettingDeviceDetails.addEventTransition("EVT_DEVICE_DETAILS_SUCCESS", null, parsingWriteIndex, null, null);
            parsingWriteIndex.addTransition(null, endSettingDeviceSetting, null, null);
            startNotifySetting.addEventTransition("INNER_EVT_SYS_COM_RES_SUCCESS", null, null, this.onSysCommandRemoved, null);
            startNotifySetting.addTransition(this.sysResponseReceived, writingNotifySetting, null, null);
            writingNotifySetting.addEventTransition("INNER_EVT_SYS_COM_RES_SUCCESS", null, null, this.onSysCommandRemoved, null);
            writingNotifySetting.addTransition(this.sysResponseReceived, endNotifySetting, null, null);
            endNotifySetting.addEventTransition("INNER_EVT_SYS_COM_RES_SUCCESS", null, null, this.onSysCommandRemoved, null);
            endNotifySetting.addTransition(this.sysResponseReceived, endSettingNotifySetting, null, null);
            sendingSingleTaskCommand.addEventTransition("INNER_EVT_WL_COM_RES_SUCCESS", null, endSendingTaskCommand, this.onWlCommandRemoved, null);
            // An ignorable error also ends the task command, so the caller is notified instead of
            // the flow hanging.
            sendingSingleTaskCommand.addEventTransition("INNER_EVT_IGNORE_ERROR", null, endSendingTaskCommand, this.onWlCommandRemoved, null);
            makingMeasurementCommands.addTransition(null, readingMeasurementIndex, null, null);
            // On each index response three actions run in this order: the response handler, the
            // index handler, then removal of the WL command, which lets wlResponseReceived advance
            // the loop.
            Transition indexResponse = readingMeasurementIndex.addEventTransition("INNER_EVT_WL_COM_RES_SUCCESS", null, null, this.onMeasurementIndexResponse, null);
            indexResponse.addAction(this.measurementIndexHandler);
            indexResponse.addAction(this.onWlCommandRemoved);
            readingMeasurementIndex.addTransition(this.wlResponseReceived, branchHasUnsentIndex, null, null);
            // Commands are rebuilt and sent until no unsent index remains for the current user.
            branchHasUnsentIndex.setConditionalTransitions(this.hasUnsentIndex, makingMeasurementCommands, null, null, endReadingUserMeasurement, null, null);
            // While kept alive, each timeout sends an access command. The same provider supplies
            // both arguments to this timed transition.
            keepingAlive.addTimedTransitionWithListener(null, null, this.onSendAccessCommand, this.connectionTimeoutProvider, this.connectionTimeoutProvider, this.eventTarget, "TIMEOUT_KEEP_ALIVE");
            canceling.addTimedTransitionWithListener(null, null, this.onDisconnect, this.connectionCancelDelayProvider, null, this.eventTarget, "TIMEOUT_DELAY_DISCONNECT");
            // Start only after every state and transition is wired. Starting earlier would let the
            // initial state run entry actions against a partial graph.
            this.stateMachine.start();
        }
        return this.stateMachine;
    }

}
