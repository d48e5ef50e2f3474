package com.fennerio.admin.apps.health.ipd.test;

import java.util.TimerTask;

/**
 * Timer task that asks the service for the battery level. It runs on the Timer thread, not on the main thread.
 */
class PeriodicSyncTask extends TimerTask {

    final IPDMainActivity activity;

    PeriodicSyncTask(IPDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.healthService.requestBatteryLevel();
    }
}
