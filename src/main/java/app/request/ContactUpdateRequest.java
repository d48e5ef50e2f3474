/*
 * Passes the elder id, a timestamp and the contact data to updateContact and returns the contact
 * that call yields. The timestamp is forwarded unchanged.
 */
package app.request;

import com.fennerio.api.entities.ApiContact;

public class ContactUpdateRequest extends ElderAccountRequest<ApiContact> {
    private String elderId;
    private long timestamp;
    private ApiContact contact;

    public ContactUpdateRequest(String elderId, long timestamp, ApiContact contact) {
        super(ApiContact.class);
        this.elderId = elderId;
        this.timestamp = timestamp;
        this.contact = contact;
    }

    @Override
    public ApiContact l()  {

        ApiContact updated = this.getElderAccount().updateContact(elderId, timestamp, contact);

        return updated;
    }
}
