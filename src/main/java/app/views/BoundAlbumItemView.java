/*
 * Album row that inflates its own layout once and fills the parent's view fields from it. The
 * constructor registers the row on a private notifier. onFinishInflate then inflates the album
 * item layout into the row and notifies that notifier, which calls onViewChanged to look up the
 * name text and both images. setAlbum can be used only after this has happened.
 */
package app.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennerio.manager.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoundAlbumItemView extends AlbumItemView implements HasViews, OnViewChangedListener {

	private boolean inflated = false;
	private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

	public BoundAlbumItemView(Context context) {
		super(context);
		
		// The previous notifier is swapped back right away so that registration affects only this
		// row's notifier.
		OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector); // Save our parent's one
		OnViewChangedNotifier.registerOnViewChangedListener(this); // Inject our ViewFinder so new views get registered
		OnViewChangedNotifier.replaceNotifier(previousViewInjector); // Restore the parent's ViewFinder
	}

	// ViewFinder
	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}
	
	// Public Methods

	@Override
	public void onFinishInflate() {
		// The flag makes inflation and view binding happen only once, even if onFinishInflate is
		// called again.
		if(!inflated){
			inflated = true;
			inflate(getContext(), R.layout.manager_list_album_item, this);			
			viewInjector.notifyViewChanged(this); // Inject views *after* layout inflation
		}
        super.onFinishInflate();
	}
	
	// Inheritance

	@Override public void onViewChanged(HasViews finder) {
		// A field is null if its id is missing from the inflated layout.
		nameText = (TextView) finder.internalFindViewById(R.id.albumNameTextView);
		thumbnailImage = (ImageView) finder.internalFindViewById(R.id.albumThumbnailImageView);
		typeImage = (ImageView) finder.internalFindViewById(R.id.albumTypeImageView);
	}
}
