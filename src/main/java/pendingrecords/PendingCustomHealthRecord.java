/*
 * Keeps a custom health record in the local Realm database, tied to the id of the person it
 * belongs to, so it can be held until it is sent. The constructor copies fields in from an
 * ApiCustomHealthRecord and toApi copies them back out; personId and recordId exist only on this
 * side, and the constructor never sets recordId.
 */
package pendingrecords;

import com.fennerio.api.entities.ApiCustomHealthRecord;

import io.realm.RealmObject;

import java.io.Serializable;
import java.util.Date;

public class PendingCustomHealthRecord extends RealmObject implements Serializable {
    /**
     * PendingRecordRepository queries this field by the literal string "personId", so renaming it
     * breaks those lookups without a compile error.
     */
    private String personId;
    private Long recordId;
    private Long customHealthId;
    private String value;
    private String description;
    private Date dateCreated;
    private Date lastUpdated;

    /**
     * Realm needs this public no-argument constructor to create instances when it reads rows back.
     */
    public PendingCustomHealthRecord() {
    }

    public PendingCustomHealthRecord(ApiCustomHealthRecord source, String personId){
        setPersonId(personId);
        setValue(source.getValue());
        setCustomHealthId(source.getCustomHealthId());
        setDescription(source.getDescription());
        setDateCreated(source.getDateCreated());
        setLastUpdated(source.getLastUpdated());
    }

    /**
     * Builds a new API object on each call, carrying value, customHealthId, description and both
     * dates, but not personId or recordId.
     */
    public ApiCustomHealthRecord toApi(){
        ApiCustomHealthRecord api = new ApiCustomHealthRecord();

        api.setValue(getValue());
        api.setCustomHealthId(getCustomHealthId());
        api.setDescription(getDescription());
        api.setDateCreated(getDateCreated());
        api.setLastUpdated(getLastUpdated());

        return api;
    }

    public void setCustomHealthId(Long customHealthId) {
        this.customHealthId = customHealthId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public Long getRecordId() {
        return recordId;
    }

    public String getDescription() {
        return description;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getValue() {
        return value;
    }

    public Long getCustomHealthId() {
        return customHealthId;
    }
}
