/*
 * Data binding for the watch screen. setVariable accepts only id 2, casts the value to
 * WatchViewModel, and copies its phone, battery, last location and last connection texts straight
 * into four TextViews.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fennerio.admin.apps.watch.WatchViewModel;
import com.fennerio.manager.R;

/**
 * Binding of the watch_fragment layout: variable 2 is the watch view model, written into the
 * phone, battery, position and last connection views.
 */
public class WatchFragmentBinding extends ViewDataBinding {

    public WatchFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Other ids return false, so the framework knows the variable was not handled here.
        if (variableId != 2) {
            return false;
        }
        // A null or wrongly typed value fails here or on the first getter, before any text is set.
        WatchViewModel viewModel = (WatchViewModel) value;
        // Each id looked up below must name a TextView in this root.
        View root = getRoot();
        ((TextView) root.findViewById(R.id.watch_phone_number_button)).setText(viewModel.getPhoneNumber());
        ((TextView) root.findViewById(R.id.watch_battery)).setText(viewModel.getBattery());
        ((TextView) root.findViewById(R.id.watch_location_button)).setText(viewModel.getLastLocation());
        ((TextView) root.findViewById(R.id.watch_last_connection)).setText(viewModel.getLastConnection());
        return true;
    }
}
