package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * A custom health entry for a person, with flags choosing which answers raise alerts.
 */
public class ApiCustomHealth implements Serializable {

    /**
     * Serial version
     */
    private static final long serialVersionUID = -5598567060815975394L;

    private Date dateCreated;

    /**
     * Primitive flags default to false, so no alert is raised unless set.
     */
    private boolean generaAlertaKo;

    private boolean generaAlertaNsnc;

    private boolean generaAlertaOk;

    /**
     * Boxed Long, null until stored.
     */
    private Long id;

    private Date lastUpdated;

    private boolean onlyCareviger;

    /**
     * Boxed, so the owning person may be null.
     */
    private Long personId;

    /**
     * Plain text stored as given, null when unset.
     */
    private String query;

    private String title;

    /**
     * Gets the value of dateCreated
     * 
     * @return the dateCreated
     */
    public Date getDateCreated() {
        return dateCreated;
    }

    /**
     * Gets the value of id
     * 
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * Gets the value of lastUpdated
     * 
     * @return the lastUpdated
     */
    public Date getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Gets the value of personId
     * 
     * @return the personId
     */
    public Long getPersonId() {
        return personId;
    }

    /**
     * Gets the value of query
     * 
     * @return the query
     */
    public String getQuery() {
        return query;
    }

    /**
     * Gets the value of title
     * 
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets the value of generaAlertaKo
     * 
     * @return the generaAlertaKo
     */
    public boolean isGeneraAlertaKo() {
        // Whether a KO answer raises an alert.
        return generaAlertaKo;
    }

    /**
     * Gets the value of generaAlertaNsnc
     * 
     * @return the generaAlertaNsnc
     */
    public boolean isGeneraAlertaNsnc() {
        // Whether an NSNC answer raises an alert.
        return generaAlertaNsnc;
    }

    /**
     * Gets the value of generaAlertaOk
     * 
     * @return the generaAlertaOk
     */
    public boolean isGeneraAlertaOk() {
        // Whether an OK answer raises an alert.
        return generaAlertaOk;
    }

    /**
     * Gets the value of onlyCareviger
     * 
     * @return the onlyCareviger
     */
    public boolean isOnlyCareviger() {
        // Defaults to false when never set.
        return onlyCareviger;
    }

    /**
     * Sets the value of dateCreated
     * 
     * @param dateCreated
     *            the dateCreated to set
     */
    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * Sets the value of generaAlertaKo
     * 
     * @param generaAlertaKo
     *            the generaAlertaKo to set
     */
    public void setGeneraAlertaKo(boolean generaAlertaKo) {
        this.generaAlertaKo = generaAlertaKo;
    }

    /**
     * Sets the value of generaAlertaNsnc
     * 
     * @param generaAlertaNsnc
     *            the generaAlertaNsnc to set
     */
    public void setGeneraAlertaNsnc(boolean generaAlertaNsnc) {
        this.generaAlertaNsnc = generaAlertaNsnc;
    }

    /**
     * Sets the value of generaAlertaOk
     * 
     * @param generaAlertaOk
     *            the generaAlertaOk to set
     */
    public void setGeneraAlertaOk(boolean generaAlertaOk) {
        this.generaAlertaOk = generaAlertaOk;
    }

    /**
     * Sets the value of id
     * 
     * @param id
     *            the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Sets the value of lastUpdated
     * 
     * @param lastUpdated
     *            the lastUpdated to set
     */
    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Sets the value of onlyCareviger
     * 
     * @param onlyCareviger
     *            the onlyCareviger to set
     */
    public void setOnlyCareviger(boolean onlyCareviger) {
        this.onlyCareviger = onlyCareviger;
    }

    /**
     * Sets the value of personId
     * 
     * @param personId
     *            the personId to set
     */
    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    /**
     * Sets the value of query
     * 
     * @param query
     *            the query to set
     */
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Sets the value of title
     * 
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
