package com.fennerio.admin.apps.health.ipd.test;

import java.util.TimerTask;

/**
 * Timer task that calls u() on the service. It runs on the Timer thread, not on the main thread.
 */
class PeriodicSyncTask extends TimerTask {

    final IPDMainActivity activity;

    PeriodicSyncTask(IPDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.healthService.u();
    }
}
