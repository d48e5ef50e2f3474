package androidx.databinding;

import android.view.View;

/**
 * Stand-in for the databinding runtime (androidx.databinding, not served by the registries here):
 * the base of a layout's binding; it keeps the inflated root, and each binding writes its
 * variables into the views.
 */
public abstract class ViewDataBinding {

    private final View root;

    /**
     * Drops bindingComponent, which androidx's ViewDataBinding keeps.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** Sets the layout variable with the given id; false when the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);
}
