/*
 * Holds the fields of one OGSC communication log and flattens them into a JsonRecord through
 * toBqRecord. The fields are package-private with empty defaults. toBqRecord writes extras as a
 * key/value array, enum ordinals, device name, cancel flag, a hex error code, transfer mode and a
 * nested monitor record of parity and checksum errors, and logs most values as it goes.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import tracking.JsonRecord;
import pattern.CommunicationPattern;
import pattern.ConnectionPattern;
import app.util2.ByteUtils;
import app.util2.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;

class OgscLogRecord
{
    /** for debug */
    private static final String TAG = "k";

    String version = "";
    ConnectionPattern parameterSet1 = null;
    CommunicationPattern parameterSet2 = null;
    String deviceName = "";
    boolean cancel = false;
    long errorCodeValue = 0;
    String errorCode = "";
    MonitorInfo monitor = new MonitorInfo();
    String transferMode = "";
    Bundle extras = null;

    /**
     * Builds a new record on each call. The two ogsc keys are removed from a copy, so the extras
     * bundle itself is left unchanged.
     */
    final JsonRecord toBqRecord()
    {
        final String LOG_TAG = "makeBQRecord";
        JsonRecord bqRecord = new JsonRecord();
        Bundle extrasBundle = new Bundle();
        if (null != extras)
        {
            extrasBundle.putAll(extras);

            extrasBundle.remove("ogscEquipmentDefinitionInfo");
            extrasBundle.remove("ogscGACustomDimensionInfo");
        }
        // With no extras, or only the two removed keys, no param entry is written.
        if (extrasBundle.size() > 0)
        {
            // convert to JSON array
            // "param":[{key:***, value:***},...,]
            ArrayList<JsonRecord> arrayList = ByteUtils.bundleToRecords(extrasBundle, "key", "value");

            JsonRecord[] objects = Arrays.asList(arrayList.toArray()).toArray(new JsonRecord[arrayList.size()]);
            bqRecord.putNestedArray(objects, "param");
        }
        bqRecord.putString(version, "version");
        if (null != parameterSet1)
        {
            // The record stores ordinals, so reordering the ConnectionPattern or
            // CommunicationPattern constants changes the logged numbers. A null pattern leaves its
            // key out.
            bqRecord.putLong(parameterSet1.ordinal(), "param1");
            DebugLog.logStatus("[OGSC]", TAG, LOG_TAG, "mParameterSet1 is ", parameterSet1.ordinal(), ".");
        }
        if (null != parameterSet2)
        {
            bqRecord.putLong(parameterSet2.ordinal(), "param2");
            DebugLog.logStatus("[OGSC]", TAG, LOG_TAG, "mParameterSet2 is ", parameterSet2.ordinal(), ".");
        }
        bqRecord.putString(deviceName, "deviceName");
        DebugLog.logStatus("[OGSC]", TAG, LOG_TAG, "ogsc.deviceName is ", deviceName, ".");
        bqRecord.params.put("cancel", cancel);
        DebugLog.logStatus("[OGSC]", TAG, LOG_TAG, "ogsc.cancel is ", cancel, ".");
        // Replaces the errorCode field with errorCodeValue as 16 zero-padded hex digits. For
        // example, 255 gives 0x00000000000000ff and -1 gives 0xffffffffffffffff.
        errorCode = String.format("0x%016x", errorCodeValue);
        bqRecord.putString(errorCode, "errorCode");
        DebugLog.logStatus("[OGSC]", TAG, LOG_TAG, "ogsc.errorCode is ", errorCode, ".");
        bqRecord.putNested(monitor.toBqRecord(), "monitor");
        bqRecord.putString(transferMode, "transferMode");
        DebugLog.logStatus("[OGSC]", TAG, LOG_TAG, "ogsc.transferMode is ", transferMode, ".");

        return bqRecord;
    }

    /**
     * Per-session error counters. The checksum entries are written as a String array under
     * checkSumErrorBinary.
     */
    static final class MonitorInfo
    {
        long parityErrorCount = 0;
        String parityErrorBinary = "";
        long checkSumErrorCount = 0;
        ArrayList<String> checkSumErrorList = new  ArrayList<String>();

        final JsonRecord toBqRecord()
        {
            JsonRecord record = new JsonRecord();
            record.putLong(parityErrorCount, "parityError");
            record.putString(parityErrorBinary, "parityErrorBinary");
            record.putLong(checkSumErrorCount, "checkSumError");

            String[] checkSumErrors = checkSumErrorList.toArray(new String[checkSumErrorList.size()]);
            record.params.put("checkSumErrorBinary", checkSumErrors);
            return record;
        }

    }
}
