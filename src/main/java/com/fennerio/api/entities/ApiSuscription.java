/*
 * Holds a subscription's type, its activation and end dates, and its limits on admins, contacts,
 * persons and size. All fields are nullable and set only through plain setters, with no checks.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

public class ApiSuscription implements Serializable {
	/**
	 * String constants available for type. setType still accepts any String, including values
	 * other than these two.
	 */
	public static final String TYPE_ANUAL = "anual";
	public static final String TYPE_FREE = "free";
	private static final long serialVersionUID = -5511819654590302838L;
	/**
	 * Both dates are mutable Dates stored by reference. Nothing checks that endDate comes after
	 * activationDate.
	 */
	private Date activationDate;
	private Date endDate;
	/**
	 * Each limit is a boxed number, so null (not set) stays distinct from 0.
	 */
	private Integer maxAdmins;
	private Integer maxContacts;
	private Integer maxPersons;
	private Long maxSize;
	private String type;
	
	
	public Date getActivationDate() {
		return activationDate;
	}
	
	public Date getEndDate() {
		return endDate;
	}
	public Integer getMaxAdmins() {
		return maxAdmins;
	}
	public Integer getMaxContacts() {
		return maxContacts;
	}
	public Integer getMaxPersons() {
		return maxPersons;
	}
	public Long getMaxSize() {
		return maxSize;
	}
	public String getType() {
		return type;
	}
	public void setActivationDate(Date activationDate) {
		this.activationDate = activationDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setMaxAdmins(Integer maxAdmins) {
		this.maxAdmins = maxAdmins;
	}
	public void setMaxContacts(Integer maxContacts) {
		this.maxContacts = maxContacts;
	}
	public void setMaxPersons(Integer maxPersons) {
		this.maxPersons = maxPersons;
	}
	public void setMaxSize(Long maxSize) {
		this.maxSize = maxSize;
	}
	public void setType(String type) {
		this.type = type;
	}
}
