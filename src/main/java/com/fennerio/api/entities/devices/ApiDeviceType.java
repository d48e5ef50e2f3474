/*
 * Data holder pairing a watch type's id with its name. Both fields stay null until set.
 */
package com.fennerio.api.entities.devices;

import java.io.Serializable;

/**
 * The type of a watch device.
 */
public class ApiDeviceType implements Serializable {
	private static final long serialVersionUID = 1L;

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
