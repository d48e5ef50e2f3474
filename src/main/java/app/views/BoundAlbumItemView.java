package app.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennerio.manager.R;

import app.injection.InjectionHelper;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

public final class BoundAlbumItemView extends AlbumItemView implements ViewFinder, ViewBindable {

	/**
	 * Guards against inflating the layout twice if onFinishInflate runs again.
	 */
	private boolean inflated = false;
	private final InjectionHelper viewInjector = new InjectionHelper();

	public BoundAlbumItemView(Context context) {
		super(context);
		
		// Same save, register and restore sequence as the fragment. Registration must happen while
		// this view's injector is the active one.
		InjectionHelper previousViewInjector = InjectionHelper.replace(viewInjector); // Save our parent's one
		InjectionHelper.register(this); // Inject our ViewFinder so new views get registered
		InjectionHelper.replace(previousViewInjector); // Restore the parent's ViewFinder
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
		if(!inflated){
			inflated = true;
			// The layout is attached to this view itself, so lookups search its own children.
			inflate(getContext(), R.layout.manager_list_album_item, this);			
			// Binding must come after inflation, or the lookups return null.
			viewInjector.notifyViews(this); // Inject views *after* layout inflation
		}
        super.onFinishInflate();
	}
	
	// Inheritance

	@Override public void bindViews(ViewFinder finder) {
		nameText = (TextView) finder.internalFindViewById(R.id.albumNameTextView);
		thumbnailImage = (ImageView) finder.internalFindViewById(R.id.albumThumbnailImageView);
		typeImage = (ImageView) finder.internalFindViewById(R.id.albumTypeImageView);
	}
}
