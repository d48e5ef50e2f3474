/*
 * Lists an elder's contacts from since onward, drops those flagged deleted and wraps the rest in a
 * ContactList.
 */
package app.request;

import com.fennerio.api.entities.ApiContact;

import app.text.StringHelper;
import normebex.ContactList;

import java.util.ArrayList;
import java.util.List;

public class ContactsRequest extends ElderAccountRequest<ContactList> {
    private String elderId;
    private long since;
    private boolean excludeDeleted;

    public ContactsRequest(String elderIds) {
        super(ContactList.class);
        elderId = elderIds;
        // Nothing here changes since or the exclusion flag after construction, so l always asks
        // from 0 and always filters.
        this.since = 0;
        this.excludeDeleted = true;
    }

    @Override
    public ContactList l()  {

        List<ApiContact> contacts = this.getElderAccount().listPersonContacts(elderId,since);
        if (this.excludeDeleted)
        {
            ArrayList<ApiContact> openedContacts = new ArrayList<ApiContact>();
            // A contact whose getDeleted is true is skipped, and the remaining contacts keep their
            // order.
            for( ApiContact c: contacts)
            {
                if (!c.getDeleted())
                    openedContacts.add(c);
            }
            contacts = openedContacts;
        }

        ContactList list = new ContactList(contacts);
        return list;

    }

    public String getCacheKey() {
        // Built from the prefix, the elder id, a dot and since; with since fixed at 0, each
        // elder's key ends in that 0.
        return StringHelper.newBuilder("person.contacts.")
                .append(elderId)
                .append(".")
                .append(since)
                .toString();
    }
}
