/*
 * Serializable pair of the current and the new password for a change request; nothing here checks
 * that they differ or are non-empty.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

/**
 * A password change request of the current user.
 */
public class ApiPasswordChange implements Serializable {
	private static final long serialVersionUID = 1L;

	private String currentPassword;
	private String newPassword;

	public String getCurrentPassword() {
		return currentPassword;
	}
	public String getNewPassword() {
		return newPassword;
	}
	public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
