package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.content.SharedPreferences;
import android.os.Bundle;
import app.callback.BundleAckCallback;
import app.callback.BundleCallback;
import app.callback.ByteArrayAckCallback;
import app.callback.CompletionCallback;
import app.callback.ResponseCallback;
import app.callback.StringCallback;
import app.util2.BaseStats;
import app.util2.ByteUtils;
import app.util2.DebugLog;
import connection.ConnectionPattern;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.NotificationSetting;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqListener;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqMessage;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.WlCommand;
import listener.DeviceDetailsListener;
import listener.DeviceStateListener;
import listener.SysCommandListener;
import listener.WlCommandListener;
import result.ResultCodes;
import state.EventTarget;
import state.GattAction;
import state.SettingsStore;
import state.VitalDataMap;

public class CheckMeMeasurements implements SpotCheckDevice, SysCommandListener, DeviceStateListener, WlCommandListener, DeviceDetailsListener {
    private static final String TAG = CheckMeMeasurements.class.getSimpleName();
    String deviceName;
    OhqListener device;
    OgscMemoryMapAnalyzer memoryMapAnalyzer;
    private SharedPreferences preferences;
    Bundle debugSettings;
    Bundle capabilityBundle;
    Bundle indexInfo;
    private ArrayList<WlCommand> pendingCommands;
    private ArrayList<OhqMessage> pendingSysCommands;
    private byte[] sendBuffer;
    private String currentAddress;
    private boolean busy;
    private Bundle bleSettings;
    private Bundle lastBundle;
    private Bundle deviceDetails;
    private Bundle extraBundle;
    private int commandState;
    private BundleAckCallback vitalDataCallback;
    private ResponseCallback readCompletionListener;
    private CompletionCallback errorHandler;
    private ByteArrayAckCallback deviceSettingCallback2;
    private ConnectionPattern connectionPattern;
    private GattAction onInitialized;
    private GattAction onClearCallbacks;
    private GattAction onSendAccessCommand;
    private GattAction notifyHandler;
    private GattAction deviceInfoHandler;
    private VitalDataMap vitalDataMap;
    private GattAction memoryHandler;
    private GattAction productIndexHandler;
    private SettingsStore primarySettingsStore;
    private SettingsStore secondarySettingsStore;
    private EventTarget eventNotifier;

    /**
     * Copies the "memory_map" section and rewrites each validated integer into the copy. Any
     * missing or negative value makes the whole result null, so callers never get a partly checked
     * map.
     */
    static Bundle parseMemoryMapSection(CheckMeMeasurements measurements, Bundle bundle) {
        Bundle memoryMap = bundle.getBundle("memory_map");
        if (memoryMap == null) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "selectMemoryMapSection", "memoryMap section is null.");
            return null;
        }
        Bundle result = new Bundle(memoryMap);
        // A missing word size defaults to 2. Every other count and size must be present, because
        // its default of -1 fails the check.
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
        // Block 0 is always the unsent-pointer block, so its size comes from
        // "index_setting_pointer_unsend_size". The numbered blocks run from 1 to blockNum
        // inclusive.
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
        // Addresses are checked through checkAddressKey and must not exceed 1048575 (0xFFFFF, 20
        // bits). That keeps them within the 3 address bytes built by the single-access commands.
        Object readAddressKey = memoryMap.get("index_setting_read_address");
        Bundle readAddressBundle = new Bundle();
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
        // The data_N and index_N groups have no stored count. Each scan starts at 1 and stops at
        // the first missing N, so a gap hides every later entry. An empty group is accepted.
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
     * Only a 16-byte payload is accepted. The first 14 bytes become the hex index, so 14 bytes
     * give a 28-character string. Any other input gives "" instead of null.
     */
    static String productIndexFromData(CheckMeMeasurements measurements, byte[] data) {
        if (data == null || data.length != 16) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "getProductIndexStringWithData", "data error");
            return "";
        }
        byte[] productIndex = new byte[14];
        System.arraycopy(data, 0, productIndex, 0, 14);
        return ByteUtils.bytesToHex(productIndex);
    }

    /**
     * Returns null on a bad argument. The address must be 0..1048575 and the size 0..255, so the
     * size fits the single length byte of the frame.
     */
    static WlCommand createSingleAccessReadCommand(CheckMeMeasurements measurements, int address, int size) {
        if (address < 0 || size < 0 || 1048575 < address || 255 < size) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "createSingleAccessReadCommand", "illegal argument.", " address:", Integer.valueOf(address), " ,size:", Integer.valueOf(size));
            return null;
        }
        // The address is packed big-endian into 3 bytes. For example, 0x012345 becomes 01 23 45.
        byte[] addressBytes = new byte[3];
        for (int i = 0; i < 3; i++) {
            addressBytes[i] = (byte) ((address >> (8 * (2 - i))) & 255);
        }
        // The wait time is taken from the per-command setting, or 5 if it is absent. The retry
        // count comes from the capability bundle.
        WlCommand wlCommand = new WlCommand(measurements.getEquipmentWaitSeconds("func_READMEMORYAREA_command", 5), measurements.capabilityBundle.getInt("ogscWlCommandSendRetryCount"));
        wlCommand.setFrame(WlCommand.buildFrame(addressBytes, null, (byte) (size & 255), true));
        return wlCommand;
    }

    /**
     * Same rules as the read command, and the data must also be non-null. The final flag passed to
     * buildFrame marks the frame as a write.
     */
    static WlCommand createSingleAccessWriteCommand(CheckMeMeasurements measurements, int address, int size, byte[] data) {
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
     * A message is added to the pending list only after the device accepts it. A failed send
     * leaves nothing queued to match a response against.
     */
    static BaseStats sendSysCommand(CheckMeMeasurements measurements, OhqMessage ohqMessage) {
        if (ohqMessage == null) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "sendSysCommand", "sysCommand is null.");
            return ResultCodes.create(2);
        }
        BaseStats sendResult = ((OhqBleDevice) measurements.device).sendMessage(ohqMessage);
        if (sendResult.isSuccess()) {
            measurements.pendingSysCommands.add(ohqMessage);
        }
        return sendResult;
    }

    /**
     * A result code of 0 is success. Other codes are compared as signed bytes, and only 0xE8 (-24)
     * carries detail flags.
     */
    static BaseStats checkResultCode(CheckMeMeasurements measurements, WlCommand wlCommand) {
        BaseStats baseStats;
        int errorCode;
        byte resultCode = wlCommand.getResultCode();
        if (resultCode == 0) {
            return ResultCodes.create(0);
        }
        DebugLog.logError("[OGSC]", measurements.deviceName, "checkResultCode", "resultCode:", Integer.toHexString(resultCode & 255));
        // 0xE8: the detail flags are in the second data byte
        if (resultCode != -24) {
            // For any other code, the error carries the unsigned byte value. For example, -1 is
            // reported as 255.
            baseStats = new BaseStats(12884901888L, resultCode & 255);
        } else if (wlCommand.getDataCount() == 1) {
            byte[] data = wlCommand.getData();
            byte flags = data[1];
            boolean bit0 = (flags & 1) != 0;
            boolean bit1 = (flags & 2) != 0;
            boolean bit2 = (flags & 4) != 0;
            boolean bit3 = (flags & 8) != 0;
            boolean bit4 = (flags & 16) != 0;
            // The lowest set flag bit wins. Bits 0 to 4 map to codes 21 to 25, and no set bit
            // gives 26. For example, flags 0x06 give 22.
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
     * The result is delivered only when a vital-data callback is registered. Otherwise it is
     * dropped with a warning.
     */
    static void onReadMeasurement(CheckMeMeasurements measurements, Bundle bundle, BaseStats baseStats) {
        BundleAckCallback callback = measurements.vitalDataCallback;
        if (callback != null) {
            callback.deliverBundleAck(bundle, baseStats);
            DebugLog.logInfo("[OGSC]", measurements.deviceName, "onReadMeasurement", "onGetVitalData: ", "errorCode:", baseStats);
        } else {
            DebugLog.logWarning("[OGSC]", measurements.deviceName, "onReadMeasurement", "callback is null");
        }
    }

    /**
     * Returns how many records to transfer for this index. The result is capped at the number of
     * records the device holds.
     */
    protected final int getUnsentNum(int index, byte[] data) {
        int sequenceNumber = this.memoryMapAnalyzer.getSequenceNumber(index, data);
        // The debug flag forces the sequence number to -1 so the count falls through to every
        // stored record. A negative sequence number without the flag uses the analyzer's own
        // unsent count instead.
        if (this.debugSettings.getBoolean("ogscForcedAllTransferForDebug", false)) {
            sequenceNumber = -1;
        } else if (sequenceNumber < 0) {
            return this.memoryMapAnalyzer.getUnsendNum(index, data);
        }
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
        // The pointer is zero-based, so adding 1 turns it into a record count. When the record
        // area is full, the capacity max - min + 1 is used instead. For example, min 0 and max 99
        // give 100.
        int dataPointer = this.memoryMapAnalyzer.getDataPointer(index, data) + 1;
        if (recordDataFullFlag.booleanValue()) {
            if (pointerMax < 0 || pointerMin < 0) {
                DebugLog.logError("[OGSC]", TAG, "getUnsentNum", "data pointer error", " min:", Integer.valueOf(pointerMin), " max:", Integer.valueOf(pointerMax));
            } else {
                dataPointer = (pointerMax - pointerMin) + 1;
            }
        }
        // The sequence number minus the user's data limit is the unsent count. A negative value,
        // or one at or above the stored count, falls back to the stored count. For example,
        // sequence 130 with limit 120 gives 10.
        int unsentNum = sequenceNumber - userDataLimit;
        return (unsentNum < 0 || unsentNum >= dataPointer) ? dataPointer : unsentNum;
    }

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
        Object[] args = {baseStats, ohqMessage};
        getOrCreateStateMachine().sendEvent("EVT_SYS_COM_RES", null, args);
    }

    @Override
    public void onDeviceStateChange(int oldState, int newState, int event, BaseStats baseStats) {
        DebugLog.logInfo("[OGSC]", this.deviceName, "onDeviceStateChange", "oldState:", Integer.valueOf(oldState), ", newState:", Integer.valueOf(newState), ", event:", Integer.valueOf(event), ", errorCode:", baseStats);
        Object[] args = {baseStats};
        if (newState == 1) {
            getOrCreateStateMachine().sendEvent("EVT_DISCONNECTED", this.eventNotifier, args);
        } else if (newState == 2) {
            getOrCreateStateMachine().sendEvent("EVT_CONNECTING", this.eventNotifier, args);
        } else if (newState == 3) {
            getOrCreateStateMachine().sendEvent("EVT_CONNECTED", this.eventNotifier, args);
        } else if (newState == 4) {
            getOrCreateStateMachine().sendEvent("EVT_DISCONNECTING", this.eventNotifier, args);
        }
    }

    @Override
    public BaseStats getVitalDataCompleted(Bundle bundle, DeviceSettingOption option, boolean flag) {
        DebugLog.logInfo("[OGSC]", this.deviceName, "getVitalDataCompleted", "Start(", " ,", option, " ,", Boolean.valueOf(flag), ")");
        if (this.device == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "getVitalDataCompleted", "OHQDevice is null");
            return ResultCodes.create(1);
        }
        // A null bundle or option is replaced by an empty default, so the command always receives
        // non-null arguments.
        if (executeAndNotify("CMD_SET_DEVICE_SETTING", bundle == null ? new Bundle() : bundle, option == null ? new DeviceSettingOption() : option, Boolean.valueOf(flag)).booleanValue()) {
            return ResultCodes.create(0);
        }
        DebugLog.logWarning("[OGSC]", this.deviceName, "getVitalDataCompleted", "can not call");
        return ResultCodes.create(16);
    }

    @Override
    public void onWlCommandResponse(WlCommand wlCommand, BaseStats baseStats) {
        Object[] args = {baseStats, wlCommand};
        getOrCreateStateMachine().sendEvent("EVT_WL_COM_RES", null, args);
    }

    @Override
    public void onGetDeviceDetails(Bundle bundle, BaseStats baseStats) {
        DebugLog.logInfo("[OGSC]", this.deviceName, "onGetDeviceDetails", "Start", "errorCode:", baseStats);
        if (baseStats.isSuccess()) {
            this.deviceDetails.putAll(bundle);
            getOrCreateStateMachine().sendEvent("EVT_DEVICE_DETAILS_SUCCESS", this.eventNotifier, new Object[0]);
        } else {
            Object[] args = {baseStats};
            getOrCreateStateMachine().sendEvent("EVT_DEVICE_DETAILS_ERROR", this.eventNotifier, args);
        }
    }

    @Override
    public BaseStats setDeviceParameter(Bundle bundle) {
        DebugLog.logInfo("[OGSC]", this.deviceName, "setDeviceParameter", "Start");
        // A null bundle is treated as nothing to set and reports success without touching the
        // device.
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
        if (executeAndNotify("CMD_GET_SERIAL_ID", stringCallback).booleanValue()) {
            return ResultCodes.create(0);
        }
        DebugLog.logWarning("[OGSC]", this.deviceName, "getProductIndex", "can not call");
        return ResultCodes.create(16);
    }

    @Override
    public BaseStats getVitalData(ArrayList<Integer> userIds, Bundle bundle, BundleAckCallback callback, ResponseCallback responseCallback, Boolean fromOld) {
        DebugLog.logInfo("[OGSC]", this.deviceName, "getVitalData", "Start(userIds:", userIds, " ,fromOld:", fromOld, ")");
        if (this.device == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "getVitalData", "OHQDevice is null");
            return ResultCodes.create(1);
        }
        // Every user ID is checked before anything is queued, so one negative ID rejects the whole
        // request with 13. An empty list passes the check.
        if (userIds == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "getVitalData", "argument is null.");
            return ResultCodes.create(2);
        }
        Iterator<Integer> iterator = userIds.iterator();
        while (iterator.hasNext()) {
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
    public BaseStats setNotificationSetting(ArrayList<OgscNotificationSetting> settings, CompletionCallback completionCallback) {
        DebugLog.logInfo("[OGSC]", this.deviceName, "setNotificationSetting", "Start(", settings, " ,", completionCallback, ")");
        if (this.device == null) {
            DebugLog.logError("[OGSC]", this.deviceName, "setNotificationSetting", "OHQDevice is null");
            return ResultCodes.create(1);
        }
        // More than 10 settings is rejected with the same code as null.
        if (settings == null || settings.size() > 10) {
            DebugLog.logError("[OGSC]", this.deviceName, "setNotificationSetting", "argument is null.");
            return ResultCodes.create(2);
        }
        ArrayList<NotificationSetting> notificationSettings = new ArrayList<>();
        // The device receives a copy of the caller's list as given, without padding. The padding
        // below is added to the caller's own list, which is then passed to the command.
        notificationSettings.addAll(settings);
        ((OhqBleDevice) this.device).setNotificationSettings(notificationSettings);
        // the device always takes ten entries
        for (int size = settings.size(); size < 10; size++) {
            settings.add(new OgscNotificationSetting());
        }
        if (executeAndNotify("CMD_SET_NOTIFY_SETTING", settings, completionCallback).booleanValue()) {
            return ResultCodes.create(0);
        }
        DebugLog.logWarning("[OGSC]", this.deviceName, "setNotificationSetting", "can not call");
        return ResultCodes.create(16);
    }
}
