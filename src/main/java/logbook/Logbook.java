/*
 * Realm entity that mirrors ApiLogbook field by field. The constructor copies from an ApiLogbook
 * and toApiLogbook copies back. The type enum is stored as its name string and rebuilt with
 * valueOf.
 */
package logbook;

import com.fennerio.api.entities.ApiLogbook;

import java.util.Date;

import io.realm.RealmObject;

/**
 * Realm copy of a logbook entry kept on the device when it could not be sent ("Logbook" in the
 * AppSingleton schema; the type is stored as its enum name).
 */
public class Logbook extends RealmObject {

    private Long personId;
    private Long profesionalId;
    private String subject;
    private String body;
    private String logbookType;
    private Date dateCreated;

    /**
     * Realm requires a public no-argument constructor to create managed instances.
     */
    public Logbook() {
    }

    public Logbook(ApiLogbook logbook) {
        this.personId = logbook.getPersonId();
        this.profesionalId = logbook.getProfesionalId();
        this.subject = logbook.getSubject();
        this.body = logbook.getBody();
        // A null type stays null; otherwise only the constant's name is stored.
        this.logbookType = logbook.getType() == null ? null : logbook.getType().name();
        this.dateCreated = logbook.getDateCreated();
    }

    /** The entry as the list shows it, without a server id. */
    public ApiLogbook toApiLogbook() {
        ApiLogbook logbook = new ApiLogbook();
        logbook.setPersonId(personId);
        logbook.setProfesionalId(profesionalId);
        logbook.setSubject(subject);
        logbook.setBody(body);
        // valueOf throws an IllegalArgumentException if a stored name no longer matches any
        // LogbookType constant.
        logbook.setType(logbookType == null ? null : ApiLogbook.LogbookType.valueOf(logbookType));
        logbook.setDateCreated(dateCreated);
        return logbook;
    }
}
