/*
 * Collects the metrics of one BLE connection session in mutable fields that other code fills in,
 * then turns them into one nested JsonRecord in buildRecord. The nested types are plain holders:
 * ConnectResult and TimeTrace describe the whole session, each Trial holds the counters of one
 * connection attempt kept in trials, and PeripheralInfo describes the remote device. buildRecord
 * reads all of this state and also writes some of it back: trial indexes, the peripheral hash and
 * any unset TimeTrace timestamps. The fields should therefore be filled before buildRecord is
 * called.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Bundle;

import app.util2.BaseStats;
import app.util2.ByteUtils;
import app.util2.DebugLog;
import tracking.ClientRegistry;
import tracking.JsonRecord;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.zip.CRC32;

/**
 * Package-private holder with no constructor logic; every field starts at a zero, empty or freshly
 * allocated default, so buildRecord can run on an untouched instance.
 */
class BleSessionMetrics {
    private static final String logTag = "l";
    /**
     * Final outcome of the session; buildRecord reports mode 0 as "registration" and any other
     * value as "authentication".
     */
    final public class ConnectResult {
        int mode = 0; // registration
        BaseStats result = null;
        String errorState = "";
        int gattStatusCode = 0;
        long gattRetry = 0;
        long advertise = 0;
    }
    /**
     * Session timestamps where 0 means unset; buildRecord subtracts them directly, so all of them
     * must use the same millisecond clock.
     */
    final static class TimeTrace {
        Calendar startTime = null;
        long connectingAt = 0;
        long connectAt = 0;
        long disconnectingAt = 0;
        long disconnectedAt = 0;
    }

    /**
     * Counters for one connection attempt; index is not set by callers but rewritten by
     * buildRecord from the trial's position in trials.
     */
    static final class Trial {
        int index = 0;
        ApiCalls apiCalls = new ApiCalls();
        NotifyEvents notifyEvents = new NotifyEvents();
        TrialTiming timing = new TrialTiming();
        TrialError errors = new TrialError();
        DeviceCounts deviceCounts = new DeviceCounts();

        /**
         * Per-attempt call counts, written unchanged under the "api" key.
         */
        final static class ApiCalls {
            long connectGatt = 0;
            long disconnect = 0;
            long createBond = 0;
            long cancelBond = 0;
            long removeBond = 0;
            long setPairingConfirmation = 0;
            long setPin = 0;
            long setPasskey = 0;
        }

        /**
         * Per-attempt broadcast and event counts, written under the "notify" key.
         */
        final static class NotifyEvents {
            long pairingRequest = 0;
            long bondStateNone = 0;
            long bonding = 0;
            long bonded = 0;
            long aclConnected = 0;
            long aclDisconnected = 0;
            long advertise = 0;
        }

        final static class TrialTiming {
            /**
             * Taken from System.nanoTime, so it is a monotonic uptime value and not wall-clock
             * time. connectedMs starts equal to it, so connectMs stays 0 until connectedMs is
             * updated.
             */
            long createdMs = System.nanoTime() / 1000000;
            long connectedMs = createdMs;
            /**
             * Base for discoverServicesMs, which is reported only when servicesDiscoveredMs is
             * non-zero; for example, a base of 1200 and a discovery time of 1750 give 550.
             */
            long connectBaseMs = 0;
            long servicesDiscoveredMs = 0;
        }

        final static class TrialError {
            /**
             * Any number of codes may be collected, but buildRecord writes out at most the first
             * 100.
             */
            ArrayList<Integer> gattStatusCodes = new ArrayList<>();
            String state = "";
            /**
             * Zero means no error; a non-zero value is written with state as a 16-digit hex
             * string.
             */
            long errorCode = 0;
        }

        final static class DeviceCounts {
            long pairedNum = 0;
            long connectedNum = 0;
        }
    }

    final public static class PeripheralInfo {
        String firmwareRevision = "";
        String softwareRevision = "";
        String deviceName = "";
        /**
         * Combined with the application UUID and reduced to a CRC32 value stored in hash; any
         * earlier value of hash is overwritten by buildRecord.
         */
        String hashSeed = "";
        String hash = "";

        // BT response
        long rssi = 0;
        /**
         * Compared against the BluetoothGatt connection constants; any value other than connected
         * or disconnected is reported as an empty string.
         */
        int connectionState = 0;
        int bondState = 0;

        // app info
        Context context = null;
    }

    /**
     * Both bundles are merged, primary first, so a key present in both takes the value from
     * secondaryExtras.
     */
    Bundle primaryExtras = null;
    Bundle secondaryExtras = null;
    long bootTimeMs = 0;
    int connectCount = 0;
    PeripheralInfo peripheral = new PeripheralInfo();
    ArrayList<Trial> trials = new ArrayList<>();
    Trial currentTrial = null;
    TimeTrace timing = new TimeTrace();
    ConnectResult connectResult = new ConnectResult();

    /**
     * Keys dropped from the merged extras so that they never reach the "param" output.
     */
    ArrayList<String> ignoredKeys = new ArrayList(Arrays.asList("blePinCode"));

    final JsonRecord buildRecord() {
        final JsonRecord brRecord = new JsonRecord();
        final Bundle extras = new Bundle();
        // extras is a new Bundle, so removing keys from it later leaves primaryExtras and
        // secondaryExtras unchanged.
        if (primaryExtras != null) extras.putAll(primaryExtras);
        if (secondaryExtras != null) extras.putAll(secondaryExtras);

        // Make param record and hide ble pin code.
        {
            for (String key : ignoredKeys) extras.remove(key);
            // With nothing left after removal, no "param" key is written at all.
            if (extras.size() > 0) {
                final ArrayList<JsonRecord> param = ByteUtils.bundleToRecords(extras, "key", "value");
                brRecord.putNestedArray(
                        Arrays.asList(param.toArray()).toArray(
                            new JsonRecord[param.size()]
                        ),
                        "param"
                );
            }
        }

        {
            // Make trials record
            final ArrayList<JsonRecord> records = new ArrayList<>();
            for (Trial trial : trials) {
                // Numbering is recomputed on every call from the list position, so the third trial
                // always gets 3.
                trial.index = records.size() + 1; // trial number starts from 1.
                final JsonRecord record = new JsonRecord();
                {
                    record.putLong(trial.index, "id");
                    // API record
                    {
                        final Trial.ApiCalls call = trial.apiCalls;
                        final JsonRecord brCall = new JsonRecord();
                        brCall.putLong(call.connectGatt, "connectGatt");
                        brCall.putLong(call.disconnect, "disconnect");
                        brCall.putLong(call.createBond, "createBond");
                        brCall.putLong(call.cancelBond, "cancelBond");
                        brCall.putLong(call.removeBond, "removeBond");
                        brCall.putLong(call.setPairingConfirmation, "setPairingConfirmation");
                        brCall.putLong(call.setPin, "setPin");
                        brCall.putLong(call.setPasskey, "setPasskey");
                        record.putNested(brCall, "api");
                    }

                    // Notify Events
                    {
                        final Trial.NotifyEvents events = trial.notifyEvents;
                        final JsonRecord brEvents = new JsonRecord();
                        brEvents.putLong(events.pairingRequest, "pairingRequest");
                        brEvents.putLong(events.bondStateNone, "bondStateNone");
                        brEvents.putLong(events.bonding, "bonding");
                        brEvents.putLong(events.bonded, "bonded");
                        brEvents.putLong(events.aclConnected, "aclConnected");
                        brEvents.putLong(events.aclDisconnected, "aclDisconnected");
                        brEvents.putLong(events.advertise, "advatise");
                        record.putNested(brEvents, "notify");
                    }

                    // Event Duration
                    {
                        final Trial.TrialTiming times = trial.timing;
                        final JsonRecord brTimes = new JsonRecord();
                        // For example, a trial created at 1000 and connected at 1350 reports
                        // connectMs 350.
                        brTimes.putLong(times.connectedMs - times.createdMs, "connectMs");
                        if (times.servicesDiscoveredMs != 0) {
                            brTimes.putLong(times.servicesDiscoveredMs - times.connectBaseMs, "discoverServicesMs");
                        }
                        record.putNested(brTimes, "time");
                    }

                    // Error
                    {
                        final Trial.TrialError errors = trial.errors;
                        final JsonRecord brErrors = new JsonRecord();
                        if (errors.gattStatusCodes.size() > 0) {
                            // The array is capped at 100 entries, so 150 recorded codes produce an
                            // array of 100 and the loop stops at the same bound.
                            final int[] codes = new int[Math.min(errors.gattStatusCodes.size(), 100)];

                            for (int i = 0; (i < errors.gattStatusCodes.size()) && (i < 100); i++) {
                                codes[i] = errors.gattStatusCodes.get(i);
                            }
                            // Stored as a raw int array in params rather than through a typed put
                            // method.
                            brErrors.params.put("gattStatusCodes", codes);
                        }
                        if (errors.errorCode != 0) {
                            // An errorCode of 31 is written as "0x000000000000001f".
                            brErrors.putString(String.format("0x%016x", errors.errorCode), "errorCode");
                            brErrors.putString(errors.state, "state");
                        }
                        record.putNested(brErrors, "error");
                    }

                    // Device Counts
                    {
                        final Trial.DeviceCounts cnts = trial.deviceCounts;
                        final JsonRecord brCnts = new JsonRecord();
                        brCnts.putLong(cnts.pairedNum, "pairedNum");
                        brCnts.putLong(cnts.connectedNum, "connectedNum");
                        record.putNested(brCnts, "device");
                    }
                }

                records.add(record);
            }
            if (records.size() > 0) {
                brRecord.putNestedArray(
                    Arrays.asList(records.toArray()).toArray(
                        new JsonRecord[records.size()]
                    ),
                    "trials"
                );
            }
        }

        // Fixed format version written with every record.
        brRecord.putString("007_000_00002", "version");
        brRecord.putLong(bootTimeMs, "bootMs");
        brRecord.putLong(connectCount, "connectCnt");
        {
            final PeripheralInfo device = peripheral;
            final JsonRecord brDevice = new JsonRecord();
            String bondStr = "";
            {
                // Bond states other than these three constants leave bondStr empty.
                if (device.bondState == BluetoothDevice.BOND_BONDED) bondStr = "Bonded";
                else if (device.bondState == BluetoothDevice.BOND_BONDING) bondStr = "Bonding";
                else if (device.bondState == BluetoothDevice.BOND_NONE) bondStr = "None";
            }
            String connectionStr = "";
            {
                if (device.connectionState == BluetoothGatt.STATE_CONNECTED) connectionStr = "Connect";
                else if (device.connectionState == BluetoothGatt.STATE_DISCONNECTED) connectionStr = "Disconnect";
            }

            // Hash the seed together with the app uuid.
            {
                // The seed string is appended to the application UUID and encoded as UTF-8 before
                // hashing. If that encoding is rejected, the platform default charset is used
                // instead.
                CRC32 crc = new CRC32();
                {
                    byte[] plain = null;
                    try {
                        plain = (device.hashSeed + ClientRegistry.getApplicationUuid(device.context)).getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        plain = (device.hashSeed + ClientRegistry.getApplicationUuid(device.context)).getBytes();
                    }
                    crc.update(plain, 0, plain.length);
                }
                // The CRC32 value fits in 32 bits, so the hash is always "0x" followed by eight
                // hex digits. It is also stored back into peripheral.
                device.hash = String.format("0x%08x", crc.getValue());
            }
            {
                brDevice.putString(device.firmwareRevision, "firmwareRevision");
                brDevice.putString(device.softwareRevision, "softwareRevision");
                brDevice.putString(device.deviceName, "deviceName");
                brDevice.putString(device.hash, "hash");
                brDevice.putLong(device.rssi, "rssi");
                brDevice.putString(connectionStr, "connectionState");
                brDevice.putString(bondStr, "bondState");
                // Logs the bond state that was written, for checking the output.
                DebugLog.logStatus("[BLE]", logTag, "makeBQRecord", "ble.peripheral.bondState is ", bondStr, ".");
            }
            brRecord.putNested(brDevice, "peripheral");
        }
        {
            final JsonRecord brTime = new JsonRecord();
            final TimeTrace time = timing; // copy to local variable
            {
                // Without a start time the record simply has no "timestamp" key.
                if (time.startTime != null) {
                    brTime.putDate(time.startTime, "timestamp");
                }
                // totalMs is written only when both ends are known; the three phase durations
                // below are always written.
                if (time.disconnectedAt != 0 && time.connectingAt != 0) {
                    brTime.putLong(time.disconnectedAt - time.connectingAt, "totalMs");
                }
                // Fill unset timestamps from the next later one.
                if (time.disconnectingAt == 0) time.disconnectingAt = time.disconnectedAt;
                // time refers to the same TimeTrace as timing, so these fills remain after the
                // call. Filling from the latest field back lets one known value cover several
                // gaps. For example, connectingAt 100 and disconnectedAt 500 with the other two at
                // 0 give connectingMs 400, connectMs 0 and disconnectingMs 0. If all four are 0,
                // every duration is 0.
                if (time.connectAt == 0) time.connectAt = time.disconnectingAt;
                if (time.connectingAt == 0) time.connectingAt = time.connectAt;

                brTime.putLong(time.connectAt - time.connectingAt, "connectingMs");
                brTime.putLong(time.disconnectingAt - time.connectAt, "connectMs");
                brTime.putLong(time.disconnectedAt - time.disconnectingAt, "disconnectingMs");

            }
            brRecord.putNested(brTime, "time");
        }
        {
            final ConnectResult connect = connectResult;
            final JsonRecord brConnResult = new JsonRecord();
            {
                final String status;
                {
                    // A missing result counts as an error, as does any non-zero result.
                    if (connect.result == null || !connect.result.isZero()) status = "error";
                    else status = "success";
                }

                final String mode;
                {
                    if (connect.mode == 0) mode = "registration";
                    else mode = "authentication";
                }

                // Formatted as 16 hex digits when a result exists; it is used only inside the
                // error branch below.
                final String code = connect.result != null ?String.format("0x%016x", connect.result.getValue()) : "";
                brConnResult.putString(mode, "connectMode");
                DebugLog.logStatus("[BLE]", logTag, "makeBQRecord", "ble.result.connectMode is ", mode, ".");
                brConnResult.putString(status, "status");
                // A null result yields status "error" but no errorCode, errorState or
                // gattStatusCode, because those fields are written only for a present, non-zero
                // result.
                if (connect.result != null && !connect.result.isZero()) {
                    brConnResult.putString(code, "errorCode");
                    DebugLog.logStatus("[BLE]", logTag, "makeBQRecord", "ble.result.errorCode is ", code, ".");
                    brConnResult.putString(connect.errorState, "errorState");
                    DebugLog.logStatus("[BLE]", logTag, "makeBQRecord", "ble.result.errorState is ", connect.errorState, ".");
                    brConnResult.putLong(connect.gattStatusCode, "gattStatusCode");
                }
                brConnResult.putLong(connect.gattRetry, "gattRetry");
                // Counts every trial in the list, including those without any recorded activity.
                brConnResult.putLong(trials.size(), "trialCount");

                brConnResult.putLong(connect.advertise, "advertise");
            }
            brRecord.putNested(brConnResult, "result");
        }

        // The record holds param (when non-empty), trials (when any), version, bootMs, connectCnt,
        // peripheral, time and result.
        return brRecord;
    }
}
