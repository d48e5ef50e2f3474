/*
 * Turns a device library's vital-data Bundle into DataRecord lists. load remembers the Bundle and
 * its time zone and collects the user keys; hasNextBlock and readBlock then walk those users one
 * at a time. readBlock makes one record per measured index and one extra record per divided slot,
 * all sharing that user's dates, sequence number and the index's exponent. load must come first
 * and can be called again to restart with another Bundle.
 */
package app.record;

import android.os.Bundle;

import app.data.DataRecord;
import datetime.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads the records of one vital-data bundle of the device library, one block per user: the
 * bundle holds, under each user number, "startDate"/"endDate" ("yyyyMMddHHmmss"), "sequenceNo"
 * and one bundle per measured index ("measurement", "exponent", "unit" and the divided data in
 * "metaData"); "timezone" names the time zone of the dates. The index key is the record type, as
 * a number ("0x0101") or by its name in the definition tables ("systolic").
 */
public class RecordReader {

    /**
     * Name lookup used only when an index key is not a number; any other name is not a record type
     * and is skipped.
     */
    private static final HashMap<String, Integer> TYPES = new HashMap<>();

    static {
        TYPES.put("systolic", 1);
        TYPES.put("diastolic", 2);
        TYPES.put("pulse", 3);
    }

    private Bundle bundle;
    private String timeZone;
    /**
     * Iterator over the user keys found by the last load; null before load.
     */
    private Iterator<String> users;

    public void load(Bundle bundle) {
        this.bundle = bundle;
        // Read once per bundle and used for every date of every user in it.
        this.timeZone = bundle.getString("timezone");
        ArrayList<String> userKeys = new ArrayList<>();
        for (String key : bundle.keySet()) {
            // Only keys made of digits whose value is a Bundle are users: "1" holding a Bundle
            // counts, "timezone" does not.
            if (key.matches("\\d+") && bundle.get(key) instanceof Bundle) {
                userKeys.add(key);
            }
        }
        // The keys are copied into a list first, so the iteration uses the keys found at load
        // time.
        users = userKeys.iterator();
    }

    public boolean hasNextBlock() {
        // False before load and after the last user has been read.
        return users != null && users.hasNext();
    }

    /**
     * The records of the next user, in the order of the bundle's keys.
     */
    public ArrayList<DataRecord> readBlock() {
        // Call only after hasNextBlock returned true.
        String userKey = users.next();
        Bundle user = bundle.getBundle(userKey);
        // The key is all digits, so parsing fails only when the number is beyond int range, with a
        // NumberFormatException.
        int userId = Integer.parseInt(userKey);
        long startDate = DateUtil.parseDateTime(user.getString("startDate"), timeZone);
        // Without "endDate" the record spans a single instant: endDate equals startDate.
        long endDate = user.containsKey("endDate") ? DateUtil.parseDateTime(user.getString("endDate"), timeZone) : startDate;
        // An absent "sequenceNo" reads as 0.
        int sequence = user.getInt("sequenceNo");
        ArrayList<DataRecord> records = new ArrayList<>();
        for (String key : user.keySet()) {
            Bundle index = user.getBundle(key);
            // Values that are not Bundles, such as the dates and the sequence number, give null
            // and are skipped.
            Integer type = index == null ? null : typeOf(key);
            // An index with an unknown key or no "measurement" is skipped together with its
            // divided data.
            if (type == null || !index.containsKey("measurement")) {
                continue;
            }
            // Absent reads as 0; the same exponent is used for the index's divided records.
            int exponent = index.getInt("exponent");
            records.add(new DataRecord(type, index.getLong("measurement"), exponent, startDate, endDate, sequence, userId, timeZone));
            ArrayList<Bundle> metaData = index.getParcelableArrayList("metaData");
            if (metaData == null) {
                continue;
            }
            for (Bundle meta : metaData) {
                long slotStart = DateUtil.parseDateTime(meta.getString("offsetStartDate"), timeZone);
                int interval = meta.getInt("dividedInterval");
                ArrayList<Bundle> slots = meta.getParcelableArrayList("dividedData");
                // A missing "dividedData" list adds no divided records for that entry.
                for (int i = 0; slots != null && i < slots.size(); i++) {
                    Bundle slot = slots.get(i);
                    DataRecord divided = new DataRecord(type, slot.getLong("representMeasurement"), exponent, startDate, endDate, sequence, userId, timeZone);
                    // Slot i starts i intervals after offsetStartDate, the interval being in
                    // minutes: with interval 15, slot 2 starts 2 * 15 * 60000 = 1 800 000 ms after
                    // it.
                    divided.setDivided(slotStart + i * interval * 60000L, interval, details(slot.<Bundle>getParcelableArrayList("dividedDetails")));
                    records.add(divided);
                }
            }
        }
        return records;
    }

    private static Integer typeOf(String key) {
        try {
            // Integer.decode reads hex, decimal and leading-zero octal: "0x0101" gives 257, "257"
            // gives 257, "010" gives 8.
            return Integer.decode(key);
        } catch (NumberFormatException e) {
            // Names are lowercased first, so "Systolic" also gives 1; unknown names give null.
            return TYPES.get(key.toLowerCase());
        }
    }

    /** "[[timeOffset,timeLength,measurement],...]", or null without details. */
    private static String details(ArrayList<Bundle> items) {
        // No details list gives null; an empty list gives "[]".
        if (items == null) {
            return null;
        }
        StringBuilder text = new StringBuilder("[");
        for (Bundle item : items) {
            // The text is only "[" before the first item, so a comma is written before every item
            // but the first: items (0,5,120) and (5,5,118) give "[[0,5,120],[5,5,118]]".
            if (text.length() > 1) {
                text.append(',');
            }
            text.append('[').append(item.getInt("timeOffset")).append(',').append(item.getInt("timeLength"))
                    .append(',').append(item.getLong("detailMeasurement")).append(']');
        }
        return text.append(']').toString();
    }
}
