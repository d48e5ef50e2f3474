/*
 * Lists one kind of the person's albums and opens a tapped album's files in another screen.
 * newInstance puts the album type in the fragment arguments. Each start reads it back and sends
 * it, with the session token, as a request through the spice manager. The result fills the adapter
 * that onCreateView created. A tap turns the chosen album's assets into matching arrays of URLs
 * and file names and starts FileListActivity_ with them.
 */
package com.fennerio.admin.apps.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.welcome.BaseFragment;
import com.fennerio.api.entities.ApiAlbum;
import com.fennerio.api.entities.ApiAsset;
import com.octo.android.robospice.persistence.DurationInMillis;

import java.util.ArrayList;

import app.adapters2.AlbumAdapter;
import app.listener.BaseRequestListener;
import app.request.AlbumListRequest;
import normebex.AlbumList;
import session.SessionManager;

/**
 * The person's albums of one type (side menu 101 photos, 102 music, 103 videos); a tap opens the
 * album's files in FileListActivity_.
 */
public class AlbumListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Argument key under which newInstance stores the album type and onStart reads it back.
     */
    private static final String ARG_TYPE = "albumType";

    private AlbumAdapter adapter;

    /**
     * The type goes in the arguments bundle, not a field, so it survives the system recreating the
     * fragment.
     */
    public static AlbumListFragment newInstance(ApiAlbum.Type type) {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code with no layout. The adapter has to exist here because the
        // result handler in onStart writes into it.
        ListView list = new ListView(getActivity());
        adapter = new AlbumAdapter(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        AlbumListRequest request = new AlbumListRequest(SessionManager.getInstance(getActivity()).getToken(),
                (ApiAlbum.Type) getArguments().getSerializable(ARG_TYPE));
        // ALWAYS_EXPIRED treats any cached list as stale, so every start fetches the albums again.
        // The listener is given the host activity.
        getSpiceManager().execute(request, request.getCacheKey(), DurationInMillis.ALWAYS_EXPIRED,
                new BaseRequestListener<AlbumList>((ActivityHost) getActivity()) {
                    @Override
                    public void onResult(AlbumList albums) {
                        adapter.setItems(albums);
                    }
                });
    }

    /** Hands the album's file URLs and names to the file list, index by index. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ApiAlbum album = adapter.getItem(position);
        ArrayList<String> files = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        // Both lists grow together, so names[i] always belongs to files[i].
        for (ApiAsset asset : album.getFiles()) {
            files.add(asset.getUrl());
            // The name is the last path segment of the URL, so a URL ending in /media/beach.jpg
            // gives beach.jpg.
            names.add(Uri.parse(asset.getUrl()).getLastPathSegment());
        }
        // The id is narrowed to an int for the extra. The file URLs go as an array, the names as
        // an ArrayList.
        startActivity(new Intent(getActivity(), FileListActivity_.class)
                .putExtra("albumType", album.getType().toString())
                .putExtra("files", files.toArray(new String[0]))
                .putStringArrayListExtra("names", names)
                .putExtra("albumId", album.getId().intValue()));
    }
}
