/*
 * Serializable session record that links a person and a contact by string ids and carries the
 * session id and token needed to join. It also keeps creation and update dates, and every accessor
 * holds its value as given.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * A video call session between a person and a contact, with the session id and token
 * needed to join it.
 */
public class ApiVideoCallSession implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Numeric record id, separate from the sessionId string used to join.
	 */
	private Long id;
	private String sessionId;
	/**
	 * Pairs with sessionId: joining needs both values from the same session record.
	 */
	private String token;
	private String personId;
	private String contactId;
	private Date dateCreated;
	private Date lastUpdated;

	public Long getId() {
		return id;
	}
	public String getSessionId() {
		return sessionId;
	}
	public String getToken() {
		return token;
	}
	public String getPersonId() {
		return personId;
	}
	public String getContactId() {
		return contactId;
	}
	public Date getDateCreated() {
		return dateCreated;
	}
	public Date getLastUpdated() {
		return lastUpdated;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setPersonId(String personId) {
		this.personId = personId;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}
	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
}
