/*
 * Serializable record of one entry against a custom health item: who wrote it and in what role,
 * the custom health id it belongs to, a string value, a description, an id and timestamps. Every
 * method only stores or returns a field.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

public class ApiCustomHealthRecord implements Serializable {

    private static final long serialVersionUID = 347253832080412772L;

    private Long authorId;

    private String authorRole;

    /**
     * Points to the parent custom health item by id only, not by holding the object.
     */
    private Long customHealthId;

    private Date dateCreated;

    private String description;

    private Long id;

    private Date lastUpdated;

    /**
     * Value is kept as free text, so any number or answer has to be parsed by whoever reads it.
     */
    private String value;

    public Long getAuthorId() {
        return authorId;
    }

    public String getAuthorRole() {
        return authorRole;
    }

    public Long getCustomHealthId() {
        return customHealthId;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public String getDescription() {
        return description;
    }

    public Long getId() {
        return id;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public String getValue() {
        return value;
    }

    public void setAuthorId(Long authorId) {
        this.authorId = authorId;
    }

    public void setAuthorRole(String authorRole) {
        this.authorRole = authorRole;
    }

    public void setCustomHealthId(Long customHealthId) {
        this.customHealthId = customHealthId;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Same constants as ApiCalendarEventLog.ConfirmationReponse, but a separate type, so values of
     * one cannot be assigned to the other.
     */
    public static enum ConfirmationReponse {
        YES, NO, UNKNOWN
    }

}
