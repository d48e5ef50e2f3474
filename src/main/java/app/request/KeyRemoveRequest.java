/*
 * Removes a key from one elder through removeKey and returns null for the Void result.
 */
package app.request;

public class KeyRemoveRequest extends ElderAccountRequest<Void> {
    private String elderId;
    private String key;

    public KeyRemoveRequest(String elderId, String key) {
        super(Void.class);
        this.elderId = elderId;
        this.key = key;
    }

    @Override
    public Void l() {

        this.getElderAccount().removeKey(elderId, key);

        return null;

    }
}
