/*
 * Serializable holder of an email, a password and a name, stored as given; nothing here checks
 * their format or emptiness.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

/**
 * The data sent to sign up or to log in or register a user.
 */
public class ApiSignupData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String email;
	private String password;
	private String name;

	public String getEmail() {
		return email;
	}
	public String getPassword() {
		return password;
	}
	public String getName() {
		return name;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setName(String name) {
		this.name = name;
	}
}
