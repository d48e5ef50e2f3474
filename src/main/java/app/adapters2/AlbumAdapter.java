/*
 * Adapts a list of albums to row views, building an album item view only when the list passes no
 * view to reuse, and binding the album at the given position on every call.
 */
package app.adapters2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennerio.api.entities.ApiAlbum;

import app.views.AlbumItemView;
import app.views.BoundAlbumItemView;
import app.views.ListBaseAdapter;

public class AlbumAdapter extends ListBaseAdapter<ApiAlbum> {
    public AlbumAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ApiAlbum album = getItem(i);
        if (view == null) {
            BoundAlbumItemView albumItemView = new BoundAlbumItemView(this.getContext());
            // A view built with new is not inflated from a layout, so the framework never calls
            // onFinishInflate on it and it is called here by hand.
            albumItemView.onFinishInflate();
            view = albumItemView;
        }
        ((AlbumItemView) view).setAlbum(album);
        return view;
    }
}
