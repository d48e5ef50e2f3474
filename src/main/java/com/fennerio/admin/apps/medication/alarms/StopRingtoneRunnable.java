/*
 * Delayed task posted by MedicationAlarmActivity that stops that activity's alarm tone when it
 * runs.
 */
package com.fennerio.admin.apps.medication.alarms;

class StopRingtoneRunnable implements Runnable {

    final MedicationAlarmActivity activity;

    StopRingtoneRunnable(MedicationAlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {MedicationAlarmActivity.stopRingtone(activity); }
}
