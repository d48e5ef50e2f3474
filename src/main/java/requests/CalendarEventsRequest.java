package requests;

import com.fennerio.api.response.ApiCalendarEventListResult;

import network.BaseRequest;

/**
 * This request makes the calendar events call for a person.
 */
public class CalendarEventsRequest extends BaseRequest {

    private String personId;

    public CalendarEventsRequest(String personId) {
        super(ApiCalendarEventListResult.class);
        this.personId = personId;
    }

    @Override
    public Object loadData() {
        return getElderAccount().getCalendarEvents(personId);
    }
}
