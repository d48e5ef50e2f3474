/*
 * Carries one videocall appointment as a serializable bean: two Date values, two boxed ids, a
 * status from the nested enum and a tst value, each with a plain getter and setter and no checks.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

public class ApiVideocallAppointment implements Serializable {
	
	private static final long serialVersionUID = 2286508062415251431L;
	
	/**
	 * Four status values; nothing in this class limits which change from one status to another a
	 * setter call may make.
	 */
	public enum VideocallAppointmentStatusType {
		REQUESTED, ACCEPTED, CANCELLED, DONE
	}

	private Date date;
	
	private Date dateCreated;

	private Long personId;
	
	private Long profesionalId;
	
	private VideocallAppointmentStatusType status;
	
	private Long tst;

	public Date getDate() {
		return date;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public Long getPersonId() {
		return personId;
	}

	public Long getProfesionalId() {
		return profesionalId;
	}

	public VideocallAppointmentStatusType getStatus() {
		return status;
	}

	public Long getTst() {
		return tst;
	}

	/**
	 * Keeps the Date reference as given, so if the caller later mutates that Date, this
	 * appointment's date changes too.
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	public void setProfesionalId(Long profesionalId) {
		this.profesionalId = profesionalId;
	}

	public void setStatus(VideocallAppointmentStatusType status) {
		this.status = status;
	}

	public void setTst(Long tst) {
		this.tst = tst;
	}
}
