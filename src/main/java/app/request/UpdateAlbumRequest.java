/*
 * Sends new album data for the album at a given index of an elder to updateAlbum, and returns the
 * album that call gives back.
 */
package app.request;

import com.fennerio.api.entities.ApiAlbum;

public class UpdateAlbumRequest extends ElderAccountRequest<ApiAlbum> {
    private String elderId;
    private int index;
    private ApiAlbum album;


    public UpdateAlbumRequest(String elderId, int index, ApiAlbum album) {
        super(ApiAlbum.class);
        this.elderId = elderId;
        this.index = index;
        this.album = album;

    }

    @Override
    public ApiAlbum l() {

        return this.getElderAccount().updateAlbum(elderId, index, album);

    }
}
