/*
 * Creates an album for one elder through addAlbum on the configured account and returns the album
 * that call returns.
 */
package app.request;

import com.fennerio.api.entities.ApiAlbum;

public class CreateAlbumRequest extends ElderAccountRequest<ApiAlbum> {
    private String elderId;
    private ApiAlbum album;

    public CreateAlbumRequest(String elderIds, ApiAlbum albums) {
        super(ApiAlbum.class);
        elderId = elderIds;
        album = albums;
    }

    @Override
    public ApiAlbum l()  {

        ApiAlbum albums= this.getElderAccount().addAlbum(elderId, album);

        return albums;
    }


}
