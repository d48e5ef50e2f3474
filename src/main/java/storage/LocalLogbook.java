/*
 * A serializable snapshot of an API logbook entry, taken once in the constructor so it can travel
 * in intent extras. The enum type is kept as its name string, and every field is final with only
 * getters.
 */
package storage;

import com.fennerio.api.entities.ApiLogbook;

import java.io.Serializable;

/**
 * A logbook entry as the list hands it to the detail screen in the intent extras: the fields the
 * detail shows and checks, with the type by name.
 */
public class LocalLogbook implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The ids are boxed Longs copied as they come, so they may be null.
     */
    private final Long id;
    private final String subject;
    private final String body;
    private final String type;
    private final Long professionalId;

    public LocalLogbook(ApiLogbook logbook) {
        this.id = logbook.getId();
        this.subject = logbook.getSubject();
        this.body = logbook.getBody();
        // A null type stays null; otherwise it is stored as the enum constant's name.
        this.type = logbook.getType() == null ? null : logbook.getType().name();
        this.professionalId = logbook.getProfesionalId();
    }

    public Long getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getType() {
        return type;
    }

    public Long getProfessionalId() {
        return professionalId;
    }
}
