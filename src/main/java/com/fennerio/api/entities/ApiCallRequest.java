/*
 * Serializable record of a call request linking a person to a contact, with its own id and created
 * and updated timestamps. It only stores and returns values.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity for the calls request
 * 
 *
 */
public class ApiCallRequest implements Serializable {

    // serial version id
    private static final long serialVersionUID = -8265984000460514068L;

    // contact id
    private Long contactId;

    // date created
    private Date dateCreated;

    // id
    private Long id;

    // last update
    private Date lastUpdated;

    // person id
    private Long personId;

    /**
     * Boxed Long, so the contact id may be null when not set.
     */
    public Long getContactId() {
        return contactId;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public Long getId() {
        return id;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Person id is a Long here, whereas ApiCalendarEvent keeps it as an int.
     */
    public Long getPersonId() {
        return personId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

}
