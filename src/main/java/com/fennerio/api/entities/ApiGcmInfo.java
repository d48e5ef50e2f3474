package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity containing the info from a GCM message
 * 
 *
 */
public class ApiGcmInfo implements Serializable {

    // Serial version id
    private static final long serialVersionUID = 8411871608783856788L;

    // date created
    private Date dateCreated;

    // gcm reg id
    private String gcmRegId;

    // last update
    private Date lastUpdated;

    public Date getDateCreated() {
        return dateCreated;
    }

    /**
     * Null until a registration id is set.
     */
    public String getGcmRegId() {
        return gcmRegId;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * Stored as given; no format check is made.
     */
    public void setGcmRegId(String gcmRegId) {
        this.gcmRegId = gcmRegId;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

}
