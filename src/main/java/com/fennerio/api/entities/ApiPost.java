/*
 * Serializable news post with an id, a title, a text and a creation date. The Date is stored and
 * returned as the same object, so a caller that changes it changes the post.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * A news post shown to a person.
 */
public class ApiPost implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String title;
	private String text;
	private Date dateCreated;

	public Long getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getText() {
		return text;
	}
	public Date getDateCreated() {
		return dateCreated;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}
}
