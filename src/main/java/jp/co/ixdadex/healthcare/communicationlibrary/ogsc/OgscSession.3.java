package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import app.callback.BundleAckCallback;
import app.callback.BundleCallback;
import app.callback.ByteArrayAckCallback;
import app.callback.CompletionCallback;
import app.callback.ResponseCallback;
import callback.StatusCallback;
import app.callback.StringCallback;
import execution.ExecutionResult;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleController;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqListener;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqMessage;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.WlCommand;
import listener.ConnectionCallback;
import listener.DeviceDetailsListener;
import listener.DeviceStateListener;
import listener.OhqEventListener;
import pattern.CommunicationPattern;
import pattern.ConnectionPattern;
import results.ResultCodes;
import task.EventTarget;
import task.GattAction;
import task.SettingsStore;
import task.VitalDataMap;
import app.util2.BaseStats;
import app.util2.BundleUtils;
import app.util2.ByteUtils;
import util.SessionContext;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

public class OgscSession
    implements SpotCheckDevice,
               ConnectionCallback,
               DeviceStateListener,
               DeviceDetailsListener,
               OhqEventListener
{
	private static final String TAG = OgscSession.class.getSimpleName();

	private SessionContext sessionContext;
	OhqListener device;
	OgscMemoryMapAnalyzer memoryMapAnalyzer;
	private SharedPreferences preferences;
	Bundle debugSettings;
	Bundle capabilityBundle;
	Bundle indexInfoBundle;
	private ArrayList<WlCommand> pendingCommands;
	private ArrayList<OhqMessage> pendingSysCommands;
	private byte[] sendBuffer;
	private String currentAddress;
	private boolean busy;
	private boolean busy2;
	private byte[] lastRequestData;
	private Bundle deviceUserSettings;
	private byte[] lastResponseData;
	private Bundle writeUserSettings;
	private boolean firstAccess;
	private DeviceTimeInfo timeInfo;
	private Calendar targetTime;
	private long executeStartTime;
	private WlCommand currentCommand;
	private Bundle receivedBundle;
	private ArrayList<Integer> readIndexes;
	private Bundle extraBundle;
	private boolean firstCommand;
	private ArrayList<Integer> indexList;
	private ArrayList<Integer> lastErrorResponseList;
	private ArrayList<WlCommand> commandQueue;
	private int commandIndex;
	private Bundle deviceDetails;
	private Bundle deviceBundle;
	private Calendar lastCalendar;
	private boolean abortRequested;
	private ArrayList<OgscDeviceRecord> dataRecords;
	private ArrayList<OhqMessage> sentMessages;
	private int commandState;
	private byte[] payload;
	private StringCallback dataProcessor;
	private BundleCallback deviceSettingCallback;
	private BundleAckCallback bundleAckCallback;
	private ResponseCallback readCompletionListener;
	private CompletionCallback errorHandler;
	private ByteArrayAckCallback deviceSettingCallback2;
	private ConnectionPattern cipherA;
	private CommunicationPattern cipherB;
	String connectionTag;
	private BaseStats defaultResult;
	private boolean accessStarted;
	private int sessionCounter;
	private int counterB;
	private GattAction connectTimer;
	private GattAction disconnectTimer;
	private SettingsStore accessStartedCondition;
	private GattAction onInitialized;
	private GattAction onReset;
	private GattAction notifyDeviceSettingHandler;
	private SettingsStore checkMemoryMapCondition;
	private SettingsStore transferCondition;
	private VitalDataMap pollTask;
	private VitalDataMap retryTask;
	private VitalDataMap checkMemoryMapTask;
	private EventTarget eventNotifier;
	private Integer lastErrorCode;
	private ArrayList<String> logLines;

	static OhqMessage createAccessEndCommand(OgscSession session) {
		// The equipment definition can override the 10 second wait. Retries come from the
		// capability bundle.
		int waitTime = session.getEquipmentWaitSeconds("func_ACCESS_END_BLE_VALUE_command", 10);
		OhqMessage ohqAccessEnd = new OhqMessage(waitTime, session.capabilityBundle.getInt("ogscWlCommandSendRetryCount"));
		// The frame is always 20 bytes. Only the first four are set, and the remaining bytes stay
		// zero.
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
		for (String userKey : new HashSet<>(session.writeUserSettings.keySet())) {
			if (userKey == null || userKey.equals("0")) {
				continue;
			}
			Locale locale = Locale.US;
			String sequenceKey = String.format(locale, "%x", 4115);
			String flagKey = String.format(locale, "%x", 27);
			Bundle pending = session.writeUserSettings.getBundle(userKey);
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
			Bundle current = session.deviceUserSettings.getBundle(userKey);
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
			long currentNumber = Long.parseLong(currentValue);
			Bundle updated;
			if (pendingValue != null) {
				long pendingNumber = Long.parseLong(pendingValue);
				// The device already holds a newer sequence, so the pending settings are stale and
				// dropped.
				if (currentNumber > pendingNumber) {
					session.writeUserSettings.remove(userKey);
					continue;
				}
				// The sequences differ and the pending one is ahead, so the entry is kept for a
				// later pass.
				if (currentNumber != pendingNumber) {
					continue;
				}
				// Equal sequences with flag "0" leave nothing to write, so the entry is dropped.
				if (flagValue.equals("0")) {
					session.writeUserSettings.remove(userKey);
					continue;
				}
				updated = BundleUtils.copy(pending);
				// The bumped number is written into the pending sequence bundle itself, then
				// stored in the copy.
				pendingSequence.putString("data", String.format(locale, "%d", pendingNumber + 1L));
				updated.putBundle(sequenceKey, pendingSequence);
			} else {
				updated = BundleUtils.copy(pending);
				Bundle sequenceCopy = BundleUtils.copy(currentSequence);
				sequenceCopy.putString("data", String.format(locale, "%d", currentNumber + 1L));
				updated.putBundle(sequenceKey, sequenceCopy);
			}
			session.writeUserSettings.putBundle(userKey, updated);
		}
	}

	/**
	 * Stores how far the device clock was from the phone clock when the time was set. The slot
	 * index wraps with modulo 5, so the sixth write (index 4 + 1 = 0) overwrites the oldest value.
	 */
	static void saveTimeSettingDiff(OgscSession session) {
		if (session.timeInfo != null && session.preferences != null) {
			long diff = Calendar.getInstance().getTimeInMillis() - session.timeInfo.getCalendar().getTimeInMillis();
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

	/**
	 * Returns how long to wait before sending the time so it lands just before a whole second. The
	 * target is truncated to whole seconds and 100 ms is taken off, capped at 5000 ms. For
	 * example, a target of 12:00:03.700 becomes 12:00:03.000; at 12:00:00.500 the wait is 2500 -
	 * 100 = 2400 ms. The result can be negative if the target has passed. It is -1 when there is
	 * no time info or no target.
	 */
	static long getTimeSettingWaitMillis(OgscSession session) {
		if (session.timeInfo != null) {
			Calendar target = session.targetTime;
			if (target != null) {
				long wait = target.getTimeInMillis() / 1000L * 1000L - Calendar.getInstance().getTimeInMillis() - 100L;
				return wait >= 5000L ? 5000L : wait;
			}
		}
		return -1L;
	}

	/**
	 * A command with status 1 counts as finished, so it does not block new work.
	 */
	static boolean hasActiveCommand(OgscSession session) {
		WlCommand command = session.currentCommand;
		return command != null && command.getStatus() != 1;
	}

	/**
	 * Returns the index value that means a user's data is fully read. It falls back to 65536 when
	 * there is no extra bundle, no user ID above zero, no stored value, or the stored value is
	 * negative.
	 */
	private int getUserDataLimit(int recordIndex) {
		if(extraBundle == null){
	      return 65536;
		}
		
		int baseIndex = memoryMapAnalyzer.getBaseVitalDataIndex(recordIndex);
		Bundle parentBundle = memoryMapAnalyzer.vitalDataIndexes.getBundle(String.format(Locale.US, "vitalDataIndex%d", baseIndex));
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
	 * A present but non-numeric value yields -1, not the default. The default applies only when
	 * the key is absent.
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
	 * Usable data bytes per frame are the smaller of the link limit and the configured read or
	 * write frame length, minus header and check sizes. For example, min(185, 64) - (4 + 2) = 58.
	 * The device must be an OhqBleController, or the cast fails.
	 */
	static int getMaxDataPayloadLength(OgscSession session, boolean read, Bundle bundle) {
		int frameLength = Math.min(((OhqBleController) session.device).getMaxFrameLength(),
				session.capabilityBundle.getInt(read ? "single_access_read_frame_length" : "single_access_write_frame_length"));
		int headerSize = bundle.getInt("data_response_header_size");
		return frameLength - (bundle.getInt("data_response_check_size") + headerSize);
	}

	static void applyBleOptions(OgscSession session) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("bleDuplicateConnection", true);
		int sdkInt = Build.VERSION.SDK_INT;
		bundle.putInt("bleDiscoverServiceTimeout", 13000);
		// On API 23 and above, only the listed models get a 1000 ms wait between GATT connection
		// attempts. All others use the controller's default.
		if (sdkInt >= 23) {
			String model = Build.MODEL;
			if (model.equals("ONE E1001") || model.equals("ONE E1003") || model.equals("ONE E1005") || model.equals("ONE A2001")
					|| model.equals("ONE A2003") || model.equals("ONE A2005") || model.equals("ONEPLUS A3000")
					|| model.equals("ONEPLUS A3003") || model.equals("ONEPLUS A3005") || model.equals("A0001")
					|| model.equals("One")) {
				bundle.putInt("bleWaitConnectGattInterval", 1000);
			}
		}
		((OhqBleController) session.device).setConnectionOptions(bundle);
	}

	static boolean markAccessStarted(OgscSession session) {
		session.accessStarted = true;
		return true;
	}

	/**
	 * The notifier receives every result, including failures. Only SUCCESS is reported back as
	 * true.
	 */
	private Boolean executeAndNotify(Object event, Object... params) {
		ExecutionResult result = getOrCreateStateMachine().execute(event, params);
		final boolean success = result == ExecutionResult.SUCCESS;
		eventNotifier.onResult(event, result);
		return success;
	}

	/**
	 * Restores equipment and capability defaults and resets the connection and communication
	 * patterns to PATTERN_0.
	 */
	private void initSessionState() {
		debugSettings = createEquipmentDefaults();
		capabilityBundle = createCapabilityDefaults();
		indexInfoBundle = new Bundle();
		cipherA = ConnectionPattern.PATTERN_0;
		cipherB = CommunicationPattern.PATTERN_0;
		connectionTag = null;
		sessionCounter = 0;
		counterB = 0;
	}

	static StatusCallback getStatusCallback(OgscSession session) {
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

	/**
	 * Connect type 3 identifies the device by serial number. Every other type, including the
	 * default of 1, uses the system ID.
	 */
	static String getDeviceIdKey(OgscSession session) {
		if (session.capabilityBundle.getInt("connect_type", 1) == 3) {
			return "SERIAL_NO";
		}
		return "SYSTEM_ID";
	}

	/**
	 * Frame lengths of 64 bytes and 3 send retries apply until the capability bundle is
	 * overwritten.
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
	 * The debug flag forces the index to -1, which skips the record-count shortcut and searches
	 * from the start. Without the flag, a negative latest index means anything stored counts. An
	 * index equal to the user limit means nothing is left to transfer.
	 */
	static Boolean hasRecordsToTransfer(OgscSession session, int recordIndex) {
		int latestIndex = session.memoryMapAnalyzer.getLatestIndex(recordIndex, session.lastRequestData);
		if (session.debugSettings.getBoolean("ogscForcedAllTransferForDebug", false)) {
			latestIndex = -1;
		} else if (latestIndex < 0) {
			return session.memoryMapAnalyzer.getRecordCount(recordIndex, session.lastRequestData) > 0;
		}
		if (latestIndex == session.getUserDataLimit(recordIndex)) {
			return Boolean.FALSE;
		}
		return session.memoryMapAnalyzer.findNextIndex(recordIndex, session.lastRequestData) != -1;
	}

	/**
	 * Clears all per-connection state. It leaves the settings set by initSessionState in place.
	 * The session starts with busy true and access not started.
	 */
	private void resetState() {
		pendingCommands = new ArrayList<WlCommand>();
		pendingSysCommands = new ArrayList<OhqMessage>();
		sendBuffer = null;
		currentAddress = null;
		busy = true;
		busy2 = false;
		lastRequestData = new byte[0];
		deviceUserSettings = new Bundle();
		lastResponseData = new byte[0];
		writeUserSettings = new Bundle();
		firstAccess = true;
		timeInfo = null;
		targetTime = null;
		executeStartTime = 0L;
		receivedBundle = new Bundle();
		currentCommand = null;
		readIndexes = new ArrayList<Integer>();
		extraBundle = null;
		firstCommand = true;
		indexList = new ArrayList<Integer>();
		lastErrorResponseList = new ArrayList<Integer>();
		commandQueue = new ArrayList<WlCommand>();
		commandIndex = 0;
		deviceDetails = new Bundle();
		deviceBundle = new Bundle();
		lastCalendar = null;
		abortRequested = false;
		dataRecords = null;
		sentMessages = new ArrayList<OhqMessage>();
		commandState = 0;
		payload = null;
		dataProcessor = null;
		deviceSettingCallback = null;
		bundleAckCallback = null;
		readCompletionListener = null;
		errorHandler = null;
		deviceSettingCallback2 = null;
		defaultResult = ResultCodes.fromCode(0);
		accessStarted = false;
	}

    protected final void logBytes(byte[] data, String prefix)
    {
      lastErrorCode = lastErrorCode + 1;
      String evtString = ByteUtils.bytesToHex(data);
      if (evtString != null) {
        logLines.add(prefix + evtString);
      }
    }

    /**
     * Reports whether the device keeps its connection. This is false under the default
     * capabilities.
     */
    @Override
    public Boolean isSupported() {
		return capabilityBundle.getBoolean("keep_connection_support");
	}


}
