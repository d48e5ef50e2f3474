/*
 * Serializable record with an id, the person and requester ids, an email, and creation and update
 * times as java.util.Date. All fields are nullable, and the accessors only store and return them.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

public class ApiShareHealthDataPdf implements Serializable {
	private static final long serialVersionUID = 5059208618447064869L;

	/**
	 * Date is mutable and is stored by reference, so a caller that changes a Date it passed in or
	 * got back also changes this object's timestamp.
	 */
	private Date dateCreated;
	private String email;
	private Long id;
	private Date lastUpdated;
	/**
	 * Person and requester are both just Long ids. Nothing checks that they differ or that they
	 * exist.
	 */
	private Long personId;
	private Long requesterId;

	public Date getDateCreated() {
		return dateCreated;
	}

	public String getEmail() {
		return email;
	}

	public Long getId() {
		return id;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public Long getPersonId() {
		return personId;
	}

	public Long getRequesterId() {
		return requesterId;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	public void setRequesterId(Long requesterId) {
		this.requesterId = requesterId;
	}
}
