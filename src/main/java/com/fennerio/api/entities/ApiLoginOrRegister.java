/*
 * Serializable request bean pairing a user with a policy flag; the flag is a primitive boolean, so
 * it reads false unless set.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

public class ApiLoginOrRegister implements Serializable {

	private static final long serialVersionUID = -1779522425768932539L;

	private boolean policy;
	private ApiUser user;

	public ApiUser getUser() {
		return user;
	}

	public boolean isPolicy() {
		return policy;
	}

	public void setPolicy(boolean policy) {
		this.policy = policy;
	}

	public void setUser(ApiUser user) {
		this.user = user;
	}

}
