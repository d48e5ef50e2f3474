package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the databinding runtime (androidx.databinding, not served by the registries here):
 * inflates a layout and gives the binding the app's mappers find for it.
 */
public class DataBindingUtil {

    private static final DataBinderMapper mapper = new DataBinderMapperImpl();

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null) {
            // Binds only the last child; androidx binds all added children.
            root = parent.getChildAt(parent.getChildCount() - 1);
        }
        return (T) mapper.getDataBinder(null, root, layoutId);
    }
}
