/*
 * Runnable that holds a listener plus name and record-type arrays and, when run, passes both
 * arrays to showRecordTypes on the activity that listener holds.
 */
package com.fennerio.admin.apps.health;

import com.fennerio.api.entities.ApiHealthRecord;

public final class HealthDataRefreshTask implements Runnable
{
    public final IxdadexObrerexListener target;
    public final String[] names;
    public final ApiHealthRecord.Type[] types;

    public HealthDataRefreshTask(IxdadexObrerexListener target, String[] names, ApiHealthRecord.Type[] types)
    {
        this.target = target;
        this.names = names;
        this.types = types;
    }

    @Override
    public final void run() {
        target.activity.showRecordTypes(names, types);
    }
}
