/*
 * Serializable bean that carries one health measurement: its kind from Type, its unit from Unit,
 * the reading as text in value, plus a date, author, description, identifiers and a validity flag.
 * State lives only in private fields reached through plain getters and setters that do no checks,
 * so every field may be null, including valid.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

public class ApiHealthRecord implements Serializable {

	/**
	 * Fixed serial version id; changing it makes previously serialized instances fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 5656000214833103492L;
	
	private Long authorId;
	private String authorRole;
	/**
	 * Held as a Long, unlike the Date fields in the logbook, medical service and medication
	 * entities, so its scale is whatever the producer puts in.
	 */
	private Long date;
	private String description;
	private Long id;
	private String observationUuid;
	private Type type;
	private Unit unit;
	private Boolean valid;
	/**
	 * The reading is kept as text so one field serves every Type, a pressure and a step count
	 * alike; it is never parsed or checked against unit here.
	 */
	private String value;
	
	public static enum Unit {KG, LB, MMHG, CELSIUS_DEGREES, STEPS, PPM, ML, RESPMIN};
	public static enum Type {STATUS, WEIGHT, BLOOD_PRESSURE, BLOOD_PRESSURE_SIS, BLOOD_PRESSURE_DIA, HEART_RATE, TEMPERATURE, GLUCOSE, INR, CHOLESTEROL, BLOOD_OXYGEN, STEPS, RESPIRATORY_RATE, DIURESIS, FECES, LIQUIDS, SOLIDS};

	public ApiHealthRecord() {		
	}
	
	/**
	 * Sets only type, unit, value and date; id, the author fields, description, observationUuid
	 * and valid stay null.
	 */
	public ApiHealthRecord(Type type, Unit unit, String value, Long date) {
		super();
		this.type = type;
		this.unit = unit;
		this.value = value;
		this.date = date;
	}
	
	public Long getAuthorId() {
		return authorId;
	}

	public String getAuthorRole() {
		return authorRole;
	}

	public Long getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}

	public Long getId() {
		return id;
	}

	public String getObservationUuid() {
		return observationUuid;
	}

	public Type getType() {
		return type;
	}

	public Unit getUnit() {
		return unit;
	}
	
	public Boolean getValid() {
		return valid;
	}

	public String getValue() {
		return value;
	}

	public void setAuthorId(Long authorId) {
		this.authorId = authorId;
	}

	public void setAuthorRole(String authorRole) {
		this.authorRole = authorRole;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setObservationUuid(String observationUuid) {
		this.observationUuid = observationUuid;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}
	
	public void setValid(Boolean valid) {
		this.valid = valid;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
