/*
 * Serializable data holder for one calendar event: title, description and attachment URL, start
 * and end dates, recurrence and alert settings, the owning person, and optional links to a health
 * record, a teleappointment or an application resource. It only stores and returns values; nothing
 * checks that end follows start or that the recurrence fields agree.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity for the Calendar
 * 
 *
 */
public class ApiCalendarEvent implements Serializable {

    private static final long serialVersionUID = 5934893460310302656L;

    private String adjuntoURL;

    /**
     * Primitive int, so an unset advise time reads as 0.
     */
    private int adviseTime;

    /**
     * Boxed Boolean, so alerted can be null, meaning not set, apart from true and false.
     */
    private Boolean alerted;

    private boolean allDay;

    /**
     * Integer and may be null.
     */
    private Integer cron;

    private boolean deleted;

    private String description;

    private Date end;

    /**
     * Optional link, left null when the event has no health record.
     */
    private Long healthRecordId;

    private Integer hoursAlert;

    /**
     * Primitive long id, so a new event reads as 0 rather than null, unlike the Long ids used by
     * most of the other entities.
     */
    private long id;

    private boolean needsConfirmation;

    /**
     * Primitive int person id, while ApiCallRequest stores its person id as a Long.
     */
    private int personId;

    private Boolean recurrent;

    private String repeat;

    /**
     * Resource id is a string and is read together with resourceType below.
     */
    private String resourceId;

    private ApiApplication.ApplicationType resourceType;

    private Date start;

    private Long teleAppointmentId;

    private String title;

    /**
     * Returns the attachment URL as stored; it may be null.
     */
    public String getAdjuntoURL() {
        return adjuntoURL;

    }

    public int getAdviseTime() {
        return adviseTime;
    }

    public Boolean getAlerted() {
        return alerted;
    }

    public Integer getCron() {
        return cron;
    }

    public String getDescription() {
        return description;
    }

    public Date getEnd() {
        return end;
    }

    public Long getHealthRecordId() {
        return healthRecordId;
    }

    public Integer getHoursAlert() {
        return hoursAlert;
    }

    public long getId() {
        return id;
    }

    public int getPersonId() {
        return personId;
    }

    /**
     * Boxed Boolean getters use the get prefix; the primitive booleans below use is, following
     * JavaBeans naming.
     */
    public Boolean getRecurrent() {
        return recurrent;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getResourceId() {
        return resourceId;
    }

    public ApiApplication.ApplicationType getResourceType() {
        return resourceType;
    }

    public Date getStart() {
        return start;
    }

    public Long getTeleAppointmentId() {
        return teleAppointmentId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * All-day flag defaults to false when never set.
     */
    public boolean isAllDay() {
        return allDay;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isNeedsConfirmation() {
        return needsConfirmation;
    }

    public void setAdjuntoURL(String adjuntoURL) {
        this.adjuntoURL = adjuntoURL;
    }

    public void setAdviseTime(int adviseTime) {
        this.adviseTime = adviseTime;
    }

    public void setAlerted(Boolean alerted) {
        this.alerted = alerted;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setCron(Integer cron) {
        this.cron = cron;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public void setHealthRecordId(Long healthRecordId) {
        this.healthRecordId = healthRecordId;
    }

    public void setHoursAlert(Integer hoursAlert) {
        this.hoursAlert = hoursAlert;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNeedsConfirmation(boolean needsConfirmation) {
        this.needsConfirmation = needsConfirmation;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    public void setRecurrent(Boolean recurrent) {
        this.recurrent = recurrent;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(ApiApplication.ApplicationType resourceType) {
        this.resourceType = resourceType;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public void setTeleAppointmentId(Long teleAppointmentId) {
        this.teleAppointmentId = teleAppointmentId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
