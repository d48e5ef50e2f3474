/*
 * Turns a layout id into a binding object for two layouts. A static table maps the layout ids to
 * the indexes 1 and 2. getDataBinder then checks that the view's tag matches the expected tag
 * string before it builds MementiaFragmentBinding or WatchFragmentBinding. collectDependencies
 * adds the base adapters mapper, so layouts known to that mapper are also handled.
 */
package com.fennerio.manager;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import binding.MementiaFragmentBinding;
import binding.WatchFragmentBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final SparseIntArray layoutIndexes = new SparseIntArray(2);

    static {
        layoutIndexes.put(R.layout.mementia_fragment, 1);
        layoutIndexes.put(R.layout.watch_fragment, 2);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, so a layout id that is not in the table
        // skips the block and gives null.
        int localizedLayoutId = layoutIndexes.get(layoutId);
        if(localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A known layout whose view has no tag fails at once, before the tag string is
            // compared.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    if ("layout/mementia_fragment_0".equals(tag)) {
                        return new MementiaFragmentBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for mementia_fragment is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/watch_fragment_0".equals(tag)) {
                        return new WatchFragmentBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for watch_fragment is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array gives null before the table is read, so views[0] is only read when
        // at least one view exists.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIndexes.get(layoutId);
        // For a known layout, only the first view's tag is checked. No binding is built from a
        // view array, so after the check the result is null.
        if(localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
