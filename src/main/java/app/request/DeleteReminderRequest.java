/*
 * Removes a reminder by passing the elder id and key to deleteCalendarEvent, then returns null as
 * the Void result.
 */
package app.request;

public class DeleteReminderRequest extends ElderAccountRequest<Void> {
    private String elderId;
    private String key;


    public DeleteReminderRequest(String elderId, String key) {
        super(Void.class);
        this.elderId = elderId;
        this.key = key;

    }

    @Override
    public Void l() {

        this.getElderAccount().deleteCalendarEvent(elderId, key);
        return null;

    }
}
