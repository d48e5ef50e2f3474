/*
 * Holds one appointment's ids, dates, notes and status as a serializable bean with plain getters
 * and setters and no checks, so every field but tst may be null. The status reuses the enum nested
 * in ApiVideocallAppointment. Each time an instance is constructed, tst is stamped from the JVM's
 * nanosecond clock.
 */
package com.fennerio.api.entities.tele;

import com.fennerio.api.entities.ApiVideocallAppointment;

import java.io.Serializable;
import java.util.Date;

public class ApiTeleAppointment implements Serializable {
	/**
	 * Fixed serialization id; changing it makes earlier serialized instances fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 837482935193705710L;

	private Long appointmentId;
	private Date date;
	private Date dateCreated;
	private Long id;
	private Date lastUpdated;
	private String notes;
	private Long personId;
	private Long profesionalId;
	private ApiVideocallAppointment.VideocallAppointmentStatusType status;
	private Long toCaregiverrId;// ID del cuidador
	private Long toPersonId;
	/**
	 * System.nanoTime counts from an arbitrary origin, so this value means something only as a
	 * difference against another nanoTime reading in the same JVM run, never as a date.
	 */
	long tst = System.nanoTime();// en nanosegundos

	public Long getAppointmentId() {
		return appointmentId;
	}

	public Date getDate() {
		return date;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public Long getId() {
		return id;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public String getNotes() {
		return notes;
	}

	public Long getPersonId() {
		return personId;
	}

	public Long getProfesionalId() {
		return profesionalId;
	}

	public ApiVideocallAppointment.VideocallAppointmentStatusType getStatus() {
		return status;
	}

	public Long getToCaregiverrId() {
		return toCaregiverrId;
	}

	public Long getToPersonId() {
		return toPersonId;
	}

	public long getTst() {
		return tst;
	}

	public void setAppointmentId(Long appointmentId) {
		this.appointmentId = appointmentId;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	public void setProfesionalId(Long profesionalId) {
		this.profesionalId = profesionalId;
	}

	public void setStatus(ApiVideocallAppointment.VideocallAppointmentStatusType status) {
		this.status = status;
	}

	public void setToCaregiverrId(Long toCaregiverrId) {
		this.toCaregiverrId = toCaregiverrId;
	}

	public void setToPersonId(Long toPersonId) {
		this.toPersonId = toPersonId;
	}

	/**
	 * Overwrites the stamp taken at construction; no other member of the class changes it.
	 */
	public void setTst(long tst) {
		this.tst = tst;
	}

}
