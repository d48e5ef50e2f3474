/*
 * Serializable record of a professional's id and name. The id reads 0 when never set, since a
 * primitive long cannot be null.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

/**
 * A professional who can attend a videocall appointment. The id is a primitive long so
 * it compares by value with a boxed Long.
 */
public class ApiProfesional implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;

	public long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
}
