/*
 * Sets a view's height from its width once, after the first global layout pass. In portrait the
 * view becomes square. In any other orientation its height becomes one third of its width. Any
 * exception is logged, not thrown.
 */
package app.albums;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import timber.log.Timber;

class ButtonResizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MenuFragment owner;
    final View view;

    ButtonResizeListener(MenuFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {

        try {
            Timber.d("onGlobalLayout");

            if (owner.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The listener removes itself first so it runs only once. setLayoutParams requests
                // another layout, which would otherwise call back here again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = view.getWidth();
                view.setLayoutParams(params);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup.LayoutParams params = view.getLayoutParams();
                // This is integer division, so a width of 300 gives 100, and a width of 301 also
                // gives 100.
                params.height = (view.getWidth() / 3);
                view.setLayoutParams(params);
            }

        } catch (Exception ex) {
            Timber.e(ex, "resizeButtons");
        }
    }

}
