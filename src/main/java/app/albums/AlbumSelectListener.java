/*
 * Uploads the chosen photo to the album the user taps in the album dialog. The row position
 * indexes albums directly, so the list passed in must hold the albums in the same order as the
 * dialog rows. The dialog is dismissed first, then a toast and the activity's progress indicator
 * announce the upload.
 */
package app.albums;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fennerio.api.entities.ApiAlbum;
import com.fennerio.manager.R;
import com.octo.android.robospice.request.CachedSpiceRequest;

import java.io.File;
import java.util.List;

import app.request.FileUploadRequest;

class AlbumSelectListener implements AdapterView.OnItemClickListener {
    final MenuFragment menuFragment;
    final List albums;
    final String photoPath;


    AlbumSelectListener(MenuFragment menuFragment, List albums, String photoPath) {
        this.menuFragment = menuFragment;
        this.albums = albums;
        this.photoPath = photoPath;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        menuFragment.albumDialog.dismiss();

        // Subimos la foto
        Toast.makeText(menuFragment.context,
                menuFragment.getString(R.string.subiendo_foto), Toast.LENGTH_LONG).show();
        // Activamos la progress bar
        menuFragment.getActivity().setProgressBarIndeterminateVisibility(true);
        // Enviamos la peticion
        FileUploadRequest request = new FileUploadRequest(menuFragment.sessionManager.getUserId(),
                String.valueOf(((ApiAlbum) albums.get(position)).getId()),
                new File(photoPath));
        // The upload is wrapped with a null cache key and zero cache duration. The fragment's
        // PhotoUploadCallback handles both success and failure, turning off the progress indicator
        // and deleting the temporary photo files.
        menuFragment.requestManager.execute(new CachedSpiceRequest<>(request, null, 0L),
                menuFragment.new PhotoUploadCallback());
    }
}
