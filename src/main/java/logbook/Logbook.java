package logbook;

import com.fennerio.api.entities.ApiLogbook;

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

    public Logbook() {
    }

    public Logbook(ApiLogbook logbook) {
        this.personId = logbook.getPersonId();
        this.profesionalId = logbook.getProfesionalId();
        this.subject = logbook.getSubject();
        this.body = logbook.getBody();
        this.logbookType = logbook.getType() == null ? null : logbook.getType().name();
    }
}
