/*
 * Unlike the androidx class, declares no getLayoutId or convertBrIdToString.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the databinding runtime (androidx.databinding, not served by the registries here):
 * maps a layout id to its binding class; a mapper may hand on to the mappers it depends on.
 */
public abstract class DataBinderMapper {

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);
}
