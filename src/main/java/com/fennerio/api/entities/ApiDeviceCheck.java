/*
 * Serializable snapshot of a device's state at one moment: the time, coordinates, battery,
 * storage, traffic and wifi readings, held as given with plain accessors. Boxed fields can be null
 * when a reading is missing. The two storage sizes are primitive and read 0 when unset.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * One status report of a device: position, battery, storage, traffic and wifi.
 */
public class ApiDeviceCheck implements Serializable {
	private static final long serialVersionUID = 1L;

	private Date timeStamp;
	/**
	 * Null when no position was reported, so unboxing it without a check throws
	 * NullPointerException.
	 */
	private Double latitude;
	private Double longitude;
	private ApiBatteryStatus batteryStatus;
	/**
	 * Primitive longs that read 0 when unset, so a zero total must be guarded against before
	 * dividing free space by total space.
	 */
	private long freeSpace;
	private long totalSpace;
	private ApiTrafficData trafficData;
	/**
	 * Boxed, so it is null when no wifi reading came with the check.
	 */
	private Integer wifiSpeed;
	private Integer wifiLevel;

	public Date getTimeStamp() {
		return timeStamp;
	}
	public Double getLatitude() {
		return latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public ApiBatteryStatus getBatteryStatus() {
		return batteryStatus;
	}
	public long getFreeSpace() {
		return freeSpace;
	}
	public long getTotalSpace() {
		return totalSpace;
	}
	public ApiTrafficData getTrafficData() {
		return trafficData;
	}
	public Integer getWifiSpeed() {
		return wifiSpeed;
	}
	public Integer getWifiLevel() {
		return wifiLevel;
	}
	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public void setBatteryStatus(ApiBatteryStatus batteryStatus) {
		this.batteryStatus = batteryStatus;
	}
	public void setFreeSpace(long freeSpace) {
		this.freeSpace = freeSpace;
	}
	public void setTotalSpace(long totalSpace) {
		this.totalSpace = totalSpace;
	}
	public void setTrafficData(ApiTrafficData trafficData) {
		this.trafficData = trafficData;
	}
	public void setWifiSpeed(Integer wifiSpeed) {
		this.wifiSpeed = wifiSpeed;
	}
	public void setWifiLevel(Integer wifiLevel) {
		this.wifiLevel = wifiLevel;
	}
}
