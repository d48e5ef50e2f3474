/*
 * Names the four meal slots with codes 1 to 4 and builds a code lookup table once, in the static
 * block, from the enum values.
 */
package com.fennerio.admin.apps.medication.alarms;

import android.util.SparseArray;

import app.text.StringHelper;

public enum MedicationDayTime {

	BREAKFAST(1),
	LUNCH(2),
	AFTERNOON_SNACK(3),
	DINNER(4);
	
	private static final SparseArray<MedicationDayTime> byCode = new SparseArray<MedicationDayTime>();
	
	static {
		for (MedicationDayTime dayTime : MedicationDayTime.values()) {
			byCode.put(dayTime.getValue(), dayTime);
		}
	}

	private final int value;
	
	private MedicationDayTime(int code) {
		this.value = code;
	}
	
	/**
	 * Looks the code up in that table: 3 gives AFTERNOON_SNACK, while 0 or 5 throws
	 * IllegalArgumentException.
	 */
	public static MedicationDayTime fromValue(int value) {
		Integer _value = value;
		
		MedicationDayTime typeBySlang = byCode.get(_value);
		
		if (typeBySlang != null) {
			return typeBySlang;
		} else {
			throw new IllegalArgumentException(StringHelper.concatInt("La unidado de healthRecord no existe: ", value));
		}
	}

	public int getValue() {
		return value;
	}
}
