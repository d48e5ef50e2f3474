/*
 * Collects values in a public map under string keys, including dates, numbers, strings, nested
 * records and arrays of records.
 */
package tracking;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class JsonRecord {

	public Map<String, Object> params;

	public JsonRecord() {
		params = new HashMap<String,Object>();
	}

	public void putDate(Calendar calendar, String key) {
		// Stores seconds since the epoch as a double, with milliseconds kept as the fraction: 1500
		// ms becomes 1.5.
		double timeDouble = calendar.getTimeInMillis() / 1000.0d;
		params.put(key, timeDouble);
	}

	public void putLong(long value, String key) {
		params.put(key, value);
	}

	public void putString(String value, String key) {
		params.put(key, value);
	}

	public void putNested(JsonRecord jsonRecord, String key) {
		// A null key is ignored only here; the other put methods store values under a null key.
		if (key != null) {
			params.put(key, jsonRecord);
		}
	}

	public void putNestedArray(JsonRecord[] recordArray, String key) {
		params.put(key, recordArray);
	}
}
