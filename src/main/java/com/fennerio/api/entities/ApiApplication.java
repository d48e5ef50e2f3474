/*
 * Serializable record of an application's id and name, together with the ApplicationType enum
 * whose constant order matters.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

/**
 * An application of the person's device, named after its ApplicationType.
 */
public class ApiApplication implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The ordinals are read by callers (switch on ordinal()): 1 HEALTH, 2 CUSTOM_HEALTH,
	 * 3 PHOTOS, 4 MUSIC, 5 VIDEO; 0 stands for no application.
	 */
	public enum ApplicationType {
		/**
		 * Add new constants only at the end, because inserting one earlier shifts the ordinals
		 * that callers switch on.
		 */
		NONE, HEALTH, CUSTOM_HEALTH, PHOTOS, MUSIC, VIDEO, REMINDERS, MEDICATION
	}

	private Long id;
	private String name;

	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
}
