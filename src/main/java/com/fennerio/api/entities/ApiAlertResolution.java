/*
 * Serializable record of one resolution step on an alert: the status it left, the status it
 * reached, a resolution text, an id and timestamps. ApiAlert keeps a list of these, which can
 * serve as the alert's status history.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * Class containing info about an alert resolution
 * 
 *
 */
public class ApiAlertResolution implements Serializable {

    // serial version id
    private static final long serialVersionUID = -9131854574236502939L;

    // date created
    private Date dateCreated;

    // destination status
    private ApiAlert.AlertStatusType destinationStatus;

    // id
    private Long id;

    // last update
    private Date lastUpdated;

    // origin status
    private ApiAlert.AlertStatusType originStatus;

    // resolution
    private String resolution;

    public Date getDateCreated() {
        return dateCreated;
    }

    /**
     * Status the alert moved to in this step, for example from UNREAD to RESOLVED.
     */
    public ApiAlert.AlertStatusType getDestinationStatus() {
        return destinationStatus;
    }

    public Long getId() {
        return id;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Status the alert was in before this step; both status fields reuse ApiAlert.AlertStatusType.
     */
    public ApiAlert.AlertStatusType getOriginStatus() {
        return originStatus;
    }

    public String getResolution() {
        return resolution;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDestinationStatus(ApiAlert.AlertStatusType destinationStatus) {
        this.destinationStatus = destinationStatus;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setOriginStatus(ApiAlert.AlertStatusType originStatus) {
        this.originStatus = originStatus;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

}
