/*
 * Each broadcast received is logged, and then the medication alarm scheduler, obtained for the
 * receiving context, is asked to schedule alarms again.
 */
package com.fennerio.admin.androidReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennerio.admin.apps.medication.alarms.MedicationAlarmScheduler;

import logging.AppLogger;

public class OnBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.log("onReceive");
        MedicationAlarmScheduler.getInstance(context).scheduleAlarms2();
    }
}
