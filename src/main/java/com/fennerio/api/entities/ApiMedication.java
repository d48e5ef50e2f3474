/*
 * Serializable bean for one medication schedule: name, purpose, remarks, image url, start and end
 * dates, a start hour as text, a frequency kind with an hour interval, status, reminder,
 * confirmation and food flags, and the list of takes belonging to it. There is only the implicit
 * no-argument constructor. Accessors assign and return fields directly with no checks, so
 * reference fields start null.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ApiMedication implements Serializable {

	private static final long serialVersionUID = -1364442122786006688L;

	private Date endDate;
	private String forWhat;
	private FrequencyType frequencyType;
	/**
	 * Primitive int, unlike the other numeric fields, so it reads 0 when unset rather than null;
	 * nothing here limits its range or ties it to frequencyType.
	 */
	private int hourInterval;
	private Long id;
	private String imageUrl;
	private Date lastUpdated;
	private String name;
	private Boolean needsConfirmation;
	private Long personId;
	private Date receptionInDevice;
	private String remarks;
	private Boolean showReminder;
	private Date startDate;
	/**
	 * Kept as a String and never parsed here, so its format is whatever the producer supplies.
	 */
	private String startHour;
	private MedicacionStatusType status;
	private Boolean takeWithFood;
	/**
	 * setTakes stores the caller's list and getTakes hands back that same list, so changes made
	 * through either reference show up in this entity.
	 */
	private List<ApiTake> takes;
	
	public static enum FrequencyType {BY_TIME, BY_EATING};
	/**
	 * Declared order fixes the ordinal() values of ACTIVE, PENDING and DEACTIVATED; reordering the
	 * constants changes them.
	 */
	public static enum MedicacionStatusType {ACTIVE, PENDING, DEACTIVATED};
	
	public Date getEndDate() {
		return endDate;
	}

	public String getForWhat() {
		return forWhat;
	}

	public FrequencyType getFrequencyType() {
		return frequencyType;
	}

	public int getHourInterval() {
		return hourInterval;
	}

	public Long getId() {
		return id;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public String getName() {
		return name;
	}
	
	public Boolean getNeedsConfirmation() {
		return needsConfirmation;
	}
	
	public Long getPersonId() {
		return personId;
	}
	
	public Date getReceptionInDevice() {
		return receptionInDevice;
	}

	public String getRemarks() {
		return remarks;
	}

	public Boolean getShowReminder() {
		return showReminder;
	}
	
	public Date getStartDate() {
		return startDate;
	}

	public String getStartHour() {
		return startHour;
	}
	
	public MedicacionStatusType getStatus() {
		return status;
	}

	public Boolean getTakeWithFood() {
		return takeWithFood;
	}

	public List<ApiTake> getTakes() {
		return takes;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	public void setForWhat(String forWhat) {
		this.forWhat = forWhat;
	}

	public void setFrequencyType(FrequencyType frequencyType) {
		this.frequencyType = frequencyType;
	}

	public void setHourInterval(int hourInterval) {
		this.hourInterval = hourInterval;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setNeedsConfirmation(Boolean needsConfirmation) {
		this.needsConfirmation = needsConfirmation;
	}
	
	public void setPersonId(Long personId) {
		this.personId = personId;
	}
	
	/**
	 * The parameter is named dateAdded, but the value is written to receptionInDevice, which
	 * getReceptionInDevice returns.
	 */
	public void setReceptionInDevice(Date dateAdded) {
		this.receptionInDevice = dateAdded;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setShowReminder(Boolean showReminder) {
		this.showReminder = showReminder;
	}
	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setStartHour(String startHour) {
		this.startHour = startHour;
	}
	
	public void setStatus(MedicacionStatusType status) {
		this.status = status;
	}
	
	public void setTakeWithFood(Boolean takeWithFood) {
		this.takeWithFood = takeWithFood;
	}

	public void setTakes(List<ApiTake> takes) {
		this.takes = takes;
	}
	
}
