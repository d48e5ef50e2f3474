/*
 * Adds one contact to an elder through the configured account. It returns the contact object that
 * addContact gives back, not the one passed in.
 */
package app.request;

import com.fennerio.api.entities.ApiContact;

public class ContactSaveRequest extends ElderAccountRequest<ApiContact> {
    private String elderId;
    private ApiContact contact;

    public ContactSaveRequest(String elderId, ApiContact contact) {
        super(ApiContact.class);
        this.elderId = elderId;
        this.contact = contact;
    }

    @Override
    public ApiContact l()  {

        ApiContact saved = this.getElderAccount().addContact(elderId, contact);

        return saved;
    }
}
