/*
 * Fetches an elder's albums of one type and keeps only albums that are not deleted. It strips
 * deleted assets from each kept album before wrapping the result.
 */
package app.request;

import com.fennerio.api.entities.ApiAlbum;
import com.fennerio.api.entities.ApiAsset;

import normebex.AlbumList;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class AlbumListRequest extends ElderAccountRequest<AlbumList> {
    private String elderId;
    private long since;
    private boolean excludeDeleted;
    private ApiAlbum.Type albumType;


    public AlbumListRequest(String elderId, ApiAlbum.Type albumType) {
        super(AlbumList.class);
        this.elderId = elderId;
        this.albumType = albumType;
        // The only constructor fixes since at 0 and turns exclusion on, so l always lists from the
        // start and drops deleted items.
        this.since = 0;
        this.excludeDeleted = true;
    }

    @Override
    public AlbumList l()  {

        List<ApiAlbum> albums= this.getElderAccount()
                .listPersonAlbumsByType(
                        elderId,
                        albumType, since);
        if (excludeDeleted)
        {
            ArrayList<ApiAlbum> openAlbums = new ArrayList<ApiAlbum>();
            for( ApiAlbum album: albums)
            {
                if (!album.isDeleted())
                {
                    List<ApiAsset> assets = album.getFiles();
                    ArrayList<ApiAsset> openAssets = new ArrayList<ApiAsset>();
                    if (assets!=null)
                    {
                        for( ApiAsset asset: assets)
                        {
                            if (!asset.isDeleted())
                                openAssets.add(asset);
                        }
                    }
                    // Sets the files on the album object in place, so a kept album whose file list
                    // was null ends with an empty list.
                    album.setFiles(openAssets);
                    openAlbums.add(album);
                }

            }
            albums = openAlbums;
        }
        AlbumList list = new AlbumList(albums);
        return list;

    }

    public String getCacheKey() {
        // Joins the elder id, the album type and since with underscores after the album prefix;
        // with since at 0 the key ends in _0.
        return MessageFormat.format("album_{0}_{1}_{2}",
                elderId,
                albumType,
                since);
    }
}
