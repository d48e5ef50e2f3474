/*
 * Serializable holder for one set of preferences: background image, default city, language, time
 * zone, a picture-frame status and five sync intervals. The int fields read 0 when never set,
 * whereas digitalPictureFrameStatus is an Integer and reads null. Nothing validates or normalizes
 * any value.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

public class ApiPref implements Serializable {
	private static final long serialVersionUID = -5991547622120099589L;
	/**
	 * Stored as a plain int, so 0 is both the default and a possible real value.
	 */
	private int backgroundImage;
	private String defaultCity;
	/**
	 * Kept as Integer, unlike the other numeric fields, so null can mean "no status" separately
	 * from 0.
	 */
	private Integer digitalPictureFrameStatus;
	private String language;
	/**
	 * The five secondsSinc* fields are primitive ints without range checks. Zero or negative
	 * values are stored as given, and an unset field reads 0.
	 */
	private int secondsSincContacts;
	private int secondsSincHealth;
	private int secondsSincMonitor;
	private int secondsSincMultimedia;
	private int secondsSincPrefs;
	/**
	 * A free-form String. Nothing here parses it or checks it against known time-zone ids.
	 */
	private String timeZone;
	
	public int getBackgroundImage() {
		return backgroundImage;
	}
	public String getDefaultCity() {
		return defaultCity;
	}
	public Integer getDigitalPictureFrameStatus() {
		return digitalPictureFrameStatus;
	}
	public String getLanguage() {
		return language;
	}
	public int getSecondsSincContacts() {
		return secondsSincContacts;
	}
	public int getSecondsSincHealth() {
		return secondsSincHealth;
	}
	public int getSecondsSincMonitor() {
		return secondsSincMonitor;
	}
	public int getSecondsSincMultimedia() {
		return secondsSincMultimedia;
	}
	public int getSecondsSincPrefs() {
		return secondsSincPrefs;
	}
	public String getTimeZone() {
		return timeZone;
	}
	public void setBackgroundImage(int backgroundImage) {
		this.backgroundImage = backgroundImage;
	}
	public void setDefaultCity(String defaultCity) {
		this.defaultCity = defaultCity;
	}
	public void setDigitalPictureFrameStatus(Integer digitalPictureFrameStatus) {
		this.digitalPictureFrameStatus = digitalPictureFrameStatus;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setSecondsSincContacts(int secondsSincContacts) {
		this.secondsSincContacts = secondsSincContacts;
	}
	public void setSecondsSincHealth(int secondsSincHealth) {
		this.secondsSincHealth = secondsSincHealth;
	}
	public void setSecondsSincMonitor(int secondsSincMonitor) {
		this.secondsSincMonitor = secondsSincMonitor;
	}
	public void setSecondsSincMultimedia(int secondsSincMultimedia) {
		this.secondsSincMultimedia = secondsSincMultimedia;
	}
	public void setSecondsSincPrefs(int secondsSincPrefs) {
		this.secondsSincPrefs = secondsSincPrefs;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	
}
