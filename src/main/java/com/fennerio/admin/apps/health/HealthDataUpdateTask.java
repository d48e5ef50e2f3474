/*
 * Runnable holding a listener with name and record-type arrays; running it hands both arrays to
 * showRecordTypes on that listener's activity.
 */
package com.fennerio.admin.apps.health;

import com.fennerio.api.entities.ApiHealthRecord;

public final class HealthDataUpdateTask implements Runnable
{
    public final IxdadexObrerexListener target;
    public final String[] names;
    public final ApiHealthRecord.Type[] types;

    public HealthDataUpdateTask(IxdadexObrerexListener target, String[] names, ApiHealthRecord.Type[] types)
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
