package com.fennerio.admin.apps.health;

import android.util.SparseArray;

/** Defines the possible health levels */
public enum HealthLevel
{
    /** Good level */
    BIEN(0),

    /** Bad level */
    MAL(1),

    /** Fair level */
    REGULAR(2);

    /** Numerical code of this object */
    private final int intValue;

    /** Lookup of the items by their numerical code */
    private static final SparseArray<HealthLevel> lookupByCode = new SparseArray<>();

    static {
        // Fills the code lookup once at class load; two items sharing a code would leave only the
        // later one in it.
        for (HealthLevel item : values()) {
            lookupByCode.put(item.intValue, item);
        }
    }

    /**
     * Constructor to create an item
     * @param intValue Numerical value to assign to this item's instance
     */
    HealthLevel(int intValue)
    {
        this.intValue = intValue;
    }
}
