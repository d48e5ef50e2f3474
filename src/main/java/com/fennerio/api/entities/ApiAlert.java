/*
 * Serializable data holder for one alert: the application it belongs to, the id of the entity it
 * concerns, text details, status, severity, timestamps and a list of ApiAlertResolution entries.
 * Every method only stores or returns a field, with no validation or derived state. The nested
 * AlertStatusType is also used by ApiAlertResolution to record the status an alert moved from and
 * to.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Entity for an alert
 */
public class ApiAlert implements Serializable {

    // serial version id
    private static final long serialVersionUID = -8781969942969440121L;

    // application
    private ApiApplication.ApplicationType application;

    // date created
    private Date dateCreated;

    // details
    private String details;

    // entity id
    private long entityId;

    // more details
    private String extraDetails;

    // id
    private Long id;

    // last update
    private Date lastUpdated;

    // resolution
    private String resolution;

    // list of resolutions
    private List<ApiAlertResolution> resolutions;

    // alert status
    private AlertStatusType status;

    // alert severity
    private AlertSeverityType severity;

    /**
     * Application type is the nested enum of ApiApplication, not an ApiApplication instance.
     */
    public ApiApplication.ApplicationType getApplication() {
        return application;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public String getDetails() {
        return details;
    }

    /**
     * Primitive long, so an unset entity id reads as 0 rather than null, unlike the Long id.
     */
    public long getEntityId() {
        return entityId;
    }

    public String getExtraDetails() {
        return extraDetails;
    }

    public Long getId() {
        return id;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * Returns the stored list reference itself, so callers that add or remove entries change this
     * alert's history; it is null until setResolutions is called.
     */
    public List<ApiAlertResolution> getResolutions() {
        return resolutions;
    }

    public AlertSeverityType getSeverity() {
        return severity;
    }

    public AlertStatusType getStatus() {
        return status;
    }

    public void setApplication(ApiApplication.ApplicationType application) {
        this.application = application;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public void setExtraDetails(String extraDetails) {
        this.extraDetails = extraDetails;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Keeps the caller's list without copying it, so later changes to that list show through this
     * alert.
     */
    public void setResolutions(List<ApiAlertResolution> resolutions) {
        this.resolutions = resolutions;
    }

    public void setStatus(AlertStatusType status) {
        this.status = status;
    }

    /******************
     * Types of alerts
     ************************/

    /**
     * Types for the medication status
     * 
     *
     */
    public  enum MedicacionStatusType {
        ACTIVE, PENDING, DEACTIVATED
    }

    /**
     * Type for the alert status
     * 
     *
     */
    public enum AlertStatusType {
        /**
         * Shared with ApiAlertResolution, whose origin and destination fields take these same
         * constants.
         */
        UNREAD, READ, IGNORED, RESOLVED
    };

    /**
     * Type for the alert severity
     * 
     *
     */
    public enum AlertSeverityType {
        /**
         * Only two severity levels exist, so any other level has to be mapped onto one of these.
         */
        WARNING, CRITICAL
    };

}
