/*
 * Serializable record of one album file: its id, its URL and a deleted flag.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

/**
 * A file of an album.
 */
public class ApiAsset implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String url;
	/**
	 * Primitive, so it reads false unless set.
	 */
	private boolean deleted;

	public Long getId() {
		return id;
	}
	public String getUrl() {
		return url;
	}
	public boolean isDeleted() {
		return deleted;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
