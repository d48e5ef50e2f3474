/*
 * Represents one launcher screen as a serializable bean holding its buttons, dates, id, name, root
 * flag and title, with plain accessors.
 */
package com.fennerio.api.entities.launcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApiScreen implements Serializable {

	private static final long serialVersionUID = 5772174405742064675L;
	
	/**
	 * Starts as an empty ArrayList, so a new screen returns a usable list; setButtons replaces it
	 * with the caller's list, which may be null.
	 */
	List<ApiButton> buttons = new ArrayList<>();
	Date dateCreated;
	Long id;
	Date lastUpdated;
	String name;
	/**
	 * Boxed Boolean with three states (null when unset, true, false); unboxing null in a condition
	 * throws NullPointerException.
	 */
	Boolean root;
	ApiLabel title;
	
	public List<ApiButton> getButtons() {
		return buttons;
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
	public Boolean getRoot() {
		return root;
	}
	public ApiLabel getTitle() {
		return title;
	}
	public void setButtons(List<ApiButton> buttons) {
		this.buttons = buttons;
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
	public void setRoot(Boolean root) {
		this.root = root;
	}
	public void setTitle(ApiLabel title) {
		this.title = title;
	}
}
