/*
 * Cannot be instantiated; holds the abstract base for reading a view property stored under a tag
 * key.
 */
package compat;

import android.view.View;

/**
 * Holder of the per-view property accessors (AccessibilityHeadingCompat).
 */
final class ViewSupport {
    private ViewSupport() {
    }

    /** A view property kept under a tag key, read natively from API level minSdk on. */
    abstract static class PropertyAccessor {
        /**
         * tagKey is the view tag slot; type is the value class; minSdk is the first API level
         * where the property is read natively.
         */
        final int tagKey;
        final Class type;
        final int minSdk;

        PropertyAccessor(int tagKey, Class type, int minSdk) {
            this.tagKey = tagKey;
            this.type = type;
            this.minSdk = minSdk;
        }

        /**
         * Subclasses read the property from the view.
         */
        abstract Object getValue(View view);
    }
}
