/*
 * Removes ids from an elder with one call per id, in list order, each sent as a decimal string.
 * The account check repeats on every iteration.
 */
package app.request;

import java.util.List;

public class IdListRemoveRequest extends ElderAccountRequest<Void> {
    private String elderId;
    private List<Long> ids;

    public IdListRemoveRequest(String elderId, List<Long> ids) {
        super(Void.class);
        this.elderId = elderId;
        this.ids = ids;
    }

    @Override
    public Void l() {
        for (long id : this.ids) {
            this.getElderAccount().removeId(this.elderId, String.valueOf(id));
        }

        return null;
    }
}
