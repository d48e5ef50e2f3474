/*
 * Adds a calendar event for one elder and returns only the first event of the list the add call
 * returns. An empty list makes get(0) throw IndexOutOfBoundsException.
 */
package app.request;

import com.fennerio.api.entities.ApiCalendarEvent;

public class CreateEventRequest extends ElderAccountRequest<ApiCalendarEvent> {
    private String elderId;
    private ApiCalendarEvent calendarEvent;

    public CreateEventRequest(String elderId, ApiCalendarEvent calendarEvent) {
        super(ApiCalendarEvent.class);
        this.elderId = elderId;
        this.calendarEvent = calendarEvent;
    }

    @Override
    public ApiCalendarEvent l() {
        return this.getElderAccount().addCalendarEvent(elderId, calendarEvent).get(0);
    }
}
