/*
 * Serializable record of a center's id, name and address; the accessors store and return values as
 * given, and each is null until set.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

/**
 * A care center a user or person belongs to.
 */
public class ApiCenter implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String address;

	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
