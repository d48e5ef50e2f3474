/*
 * Describes one device as a serializable bean holding dates, text fields, a device type, an owner
 * id and a serial number, each reached through a plain getter and setter. Only id is private. The
 * other fields have package access, so classes in com.fennerio.api.entities.devices can read and
 * write them directly without going through the setters.
 */
package com.fennerio.api.entities.devices;

import java.io.Serializable;
import java.util.Date;

public class ApiDevice implements Serializable {

	/**
	 * Keeping this constant lets Java serialization read streams written by earlier compiles of
	 * the class, as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -8781919942969440121L;
	
	Date activationDate;
	String btAddress;
	String customDescription;
	String customName;
	Date dateCreated;
	/**
	 * ApiDeviceType resolves from this same package, as no import names it.
	 */
	ApiDeviceType deviceType;
	/**
	 * Free-form String; this class neither parses nor checks its contents.
	 */
	String extra;
	private Long id;
	String label;
	Date lastUpdated;
	/**
	 * Boxed Long that may be null; unboxing a null value throws NullPointerException.
	 */
	Long ownerPersonaId;
	String serialNumber;
	
	public Date getActivationDate() {
		return activationDate;
	}
	public String getBtAddress() {
		return btAddress;
	}
	public String getCustomDescription() {
		return customDescription;
	}
	public String getCustomName() {
		return customName;
	}
	public Date getDateCreated() {
		return dateCreated;
	}
	public ApiDeviceType getDeviceType() {
		return deviceType;
	}
	public String getExtra() {
		return extra;
	}
	public Long getId() {
		return id;
	}
	public String getLabel() {
		return label;
	}
	public Date getLastUpdated() {
		return lastUpdated;
	}
	public Long getOwnerPersonaId() {
		return ownerPersonaId;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setActivationDate(Date activationDate) {
		this.activationDate = activationDate;
	}
	public void setBtAddress(String btAddress) {
		this.btAddress = btAddress;
	}
	public void setCustomDescription(String customDescription) {
		this.customDescription = customDescription;
	}
	public void setCustomName(String customName) {
		this.customName = customName;
	}
	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}
	public void setDeviceType(ApiDeviceType deviceType) {
		this.deviceType = deviceType;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
	public void setOwnerPersonaId(Long ownerPersonaId) {
		this.ownerPersonaId = ownerPersonaId;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
