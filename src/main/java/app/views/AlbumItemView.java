/*
 * List row that shows an album's name, an icon for its origin and a thumbnail for its type. The
 * three view fields are package-private and must be assigned before setAlbum, for example by
 * BoundAlbumItemView.
 */
package app.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennerio.api.entities.ApiAlbum;
import com.fennerio.api.entities.ApiAsset;
import com.fennerio.manager.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumItemView extends RelativeLayout {

	public AlbumItemView(Context context) {
		super(context);

	}
	
	TextView nameText;
	ImageView thumbnailImage;
	ImageView typeImage;
	
	public void setAlbum(ApiAlbum album){
		nameText.setText(album.getName());
		switch(album.getOrigin()){
		case DROPBOX:
			typeImage.setImageResource(R.drawable.albumtype_dropbox);
			break;
		case INTERNAL:
		// Internal albums and any other origin clear the icon.
		default:
			typeImage.setImageBitmap(null);
			break;
		}
		
		// Album types not listed here leave the thumbnail as it was.
		switch (album.getType()){
		case PHOTO:
		case PHOTOS:
			List<ApiAsset> files = album.getFiles();
			// The first file's URL is loaded as the thumbnail; a null or empty file list shows the
			// photo placeholder instead.
			if (files != null && files.size() > 0){
				ApiAsset asset = files.get(0);
				ImageLoader.getInstance().displayImage(asset.getUrl(), thumbnailImage);
			}
			else{
				thumbnailImage.setImageResource(R.drawable.photo);
			}
			break;
 
		case MUSIC:
			thumbnailImage.setImageResource(R.drawable.music);
			break;
		
		case VIDEO:
			thumbnailImage.setImageResource(R.drawable.movie);
			break;
		}
	}
}
