/*
 * Data holder for one launcher application: an id, a display name and a package name. None of them
 * is checked or required, so each may be null.
 */
package com.fennerio.api.entities.launcher;

import java.io.Serializable;

/**
 * An application of the launcher.
 */
public class ApiApp implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	/**
	 * Kept as given; nothing here checks it against installed packages.
	 */
	private String packageName;

	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
