/*
 * Serializable holder of a city's id and name with plain accessors; both fields are null until
 * set.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

/**
 * A city (municipality) the server offers in address lists.
 */
public class ApiCity implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;

	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
}
