/*
 * Serializable bean for one logbook entry: a subject and body, the ids of the person, caregiver
 * and professional involved, creation and update dates, an entry kind from LogbookType and a
 * channel from LogbookChannelType. It has only the implicit no-argument constructor, so instances
 * are built empty and filled through setters. No getter or setter checks or copies, and the Date
 * fields are shared by reference, so mutating a returned Date changes this entry.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

public class ApiLogbook implements Serializable {

	private static final long serialVersionUID = 7868197564484807457L;
	
	private String body;
	private Long caregiverId;
	private Date dateCreated;
	private Long id;
	private Date lastUpdated;
	private LogbookChannelType logbookChannelType;
	private Long personId;
	private Long profesionalId;
	private String subject;
	private LogbookType type;
	
	/**
	 * Constant names are kept as declared; renaming or reordering them changes the name() and
	 * ordinal() values that any string or ordinal mapping depends on.
	 */
	public static enum LogbookType {CURSO_CLINICO, EVALUACION_ENFERMERIA, INCIDENCIAS_GEROCULTORES, EQUIPO_MDT, SAD};
	public static enum LogbookChannelType {VIDEOCALL, PHONE};

	public String getBody() {
		return body;
	}

	public Long getCaregiverId() {
		return caregiverId;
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

	public LogbookChannelType getLogbookChannelType() {
		return logbookChannelType;
	}

	public Long getPersonId() {
		return personId;
	}

	public Long getProfesionalId() {
		return profesionalId;
	}

	public String getSubject() {
		return subject;
	}

	public LogbookType getType() {
		return type;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCaregiverId(Long caregiverId) {
		this.caregiverId = caregiverId;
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

	public void setLogbookChannelType(LogbookChannelType logbookChannelType) {
		this.logbookChannelType = logbookChannelType;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	public void setProfesionalId(Long profesionalId) {
		this.profesionalId = profesionalId;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setType(LogbookType type) {
		this.type = type;
	}
	
}
