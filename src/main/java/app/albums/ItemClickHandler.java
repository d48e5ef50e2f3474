/*
 * Passes a list click to the owner's listener as the order value of the menu operation at the
 * clicked position.
 */
package app.albums;

import android.view.View;
import android.widget.AdapterView;

class ItemClickHandler implements AdapterView.OnItemClickListener {

    final MenuFragment owner;

    ItemClickHandler(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> view, View arg1, int position, long arg3) {
        // position indexes menuOperations directly, so the adapter's rows must follow that array's
        // order.
        owner.listener.onActionSelected(owner.menuOperations[position].getOrder());
    }

}
