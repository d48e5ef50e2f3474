/*
 * Describes one scheduled dose: an id, the time of day as an enum value, and the dose as free
 * text.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

public class ApiTake implements Serializable {
	private static final long serialVersionUID = 6427874522530777006L;

	/**
	 * Four day-time slots. Ordinal values follow this declaration order, so reordering the
	 * constants changes any ordinal-based storage.
	 */
	public enum DayTimeType {
		BREAKFAST, LUNCH, AFTERNOON_SNACK, DINNER
	}
	
    private DayTimeType dayTimeType;
	/**
	 * Free-form text. No amount or unit is parsed from it.
	 */
	private String dose;
	private Long id;
	
	public DayTimeType getDayTimeType() {
		return dayTimeType;
	}
	public String getDose() {
		return dose;
	}
	public Long getId() {
		return id;
	}
	public void setDayTimeType(DayTimeType dayTimeType) {
		this.dayTimeType = dayTimeType;
	}
	public void setDose(String dose) {
		this.dose = dose;
	}
	public void setId(Long id) {
		this.id = id;
	}	
}
