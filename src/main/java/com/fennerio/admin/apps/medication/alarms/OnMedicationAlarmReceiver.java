/*
 * Receives the medication alarm broadcast. Only when the user is logged in, sync is enabled, and
 * the session is active on a configured device does it pass the broadcast's extras to
 * MedicationAlarmService through a wakeful start.
 */
package com.fennerio.admin.apps.medication.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fennerio.admin.utils.WakefulIntentService;

import account.ElderAccountManager;
import account.ElderAccountManagerSingleton;
import logging.AppLogger;
import session.SessionManager;
import app.sync.SyncAccountManager;
import app.sync.SyncAccountManagerImpl;

public class OnMedicationAlarmReceiver extends BroadcastReceiver {

    private ElderAccountManager session;
    private SyncAccountManager settings;

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLogger.log("onReceive - " + intent.getAction());

        session = ElderAccountManagerSingleton.getInstance(context);
        settings = SyncAccountManagerImpl.create(context);
        SessionManager sessionManager = SessionManager.getInstance(context);

        // If any check fails, the broadcast is dropped and no alarm is shown.
        if(session.isLoggedIn()
                && settings.isSyncEnabled()
                && sessionManager.hasActiveSession()
                && sessionManager.isDeviceConfigured())
        {

            Intent someIntent = new Intent(context, MedicationAlarmService.class);
            Bundle bundle = intent.getExtras();
            // The extras are copied as they are, so the service reads the day-time, alert type and
            // take-log ids from the alarm's own extras.
            if(bundle!=null)
                someIntent.putExtras(bundle);
            WakefulIntentService.startWakefulService(context, someIntent);
        }
    }
}
