/*
 * Adds each id to an elder with one call per id, sending it as a decimal string, so 42 becomes
 * "42".
 */
package app.request;

import java.util.List;

public class IdListAddRequest extends ElderAccountRequest<Void> {
    private String elderId;
    private List<Long> ids;

    public IdListAddRequest(String elderId, List<Long> ids) {
        super(Void.class);
        this.elderId = elderId;
        this.ids = ids;
    }

    @Override
    public Void l() {
        // A failing call stops the loop and leaves earlier ids already added. An empty list makes
        // no calls.
        for (long id : this.ids) {
            this.getElderAccount().addId(this.elderId, String.valueOf(id));
        }

        return null;

    }
}
