/*
 * Deletes the album at a given index for one elder and returns null, as the declared result type
 * is Void.
 */
package app.request;

public class DeleteAlbumRequest extends ElderAccountRequest<Void> {
    private String elderId;
    private int index;


    public DeleteAlbumRequest(String elderId, int index) {
        super(Void.class);
        this.elderId = elderId;
        this.index = index;

    }

    @Override
    public Void l() {

        this.getElderAccount().deleteAlbum(elderId, index);
        return null;

    }
}
