/*
 * Serializable holder of a single SIP username, which is null until set.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

/**
 * The SIP user of a person or user.
 */
public class ApiSipUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
