/*
 * Plain row data with package-visible fields that are not checked; the no-argument constructor
 * leaves every field null or 0, so its type 0 is neither kind of row.
 */
package agenda;

import com.fennerio.api.entities.ApiCalendarEvent;
import com.fennerio.api.entities.ApiPerson;

import java.util.Date;

/**
 * One row of the agenda list: a day section (type 1, only the date) or an event of a person
 * (type 2).
 */
public class AgendaItem {
    ApiCalendarEvent event;
    ApiPerson person;
    Date date;
    int type;

    public AgendaItem() {
    }

    public AgendaItem(ApiCalendarEvent event, ApiPerson person, Date date, int type) {
        this.event = event;
        this.person = person;
        this.date = date;
        this.type = type;
    }
}
