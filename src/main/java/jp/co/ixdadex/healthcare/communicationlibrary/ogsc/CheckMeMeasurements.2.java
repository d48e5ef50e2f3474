package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;
import app.callback.CompletionCallback;
import data.GattAction;
import data.SettingsStore;
import data.VitalDataMap;
import app.callback.ByteArrayAckCallback;
import handler.EventDispatcher;
import app.callback.ResponseCallback;
import listener.ConnectionCallback;
import listener.DeviceDetailsListener;
import listener.DeviceStateListener;
import listener.OhqEventListener;
import result.ResultCodes;
import app.util2.BaseStats;
import app.util2.BundleUtils;
import app.util2.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqListener;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqMessage;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.WlCommand;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class CheckMeMeasurements implements SpotCheckDevice, ConnectionCallback, DeviceStateListener, DeviceDetailsListener, OhqEventListener {
    private static final String TAG = CheckMeMeasurements.class.getSimpleName();

    String deviceName;
    OhqListener device;
    OgscMemoryMapAnalyzer memoryMapAnalyzer;
    Bundle debugSettings;
    Bundle capabilityBundle;
    Bundle indexInfo;
    private ArrayList<WlCommand> pendingCommands;
    private boolean busy;
    private boolean sbccErrorDetected;
    private byte[] lastRequestData;
    private Bundle lastBundle;
    private Bundle settingsBundle;
    private Bundle deviceDetails;
    private ArrayList<Integer> indexList;
    private int commandState;
    private ResponseCallback responseCallback;
    private ByteArrayAckCallback ackCallback;
    private EventDispatcher eventDispatcher;
    private CompletionCallback errorHandler;
    private boolean abortRequested;
    private int counter;
    private int connectMode;
    private GattAction blockLog;
    private VitalDataMap readIndexTask;
    private GattAction commandLog;
    private GattAction eventSlot;
    private GattAction notifySetNotifySettingHandler;
    private GattAction notifySendTaskHandler;
    private VitalDataMap ackLog;
    private GattAction connectTimer;
    private VitalDataMap responseLog;
    private SettingsStore firstChannel;
    private SettingsStore secondChannel;

    /**
     * Finds where the records still to be sent start in the ring buffer of the given index, using
     * the last memory-map read held in lastRequestData. Returns -1 when the data pointer or unsent
     * count cannot be read.
     */
    private int getUnsentPointer(int index) {
        int num=-1;
        int sequenceNumber = memoryMapAnalyzer.getSequenceNumber(index, lastRequestData);

        // The debug flag forces the full-transfer path below even when the device reports a
        // sequence number, so every record up to the user data limit is read again.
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
            // The oldest unsent slot is the newest slot minus the unsent count plus one. For
            // example, with min 0, max 99, data pointer 5 and 10 unsent: 5 - 10 + 1 = -4, which
            // the loop below wraps to 96.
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
        // When the sequence number does not exceed the user data limit, or the gap is as large as
        // the whole buffer, every slot in the range counts. Otherwise only the sequence number
        // minus the limit are read. For example, sequence 150 and limit 100 give 50.
        if (sequenceNumber - userDataLimit <= 0 || sequenceNumber - userDataLimit >= pointerRange)
            userDataLimit = pointerRange;
        else
            userDataLimit = sequenceNumber - userDataLimit;
        num=dataPointer - userDataLimit + 1;
        Boolean dataFullFlag = memoryMapAnalyzer.getRecordDataFullFlag(index, lastRequestData);
        // This path is not wrapped by pointerMin. A negative start only wraps once the buffer has
        // been filled. Before that, the older slots never held data, so reading starts at slot 0.
        if (num < 0) {
            if (dataFullFlag == true) {
                num+=pointerRange;
            }else{
                num=0;
            }
        }
        return num;
    }

    /**
     * Copies the "model" section of the settings into typed values. "true" becomes true, and any
     * other present string becomes false. Absent keys are left out. A missing section gives an
     * empty bundle. A present integer key that does not convert to a non-negative value makes the
     * whole result null, so callers must tell null apart from empty.
     */
    static Bundle selectModelSection(CheckMeMeasurements measurements, Bundle settings) {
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
        // Only a connect_type that fully matches this pattern, such as "WLD1.0", stores a value.
        // Other strings leave the key unset.
        if (connectType != null && Pattern.compile("^WLD[0-9]\\.[0-9]$").matcher(connectType).matches() == true) {
            modelSettings.putInt(key, 3);
        }

        return modelSettings;
    }

    /**
     * Returns a deep copy of deviceSetting with its "0" entry replaced, so the caller's bundle is
     * not changed. A null input gives null.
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
        // Keys are written in lowercase hex, so 13 becomes "d", 29 becomes "1d" and 30 becomes
        // "1e".
        String keyFormat = "%x";
        // This entry is added only while busy and after parseVitalData has flagged an SBCC
        // mismatch.
        if (this.busy && this.sbccErrorDetected == true) {
            String key = String.format(Locale.US, keyFormat, Integer.valueOf(13));
            Bundle item = new Bundle();
            item.putString("data", "0");
            item.putInt("exponent", 0);
            item.putInt("unit", 0);
            deviceInfo.putBundle(key, item);
        }

        if (this.capabilityBundle.getBoolean("firmware_update_support") == true) {
            String revision = this.deviceDetails.getString("FIRMWARE_REVISION", null);
            // The revisions are added only when both firmware and software revisions exist, so the
            // two entries always appear together.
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

        result = BundleUtils.deepCopy(deviceSetting);
        result.putBundle("0", deviceInfo);
        return result;
    }

    /**
     * Returns null when there is no "ohq_parameter" section. A non-positive or missing MTU is left
     * out rather than stored.
     */
    static Bundle parseOhqParameter(CheckMeMeasurements measurements, Bundle settings) {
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
     * Collects the blocks of every sub-index that belongs to the given record sequence. Each
     * sub-index holds "ratio" entries per main record. Returns null if any ratio or unsent pointer
     * is invalid.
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
            // The offset of the unsent start inside its group of ratio entries shifts the window,
            // so each sub-block lines up with its main record. For example, with ratio 3, unsent
            // pointer 7 and sequence 2, the offset is 1 and slots 5, 6 and 7 are read.
            status = (status % ratio);
            for (i = (sequence * ratio) + -status,size=0; size < ratio; ++i,++size) {
                // Slots before 0 are skipped, but they still count toward the ratio entries of
                // this window.
                if (i < 0) {
                    continue;
                }

                byte[] dt = readIndexData(id, i);
                // The first slot that cannot be read ends this sub-index. Any blocks already
                // collected are kept.
                if (dt == null) break;
                OgscPacket op = new OgscPacket();
                op.data = dt;
                op.start = id;
                op.length = getUnsentNum(id, lastRequestData);
                // This is stored as a 1-based ordinal, used as ordinalNo when the block is parsed.
                op.status = i + 1;
                result.add(op);
            }
        }

        return result;
    }

    /**
     * checkSumResult[0] is reset to true on entry and set false only on a checksum mismatch.
     * Callers use it to tell a checksum failure apart from other null results. An SBCC mismatch
     * does not stop parsing; it only sets sbccErrorDetected.
     */
    static Bundle parseVitalData(CheckMeMeasurements measurements, OgscPacket blockData, Bundle previousResult, Boolean[] checkSumResult) {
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
        Bundle indexFormat = analyzer.vitalDataFormats.getBundle(indexKey);
        int subBlockNum;
        // A missing format, or a subBlockNum of zero or less, falls back to a single sub-block for
        // the checksum.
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
            measurements.sbccErrorDetected = true;
        }

        analyzer = measurements.memoryMapAnalyzer;
        int vitalIndex = blockData.start;
        byte[] data = blockData.data;
        int totalNo = blockData.length;
        int ordinalNo = blockData.status;
        Bundle memoryMap = analyzer.getMemoryMap();
        if (memoryMap != null && data != null) {
            // Works on a clone so that previousResult is not changed when parsing fails partway.
            Bundle result = previousResult != null ? (Bundle) previousResult.clone() : new Bundle();
            long indexValue = vitalIndex;
            String formatKey = String.format(locale, "vitalDataIndex%d", indexValue);
            Bundle convertFormat = analyzer.vitalDataFormats.getBundle(formatKey);
            if (convertFormat == null) {
                DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "parseVitalData", "vitalDataIndexConvertFormat is null");
            } else {
                int dependentId = convertFormat.getInt("dependentID", -1);
                int userId;
                Bundle dependentData;
                // A block with a dependentID takes its user ID from the format it depends on. It
                // also reads that user's earlier result from previousResult, so the dependent
                // index must be parsed first.
                if (dependentId < 0) {
                    userId = convertFormat.getInt("userID", -1);
                    dependentData = null;
                } else {
                    String dependentKey = String.format(locale, "vitalDataIndex%d", Long.valueOf(dependentId));
                    Bundle dependentFormat = analyzer.vitalDataFormats.getBundle(dependentKey);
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
                    int blockSize = OgscMemoryMapAnalyzer.getIntValue(memoryMap,
                            String.format(locale, "data_%d_size", Long.valueOf(indexValue)), -1);
                    if (blockSize < 0) {
                        DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "parseVitalData", "blockSize is undefined");
                    } else if (data.length == blockSize) {
                        Bundle converted = analyzer.convertVitalData(convertFormat, data, userData);
                        if (converted != null) {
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
        // The address must fit in one unsigned byte, because it is sent as a single byte.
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

    /**
     * A command is added to pendingCommands only when submission reports a zero status, so only
     * accepted commands wait for a response. A null command gives result code 2 without touching
     * the device.
     */
    static BaseStats sendWlCommand(CheckMeMeasurements measurements, WlCommand wlCommand) {
        if (wlCommand == null) {
            DebugLog.logError("[OGSC]", measurements.deviceName, "sendWlCommand", "wlCommand is null.");
            return ResultCodes.create(2);
        }

        BaseStats sendResult = ((OhqBleDevice)measurements.device).submitCommand(wlCommand);
        if (sendResult.isZero()) {
            measurements.pendingCommands.add(wlCommand);
        }

        return sendResult;
    }

    static void invokeOnSession(CheckMeMeasurements measurements, Object event, Object[] args) {
        measurements.getOrCreateStateMachine().dispatch(event, null, args);
        String.valueOf(event);
    }

    static int getSettingInfoBlockSize(CheckMeMeasurements measurements, int indexID) {
        Bundle b=measurements.indexInfo;
        String infoStr=String.format(Locale.US, "index_setting_info_block_%d_size", indexID);
        return b.getInt(infoStr);
    }

}
