/*
 * Remembers, per preference key, which GATT characteristics and descriptors have been seen, by
 * storing their path strings in SharedPreferences. checkServices then reports whether a newly
 * discovered service list still contains every remembered path. The list is loaded once in the
 * constructor and kept in memory. Each addition rewrites the whole stored string.
 */
package app.ble;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util2.DebugLog;

public final class BleServiceChecker {

	private static final String TAG = "[BLE]";
	
	private String    tag   = null;

	private String           prefKey  = null;
	private SharedPreferences preferences = null;

	private List<String> services = null;
	

	protected BleServiceChecker(Context context, String prefKey) {

		this.tag = "BLEServiceChecker(" + prefKey + ")";	

		this.preferences = context.getSharedPreferences("BLEServiceChecker", Context.MODE_PRIVATE);
		this.prefKey     = prefKey;
		// An empty stored string gives an empty list; the isEmpty check keeps split from producing
		// a single empty entry.
		String svcStr    = preferences.getString(prefKey, "");
		services         = new ArrayList<String>();
		if (!svcStr.isEmpty()) {
			services.addAll(Arrays.asList(svcStr.split(", ")));
		}

		DebugLog.logInfo(TAG, "BLEServiceChecker", "init", this.services);
	}

	protected final void addCharacteristic(BleCharacteristic ch) {

		if (ch == null) {

			DebugLog.logWarning(TAG, tag, "addAttribute", "End : characteristic is null");

			return;
		}

		saveAttribute(characteristicKey(ch.getService(), ch));
	}

	protected final void addDescriptor(BleDescriptor dsp) {

		if (dsp == null) {

			DebugLog.logWarning(TAG, tag, "addAttribute", "End : descriptor is null");

			return;
		}

		BleCharacteristic ch = dsp.getCharacteristic();
		saveAttribute(descriptorKey(ch.getService(), ch, dsp));
	}

	protected final void clear() {

		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(prefKey);
		editor.apply();

		services.clear();
	}

	/**
	 * Duplicate keys are ignored, so the stored list holds each key once.
	 */
	final void saveAttribute(String key) {
	
		if (services.contains(key)) {
			return;
		}

		services.add(key);

		SharedPreferences.Editor editor = preferences.edit();

		// Arrays.toString of ["[s/c]", "[s/c/d]"] gives "[[s/c], [s/c/d]]", and stripping the
		// first and last character stores "[s/c], [s/c/d]", which the constructor splits on ", "
		// back into the two keys.
		String val = Arrays.toString(services.toArray());
		val = val.substring(1, val.length() - 1);
		editor.putString(prefKey, val);

		editor.apply();
	}

	/**
	 * Returns true only when every remembered key appears among the given services; extra
	 * discovered attributes do not matter. A null or empty list returns false even when nothing is
	 * remembered.
	 */
	protected final boolean checkServices(List<GattService> services) {

		if ((services == null) ||
			(services.size() == 0)) {

			DebugLog.logWarning(TAG, tag, "check", "End : serviceList is nil");
			
			return false;
		}

		// Works on a copy, removing each key found, so the remembered list itself is not changed.
		List<String> lackFn = new ArrayList<String>(this.services);

		for (GattService sv : services) {

			for (BleCharacteristic ch : sv.findCharacteristics(null)) {
	
				for (BleDescriptor dsp : ch.findDescriptors(null)) {

					lackFn.remove(descriptorKey(sv, ch, dsp));
				}

				lackFn.remove(characteristicKey(sv, ch));
			}
		}

		DebugLog.logInfo(TAG, tag, "check", "Shortage:" + lackFn);

		int lackCt = lackFn.size();
		return (lackCt == 0);
	}

	/**
	 * Produces "[serviceUuid/characteristicUuid]"; descriptorKey adds a third "/descriptorUuid"
	 * segment inside the same brackets.
	 */
	private static String characteristicKey(GattService sv, BleCharacteristic ch) {
	
		final StringBuilder builder = new StringBuilder("[");
		
		builder.append(sv.getServiceUuid());
		builder.append("/");

		builder.append(ch.getUuidString());

		builder.append("]");
	
		return builder.toString();
	}

	private static String descriptorKey(GattService sv, BleCharacteristic ch, BleDescriptor dsp) {
	
		final StringBuilder builder = new StringBuilder("[");
		
		builder.append(sv.getServiceUuid());
		builder.append("/");

		builder.append(ch.getUuidString());
		builder.append("/");

		builder.append(dsp.getUuidString());

		builder.append("]");
	
		return builder.toString();
	}
}
