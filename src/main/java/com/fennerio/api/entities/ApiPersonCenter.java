/*
 * Pairs one ApiCenter with one ApiPerson. Both fields are package-private, so classes in this
 * package can read and write them without the accessors.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

public class ApiPersonCenter implements Serializable {
	private static final long serialVersionUID = -5529162045814121506L;
	ApiCenter center;
	ApiPerson person;
	public ApiCenter getCenter() {
		return center;
	}
	public ApiPerson getPerson() {
		return person;
	}
	public void setCenter(ApiCenter center) {
		this.center = center;
	}
	public void setPerson(ApiPerson person) {
		this.person = person;
	}
	/**
	 * Static accessor that returns the class's serialization id constant.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
