/*
 * Serializable record of a client's id, name and tax id; the nif string is stored as given, with
 * no format check.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

/**
 * The client (customer) of a center, with its tax id.
 */
public class ApiClient implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String nif;

	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getNif() {
		return nif;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNif(String nif) {
		this.nif = nif;
	}
}
