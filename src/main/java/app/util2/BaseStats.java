/*
 * Holds a 64-bit status value whose low 32 bits are a code and whose high 32 bits carry a detail
 * code, with an optional parent so toString can print a chain. Subclasses can override
 * transformValue to adjust input: setValue and the two-argument constructor pass through it, while
 * the one-argument constructor stores its value unchanged. The tracking and event methods here are
 * defaults. Three of them log a "not support" warning through DebugLog, checkEvent answers false
 * and handleEvent does nothing.
 */
package app.util2;

import android.content.Context;

import app.text.StringHelper;
import tracking.JsonRecord;

import java.util.ArrayList;
import java.util.Locale;

public class BaseStats {
    protected long value = 0;
    private BaseStats parent = null;
    protected Context context = null;
    protected static String TAG = "e";

    public BaseStats() {

    }

    public BaseStats(long value) {
        this.value = value;
    }

    public BaseStats(long mask, int mode) {
        this.value = transformValue(mask | mode);
    }

    protected long transformValue(long value) {
        return value;
    }

    public long getValue() {
        return this.value;
    }

    public boolean isZero() {
        // Only the code half is tested, so a value that carries just a detail code, such as
        // 0x500000000, still counts as zero.
        return (value & 0xFFFFFFFFL) == 0;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setValue(long value) {
        this.value = transformValue(value);
    }

    public void setParent(BaseStats parent) {
        this.parent = parent;
    }

    public boolean checkEvent(String category, String action, String label, int value) {
        return false;
    }

    public void sendBigQuery(String appName, String appVersion, String analyticsId, String clientId, String eventJson) {
        DebugLog.logWarning("[UTIL]", TAG, "sendBigQuery", "not support");
    }

    public void handleEvent(JsonRecord record, String label) {
        return;
    }

    public void setTrackingTable(String projectId, String dataSet, String table, int maxRecords) {
        DebugLog.logWarning("[UTIL]", TAG, "setTrackingTable", "not support");
    }

    public void setTrackingKeys(String projectId, String dataSet, String table, String key, String secret) {
        DebugLog.logWarning("[UTIL]", TAG, "setTrackingKeys", "not support");
    }

    @Override
    public String toString() {
        String str = String.format(Locale.US, "0x%x", this.value);
        if (parent != null) {
            // This recurses through the parent's toString, giving for example "0x12 < 0x7" for a
            // two-level chain.
            str = StringHelper.newBuilderWithTwo(str, " < ").append(parent).toString();
        }
        return str;
    }

    protected static ArrayList<Long> pendingIds = new ArrayList<Long>();

    /**
     * The code: the low 32 bits of the value (the high bits hold its category or detail).
     */
    public int getCode() {
        // Codes of 0x80000000 and above come back negative after the int cast.
        return (int) (value & 0xFFFFFFFFL);
    }

    /**
     * Puts a detail code in the high 32 bits, keeping the code.
     */
    public void setDetailCode(int detailCode) {
        // Any earlier high bits are dropped: value 0x300000012 with detail code 5 becomes
        // 0x500000012.
        this.value = ((long) detailCode << 32) | (value & 0xFFFFFFFFL);
    }
}
