/*
 * Serializable contact record with a name, an email, an avatar URL and a SIP address. Its deleted
 * flag is boxed so that an absent value can be told apart from false.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

/**
 * A contact of a person. The deleted flag reads false when the server leaves it out.
 */
public class ApiContact implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String email;
	private String avatarUrl;
	private String sipAddress;
	/**
	 * Stays null when never set; the getter maps it so that null and FALSE both read false and
	 * only TRUE reads true.
	 */
	private Boolean deleted;

	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getEmail() {
		return email;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public String getSipAddress() {
		return sipAddress;
	}
	/**
	 * Unboxed for callers; a missing flag reads as not deleted.
	 */
	public boolean getDeleted() {
		return deleted != null && deleted;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public void setSipAddress(String sipAddress) {
		this.sipAddress = sipAddress;
	}
	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}
}
