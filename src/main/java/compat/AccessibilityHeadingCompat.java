/*
 * Exposes a view's accessibility-heading flag as a boxed Boolean through the PropertyAccessor
 * getValue contract.
 */
package compat;

import android.view.View;

class AccessibilityHeadingCompat extends ViewSupport.PropertyAccessor {
    AccessibilityHeadingCompat(int i2, Class cls, int i3) {
        super(i2, cls, i3);
    }

    @Override
    Object getValue(View view) {
        return Boolean.valueOf(view.isAccessibilityHeading());
    }
}
