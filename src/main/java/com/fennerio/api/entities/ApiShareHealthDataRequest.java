/*
 * Serializable record for a share request: an id, the person id, an email, identification and nif
 * strings, and creation and update times. It has getters and setters only, so every field stays
 * null until set.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

public class ApiShareHealthDataRequest implements Serializable {
	private static final long serialVersionUID = 7862657984345883010L;

	/**
	 * Both Date fields are kept by reference, so later changes to the passed Date objects show
	 * through the getters.
	 */
	private Date dateCreated;
	private String email;
	private Long id;
	/**
	 * identification and nif are independent Strings. The class neither requires one of them nor
	 * checks their format.
	 */
	private String identification;
	private Date lastUpdated;
	private String nif;
	private Long personId;
	
	public Date getDateCreated() {
		return dateCreated;
	}
	public String getEmail() {
		return email;
	}
	public Long getId() {
		return id;
	}
	public String getIdentification() {
		return identification;
	}
	public Date getLastUpdated() {
		return lastUpdated;
	}
	public String getNif() {
		return nif;
	}
	public Long getPersonId() {
		return personId;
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
	public void setIdentification(String identification) {
		this.identification = identification;
	}
	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
	public void setNif(String nif) {
		this.nif = nif;
	}
	public void setPersonId(Long personId) {
		this.personId = personId;
	}
}
