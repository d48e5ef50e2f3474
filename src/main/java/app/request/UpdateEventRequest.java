/*
 * Sends new data for the calendar event named by eventId and returns the first event of the list
 * the update returns. An empty list makes get(0) throw.
 */
package app.request;

import com.fennerio.api.entities.ApiCalendarEvent;

public class UpdateEventRequest extends ElderAccountRequest<ApiCalendarEvent> {
    private String elderId;
    private String eventId;
    private ApiCalendarEvent calendarEvent;

    public UpdateEventRequest(String elderId, String eventId, ApiCalendarEvent calendarEvent) {
        super(ApiCalendarEvent.class);
        this.elderId = elderId;
        this.eventId = eventId;
        this.calendarEvent = calendarEvent;
    }

    @Override
    public ApiCalendarEvent l() {
        return this.getElderAccount().updateCalendarEvent(elderId, eventId, calendarEvent).get(0);
    }
}
