/*
 * Keeps a standard health record in Realm, tied to a person, until it is sent. The API object's
 * type and unit are enums: they are stored as strings with toString on the way in and parsed back
 * with valueOf in toApi. Each stored string must therefore equal a constant name of
 * ApiHealthRecord.Type or ApiHealthRecord.Unit.
 */
package pendingrecords;

import com.fennerio.api.entities.ApiHealthRecord;

import io.realm.RealmObject;

import java.io.Serializable;

public class PendingHealthRecord extends RealmObject implements Serializable {

    private String personId;
    private Long recordId;
    private String value;
    private String description;
    /**
     * getPendingHealthRecordsOfTypeForPerson compares this against type.toString(), so it must be
     * written in that same form.
     */
    private String type;
    private String unit;
    private Long date;
    private Boolean valid;

    public PendingHealthRecord() {
    }

    public PendingHealthRecord(ApiHealthRecord source, String personId){
        setPersonId(personId);
        // A null type or unit stays null and does not become the string "null".
        setType(source.getType() != null ? source.getType().toString() : null);
        setUnit(source.getUnit() != null ? source.getUnit().toString() : null);
        setValue(source.getValue());
        setDate(source.getDate());
        setValid(source.getValid());
        setDescription(source.getDescription());
    }

    public ApiHealthRecord toApi(){
        ApiHealthRecord api = new ApiHealthRecord();
        // valueOf throws IllegalArgumentException for a string that matches no constant; the query
        // methods in PendingRecordRepository catch and log it.
        api.setType(this.getType() != null ? ApiHealthRecord.Type.valueOf(this.getType()) : null);
        api.setValue(this.getValue());
        api.setUnit(this.getUnit() != null ? ApiHealthRecord.Unit.valueOf(this.getUnit()) : null);
        api.setDescription(this.getDescription());
        // valid, personId and recordId are not copied to the API object.
        api.setDate(this.getDate());
        return api;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Boolean getValid() {
        return valid;
    }

    public Long getDate() {
        return date;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getPersonId() {
        return personId;
    }

    public Long getRecordId() {
        return recordId;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUnit() {
        return unit;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setType(String type) {
        this.type = type;
    }
}
