package com.fennerio.admin.apps.health;

import com.fennerio.api.entities.ApiHealthRecord;

/**
 * A tuple with two records (first and second) of a health variable
 */
public class HealthRecordPair
{
    /** Stores the first record */
    private ApiHealthRecord first;
    /** Stores the second record */
    private ApiHealthRecord second;

    /**
     * No-argument constructor; both records stay null until set.
     */
    @SuppressWarnings("unused")
    public HealthRecordPair()
    {
    }

    /**
     * Gets the second value of the variables tuple
     * @return        Second record
     */
    public ApiHealthRecord getSecond()
    {
        return this.second;
    }

    /**
     * Gets the first value of the variables tuple
     * @return        First record
     */
    public ApiHealthRecord getFirst()
    {
        return this.first;
    }

    /**
     * Creates the tuple from both records
     *
     * @param first    First object
     * @param second   Second object
     */
    @SuppressWarnings("WeakerAccess")
    public HealthRecordPair(ApiHealthRecord first, ApiHealthRecord second)
    {
        super();
        this.first = first;
        this.second = second;
    }
}
