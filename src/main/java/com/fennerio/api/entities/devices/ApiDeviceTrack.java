/*
 * Data holder for one tracking record of a watch. The readings are kept as a map of strings, so
 * callers parse numbers such as battery or latitude themselves.
 */
package com.fennerio.api.entities.devices;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * The last tracking of a watch; data holds phoneNumber, battery, latitude, longitude and
 * lastConnection.
 */
public class ApiDeviceTrack implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * The getter hands out this same mutable Date, so changing it changes the record.
	 */
	private Date date;
	/**
	 * May be null; a missing key reads as null.
	 */
	private Map<String, String> data;

	public Long getId() {
		return id;
	}
	public Date getDate() {
		return date;
	}
	public Map<String, String> getData() {
		return data;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public void setData(Map<String, String> data) {
		this.data = data;
	}
}
