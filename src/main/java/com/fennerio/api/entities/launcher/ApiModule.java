/*
 * Holds one launcher module as a serializable bean with an action string, dates, an id, a name and
 * a title, each passed through an unchecked getter and setter.
 */
package com.fennerio.api.entities.launcher;

import java.io.Serializable;
import java.util.Date;

public class ApiModule implements Serializable {
	
	private static final long serialVersionUID = -8332416099841805485L;
	
	/**
	 * Package-access fields, readable and writable directly by ApiButton, ApiScreen and other
	 * classes in this package.
	 */
	String action;
	Date dateCreated;
	Long id;
	Date lastUpdated;
	String name;
	ApiLabel title;
	
	public String getAction() {
		return action;
	}
	public Date getDateCreated() {
		return dateCreated;
	}
	public Long getId() {
		return id;
	}
	public Date getLastUpdated() {
		return lastUpdated;
	}
	public String getName() {
		return name;
	}
	public ApiLabel getTitle() {
		return title;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTitle(ApiLabel title) {
		this.title = title;
	}
}
