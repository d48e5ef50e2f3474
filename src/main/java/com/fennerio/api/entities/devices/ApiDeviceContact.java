/*
 * Data holder for one contact stored in a watch, with plain getters and setters and no checks.
 * Type is kept as free text, so no setter rejects a value outside the three kinds.
 */
package com.fennerio.api.entities.devices;

import java.io.Serializable;

/**
 * A contact stored in a watch; type is contacts_sos, contacts_whitelist or
 * contacts_phonebook.
 */
public class ApiDeviceContact implements Serializable {
	/**
	 * Serialized copies stay readable only while this stays 1L.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;
	private String type;
	/**
	 * Ordinal is a Long and so may be null when no position was given.
	 */
	private Long ordinal;

	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getType() {
		return type;
	}
	public Long getOrdinal() {
		return ordinal;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setOrdinal(Long ordinal) {
		this.ordinal = ordinal;
	}
}
