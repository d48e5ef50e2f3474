package requests;

import com.fennerio.api.response.ApiCalendarEventListResult;

import app.request.ElderAccountRequest;

/**
 * This request makes the calendar events call for a person.
 */
public class CalendarEventsRequest extends ElderAccountRequest {

    private String personId;

    public CalendarEventsRequest(String personId) {
        super(ApiCalendarEventListResult.class);
        this.personId = personId;
    }

    @Override
    public Object l() {
        return getElderAccount().listCalendarEvents(personId);
    }
}
