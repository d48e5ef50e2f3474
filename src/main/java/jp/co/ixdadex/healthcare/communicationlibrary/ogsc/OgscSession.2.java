package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import app.callback.ProgressCallback;
import app.callback.RawDataCallback;
import app.callback.ResultCallback;
import app.callback.StatusCallback;
import app.event.ErrorCallback;
import app.handler.EventNotifier;
import app.handler.ResponseHandler;
import app.handler.SequenceHandler;
import app.handler.SettingResponseHandler;
import app.util2.ByteUtils;
import app.util2.DebugLog;
import app.util2.SessionMonitor;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBlockCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleDeviceConnection;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDeviceConnection;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSendCommand;
import statemachine.ActivityState;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * Session with one spot-check device over an OHQ connection. It keeps the capability, index and
 * setting bundles read from the device, and builds the block commands written back to it.
 */
public class OgscSession implements SpotCheckDevice, app.listener.ConnectionCallback, app.listener.DeviceStateListener, app.listener.DeviceDetailsListener, app.listener.OhqEventListener {
    private static final String TAG = OgscSession.class.getSimpleName();
    private Handler handler;
    String deviceName;
    private SessionMonitor sessionMonitor;
    OhqDeviceConnection connection;
    OgscMemoryMapAnalyzer memoryMapAnalyzer;
    private SharedPreferences preferences;
    Bundle capabilityBundle;
    Bundle indexInfo;
    private ArrayList<OhqSendCommand> sendCommands;
    private byte[] lastResponseData;
    private String sessionId;
    private boolean notificationsPending;
    private byte[] indexData;
    private Bundle settingInfo;
    private byte[] savedIndexData;
    private Bundle updateSettingInfo;
    private TimeSettingRequest timeSettingRequest;
    private Calendar adjustedSettingTime;
    private long settingReadNanos;
    private Bundle deviceBundle;
    private boolean ascendingOrder;
    private Bundle vitalDataIndexBinaries;
    private Bundle parsedVitalData;
    private Calendar communicationStartTime;
    private ArrayList<OgscDeviceRecord> dataRecords;
    private ArrayList<OhqBlockCommand> settingCommands;
    private int settingCommandsCrc;
    private RawDataCallback rawDataCallback;
    private ResultCallback resultCallback;
    private ProgressCallback progressCallback;
    private StatusCallback statusCallback;
    private ErrorCallback errorCallback;
    private ResponseHandler productIndexHandler;
    private ResponseHandler vitalDataIndexHandler;
    private ResponseHandler vitalDataHandler;
    private ResponseHandler settingIndexHandler;
    private ResponseHandler settingDataHandler;
    private SettingResponseHandler deviceSettingHandler;
    private ResponseHandler timeSettingHandler;
    private ResponseHandler notificationSettingHandler;
    private ResponseHandler taskCommandHandler;
    private SettingResponseHandler indexUpdateHandler;
    private ResponseHandler disconnectHandler;
    private SequenceHandler sequenceHandler;
    private ActivityState stateMachine;
    private EventNotifier eventNotifier;

    /**
     * Passes the event to the session's dispatcher together with the session's notifier. The
     * trailing String.valueOf result is discarded.
     */
    static void dispatchEvent(OgscSession session, Object event, Object[] args) {
        session.getEventDispatcher().dispatch(event, session.eventNotifier, args);
        String.valueOf(event);
    }

    static Bundle getIndexInfo(OgscSession session) {
        return session.indexInfo;
    }

    /**
     * Posting is skipped silently when no handler is attached, so the runnable is dropped rather
     * than run on the caller's thread.
     */
    static void postToHandler(OgscSession session, Runnable runnable) {
        Handler sessionHandler = session.handler;
        if (sessionHandler != null) {
            sessionHandler.post(runnable);
        }
    }

    /**
     * A null payload produces no notification. Otherwise the raw bytes go out with status 0, the
     * communication start time and the current time, on the session handler.
     */
    static void notifyRawData(OgscSession session, byte[] data) {
        if (data == null) {
            return;
        }
        RawDataResult result = new RawDataResult(0, data, session.communicationStartTime, Calendar.getInstance());
        RawDataCallback callback = session.rawDataCallback;
        RawDataNotifyTask task = new RawDataNotifyTask(session, callback, result);
        Handler sessionHandler = session.handler;
        if (sessionHandler != null) {
            sessionHandler.post(task);
        }
    }

    /**
     * Parses a hex string and stores it under the string itself as key. A negative result or a
     * parse failure stores Integer.MAX_VALUE as a sentinel. Only a non-negative parse returns
     * true; non-string input stores nothing.
     */
    private boolean putUIntWithDefinitionValue(Object value, Bundle bundle) {
        boolean isString = value instanceof String;
        boolean stored = true;
        if (isString) {
            String text = (String) value;
            try {
                // Radix 16, so "1A" gives 26. Values above 0x7FFFFFFF throw and fall into the
                // MAX_VALUE branch.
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
     * Returns a copy of the index data, never the caller's array. Null, empty or odd-length input
     * returns null, because the byte swap works on whole 16-bit words.
     */
    static byte[] convertIndexData(OgscSession session, byte[] data) {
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
            if (session.memoryMapAnalyzer.equipmentDefinition.getInt("reverseSendData", 0) == 1) {
                // Example: {0x12, 0x34, 0x56, 0x78} becomes {0x34, 0x12, 0x78, 0x56}. The source
                // array is read, so swapped bytes are never read back.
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
     * Returns one fixed-size block of the index binary, or null when the binary is absent or the
     * block would run past its end.
     */
    private byte[] getBlockBinaryWithIndexId(int indexId, int blockIndex) {
        // Block size comes from "data_<indexId>_size". Block n starts at n * size.
        int blockSize = indexInfo.getInt(String.format(Locale.US, "data_%d_size", Integer.valueOf(indexId)));
        int offset = blockIndex * blockSize;
        byte[] indexBinary;
        synchronized (vitalDataIndexBinaries) {
            indexBinary = vitalDataIndexBinaries.getByteArray(Integer.toString(indexId));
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
                // In descending order blocks are counted from the end. With a 40-byte binary and
                // 10-byte blocks, block 0 is bytes 30..39 and block 1 is bytes 20..29.
                System.arraycopy(indexBinary, indexBinary.length - offset - blockSize, block, 0, blockSize);
            }
            return block;
        }
        return null;
    }

    /**
     * Builds the full notification-setting write list. Any failure returns an empty list rather
     * than a partial one, so callers never send half a table.
     */
    static ArrayList<OhqBlockCommand> createNotificationSettingCommandList(OgscSession session) {
        ArrayList<OhqBlockCommand> emptyList = new ArrayList<>();
        ArrayList<OhqBlockCommand> commands = new ArrayList<>();
        for (int i = 0; i < session.dataRecords.size(); i++) {
            // Each record takes five consecutive index IDs from 131. Record 0 uses 132 and 133 for
            // the identifier, 134 for the category and 135 for the text. Record 1 starts at 136.
            int baseIndexId = i * 5 + 131;
            OgscDeviceRecord record = session.dataRecords.get(i);
            ArrayList<OhqBlockCommand> identifierCommands = new ArrayList<>();
            identifier: {
                if (record != null && baseIndexId >= 0) {
                    // A record whose ID is zero or negative is written as a single zero byte, so
                    // its identifier blocks are all zeros.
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
                    // The identifier fills two 16-byte blocks. Only the first carries the ASCII
                    // digits; the second is always sent as zeros. Digit strings longer than 16
                    // bytes would overflow the arraycopy.
                    byte[] firstPart = new byte[16];
                    byte[] secondPart = new byte[16];
                    System.arraycopy(idBytes, 0, firstPart, 0, idBytes.length);
                    OhqBlockCommand firstCommand = session.createBlockSendCommand(baseIndexId + 1, firstPart);
                    OhqBlockCommand secondCommand = session.createBlockSendCommand(baseIndexId + 2, secondPart);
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
            OhqBlockCommand priorityTextCommand = null;
            OhqBlockCommand categoryCommand;
            if (record != null && categoryIndexId >= 0) {
                categoryCommand = session.createBlockSendCommand(categoryIndexId, new byte[]{record.getCategory()});
            } else {
                DebugLog.logError("[OGSC]", session.deviceName, "createSetCategoryCommand", "argument is illegal");
                categoryCommand = null;
            }
            if (categoryCommand == null) {
                DebugLog.logError("[OGSC]", session.deviceName, "createNotificationSettingCommandList", "fail create command of category.");
                return emptyList;
            }
            commands.add(categoryCommand);
            // baseIndexId now points at the fourth ID of the record (base + 4), used for the
            // priority text.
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
                    // The device name is zero-padded to 16 bytes. Names over 16 ASCII bytes would
                    // make the arraycopy throw.
                    byte[] textBlock = new byte[16];
                    if (textBytes.length != 0) {
                        System.arraycopy(textBytes, 0, textBlock, 0, textBytes.length);
                    }
                    priorityTextCommand = session.createBlockSendCommand(baseIndexId, textBlock);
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
        // Table info (ID 129) is always written as two zero bytes, after every per-record block.
        OhqBlockCommand tableInfoCommand = session.createBlockSendCommand(129, new byte[]{0, 0});
        if (tableInfoCommand == null) {
            DebugLog.logError("[OGSC]", session.deviceName, "createNotificationSettingCommandList", "fail create command of tableInfo.");
            return emptyList;
        }
        commands.add(tableInfoCommand);
        int enableBits = 0;
        // Bit i enables notifications for record i, so records 0 and 2 enabled give 0b101 = 5. The
        // value is sent as a little-endian short, so only the first 16 records can be represented.
        // A null enabled flag would throw here.
        for (int i = 0; i < session.dataRecords.size(); i++) {
            enableBits += (session.dataRecords.get(i).getEnabled().booleanValue() ? 1 : 0) << i;
        }
        OhqBlockCommand notifyEnableCommand = session.createBlockSendCommand(130, ByteUtils.shortToBytes(enableBits, ByteUtils.ByteOrder.LITTLE_ENDIAN));
        if (notifyEnableCommand == null) {
            DebugLog.logError("[OGSC]", session.deviceName, "createNotificationSettingCommandList", "fail create command of notifyEnable.");
            return emptyList;
        }
        commands.add(notifyEnableCommand);
        return commands;
    }

    /**
     * Concatenates the serialized setting commands in list order and stores the CRC of that byte
     * stream. Reordering or changing the commands changes the result.
     */
    static void calculateSettingCommandsCrc(OgscSession session) {
        int i = 0;
        session.settingCommandsCrc = 0;
        int totalLength = 0;
        for (OhqBlockCommand command : session.settingCommands) {
            totalLength += command.getBytes().length;
        }
        byte[] data = new byte[totalLength];
        int offset = 0;
        for (OhqBlockCommand command : session.settingCommands) {
            byte[] commandBytes = command.getBytes();
            System.arraycopy(commandBytes, 0, data, offset, commandBytes.length);
            offset += commandBytes.length;
        }
        // CRC-16/CCITT (polynomial 0x1021, initial value 0xFFFF), computed byte by byte
        int crc = 65535;
        for (; i < totalLength; i++) {
            // Swaps the CRC's high and low bytes, then XORs in the next data byte. The following
            // three lines apply the polynomial without a lookup table.
            int value = (crc << 8 & 0xff00 | crc >> 8 & 0xff) ^ data[i] & 0xff;
            int shifted = value ^ (value & 0xff) >> 4;
            int mixed = shifted ^ shifted << 12 & 0xf000;
            crc = mixed ^ (mixed & 0xff) << 5 & 0xffe0;
        }
        session.settingCommandsCrc = crc;
    }

    /**
     * Number of payload bytes one read frame can carry: the smaller of the link's frame limit and
     * the device's read frame length, minus response header and check bytes.
     */
    static int getReadableDataSize(OgscSession session, int indexId) {
        Bundle info = session.indexInfo;
        int headerSize = info.getInt("data_response_header_size");
        int checkSize = info.getInt("data_response_check_size");
        int bodySize = Math.min(((OhqBleDeviceConnection) session.connection).getMaxFrameLength(),
                session.capabilityBundle.getInt("single_access_read_frame_length")) - (headerSize + checkSize);
        if (session.capabilityBundle.getBoolean("split_vital_block_support")) {
            return bodySize;
        }
        int dataSize = info.getInt(String.format(Locale.US, "data_%d_size", Integer.valueOf(indexId)));
        // Without split support, a missing or non-positive block size returns -1 instead of
        // dividing by zero.
        if (dataSize <= 0) {
            return -1;
        }
        // Without split support only whole data blocks fit into one frame
        return bodySize - bodySize % dataSize;
    }

    /**
     * Builds the time string to write and decides whether the write is needed. The outcome is
     * recorded through setUpdateRequired on the request and, when writing, as setting 0x100e of
     * block 0 in updateSettingInfo.
     */
    static void prepareTimeSetting(OgscSession session) {
        String timeString;
        if (session.capabilityBundle.getBoolean("adjust_updateTime_support")) {
            Calendar date = session.timeSettingRequest.getDate();
            SharedPreferences sessionPreferences = session.preferences;
            // The send-delay offset defaults to 1000 ms. When stored history exists, it is the
            // average of up to five non-negative "time_setting_diff_n" values, capped at 5000 ms.
            // A negative or missing entry ends the scan.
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
                    // The sum is kept in an int, so very large stored differences would wrap.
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
                // Adds the offset in milliseconds, then one more second (Calendar.MILLISECOND and
                // Calendar.SECOND), to make up for transfer time.
                adjusted.add(14, offsetMsec);
                adjusted.add(13, 1);
                // Format is yyyyMMddHHmmss. Calendar.MONTH is zero-based, hence the +1. For
                // example, 2 March, 09:05:07 becomes "...0302090507" after the year.
                timeString = String.format(Locale.US, "%1$04d%2$02d%3$02d%4$02d%5$02d%6$02d", Integer.valueOf(adjusted.get(1)),
                        Integer.valueOf(adjusted.get(2) + 1), Integer.valueOf(adjusted.get(5)),
                        Integer.valueOf(adjusted.get(11)), Integer.valueOf(adjusted.get(12)),
                        Integer.valueOf(adjusted.get(13)));
                session.adjustedSettingTime = adjusted;
            } else {
                DebugLog.logError("[OGSC]", session.deviceName, "getTimeStringWithDateOffsetMsec", "date error");
                timeString = null;
            }
        } else {
            Calendar date = session.timeSettingRequest.getDate();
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
        if (session.settingInfo.containsKey("0")) {
            settingBlock = session.settingInfo.getBundle("0");
        } else {
            settingBlock = null;
        }
        Bundle currentTimeBundle;
        if (settingBlock == null) {
            DebugLog.logError("[OGSC]", session.deviceName, "getNowDateFromEquipmentSettingInfo", "settingInfo error");
            currentTimeBundle = null;
        } else {
            // 0x1001 holds the time currently on the device, and 0x100e is where the new time is
            // written.
            String key = Integer.toHexString(4097);
            currentTimeBundle = settingBlock.containsKey(key) ? settingBlock.getBundle(key) : null;
        }
        Bundle firstBlock = session.settingInfo.getBundle("0");
        Bundle forceBundle;
        int forceUpdate;
        // A value of 1 in setting "f" of block 0 forces the write, bypassing the rule checks.
        if (firstBlock != null && (forceBundle = firstBlock.getBundle("f")) != null) {
            forceUpdate = getIntFromBundle(forceBundle, "data", 0);
        } else {
            forceUpdate = 0;
        }
        // 0: write the new time, 1: skip the update, other values: finish without writing
        int updateDecision;
        decision: {
            if (1 != forceUpdate) {
                long nanoTime = System.nanoTime();
                long readNanos = session.settingReadNanos;
                long elapsedSec;
                // Elapsed time since the settings were read, in whole seconds. It is clamped to 0
                // if the nano clock did not advance.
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
                    // Rule 0 always writes. Rules 1 and 2 use a 600 s threshold, rule 3 uses 60 s
                    // and rule 4 uses 30 s. Any other rule skips the update.
                    int rule = analyzer.equipmentDefinition.getInt("timeUpdateRule", 0);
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
                            // With no current-time setting the current time is "", which is passed
                            // to parseDate. A setting without "data" falls back to the new time
                            // itself, giving a zero difference.
                            String currentTime = currentTimeBundle != null ? currentTimeBundle.getString("data", newTime) : "";
                            Date newDate = OgscMemoryMapAnalyzer.parseDate(newTime);
                            Date currentDate = OgscMemoryMapAnalyzer.parseDate(currentTime);
                            if (newDate == null) {
                                DebugLog.logError("[OGSC]", "OGSCMemoryMapAnalyzer", "canUpdateDateRule",
                                        "fromFormatNewDate is null");
                                updateDecision = 1;
                            } else {
                                long diffMsec;
                                if (currentDate != null) {
                                    // The device clock is advanced by the elapsed seconds, so it
                                    // is compared with the new time as of now.
                                    currentDate = new Date(elapsedSec * 1000L + currentDate.getTime());
                                    diffMsec = Math.abs(newDate.getTime() - currentDate.getTime());
                                } else {
                                    diffMsec = 0L;
                                }
                                long diffSec = diffMsec / 1000L;
                                if (currentDate == null) {
                                    // When the device time cannot be parsed, only rule 1 still
                                    // writes.
                                    if (rule == 1) {
                                        updateDecision = 0;
                                    } else {
                                        updateDecision = 1;
                                    }
                                } else if (rule == 4) {
                                    // Rule 4 writes whenever the drift exceeds 30 s. Otherwise the
                                    // decision stays 2, which finishes without writing.
                                    if (diffSec > thresholdSec) {
                                        updateDecision = 0;
                                    }
                                } else {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                                    boolean sameDay = format.format(newDate).equals(format.format(currentDate));
                                    if (diffSec > thresholdSec) {
                                        // Rules 1 to 3 write a drift beyond the threshold only if
                                        // both times fall on the same calendar day, or the drift
                                        // is at least a day. A smaller drift that crosses midnight
                                        // is skipped.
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
        // Decision 2 falls through to setUpdateRequired(true) without adding the new time to
        // updateSettingInfo.
        if (updateDecision != 0) {
            if (updateDecision == 1) {
                session.timeSettingRequest.setUpdateRequired(false);
                return;
            }
        } else {
            String key = Integer.toHexString(4110);
            Bundle updateInfo = session.updateSettingInfo;
            if (updateInfo != null) {
                Bundle updateBlock = updateInfo.getBundle("0");
                Bundle newUpdateBlock;
                if (updateBlock != null) {
                    // Block 0 is cloned before adding the time, so the bundle it came from is not
                    // modified in place.
                    newUpdateBlock = (Bundle) updateBlock.clone();
                } else {
                    newUpdateBlock = new Bundle();
                }
                newUpdateBlock.putBundle(key, newTimeBundle);
                session.updateSettingInfo.putBundle("0", newUpdateBlock);
            }
        }
        session.timeSettingRequest.setUpdateRequired(true);
    }

    /**
     * Returns the next unparsed block for this index followed by its sub-blocks. It returns null
     * when no block is left or sub-blocks cannot be built. The lock on parsedVitalData keeps the
     * parsed count steady while the block is chosen.
     */
    static ArrayList<VitalDataBlock> getUnparsedBlocks(OgscSession session, int indexId) {
        ArrayList<VitalDataBlock> blocks = new ArrayList<>();
        synchronized (session.parsedVitalData) {
            ArrayList<Parcelable> parsedList = session.parsedVitalData.getParcelableArrayList(Integer.toString(indexId));
            int parsedCount;
            if (parsedList != null) {
                parsedCount = parsedList.size();
            } else {
                parsedCount = 0;
            }
            byte[] blockBinary = session.getBlockBinaryWithIndexId(indexId, parsedCount);
            if (blockBinary != null) {
                VitalDataBlock block = new VitalDataBlock();
                block.data = blockBinary;
                block.indexId = indexId;
                block.unsentCount = session.getUnsentNum(indexId, session.indexData);
                // Block numbers are one-based, while parsedCount is the zero-based position of the
                // next block.
                block.blockNumber = parsedCount + 1;
                blocks.add(block);
                ArrayList<VitalDataBlock> subBlocks = session.getSubVitalDataBlocks(indexId, parsedCount);
                if (subBlocks != null) {
                    blocks.addAll(subBlocks);
                    return blocks;
                }
                DebugLog.logError("[OGSC]", session.deviceName, "getUnParsedBlocks", "subVitalDataBlocks is null");
            }
            return null;
        }
    }

    static OhqSendCommand createTaskCommand(OgscSession session, byte[] taskData) {
        if (taskData == null) {
            DebugLog.logError("[OGSC]", session.deviceName, "createTaskCommand", "taskCommand binary is null.");
            return null;
        }
        // The command type defaults to 5 when the capability does not define it.
        int commandType = session.getCapabilityInt("func_SINGLE_TASK_command", 5);
        OhqSendCommand command = new OhqSendCommand(commandType,
                session.capabilityBundle.getInt("ogscWlCommandSendRetryCount"));
        command.setData(taskData);
        return command;
    }

    /**
     * Lists the setting block IDs to update, in order: block 0 first, then the required blocks,
     * then each optional block whose bytes differ between the saved and current index data.
     * Duplicates are removed, keeping first positions.
     */
    static ArrayList<Integer> getUpdateBlockIds(OgscSession session) {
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
                // The byte address is the block's word offset times the word size, plus the size
                // of the unsent pointer. For offset 4 with 2-byte words and a 2-byte pointer, that
                // gives address 10.
                int address = info.getInt(String.format(locale, "index_setting_info_block_%d_address_offset",
                        Integer.valueOf(blockId))) * info.getInt("word_size_in_bytes")
                        + info.getInt("index_setting_pointer_unsend_size");
                // The last two bytes of each block are left out of the comparison.
                int compareSize = blockSize - 2;
                byte[] saved = session.savedIndexData;
                byte[] current = session.indexData;
                int matched;
                // Missing data, a bad address or a range past either array counts as a mismatch,
                // so the block is updated rather than skipped.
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
}
