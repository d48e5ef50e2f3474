/*
 * Listens for status-bar notifications and re-broadcasts each posted one inside the app as a local
 * Intent. The Intent has action ACTION_NOTIFICATION_POSTED and carries the notification as an
 * extra. The broadcast uses the static context set by setAppContext, which OhqBleManager's
 * constructor supplies; removals are ignored.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import android.content.Context;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util2.DebugLog;

public class OHQNotificationService extends NotificationListenerService
{
    /**
     * Shared by every instance; stays null until setAppContext is called.
     */
    private static Context appContext = null;

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onListenerConnected()
    {
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn)
    {
        try
        {
            Intent statusBarIntent = new Intent("ACTION_NOTIFICATION_POSTED");
            statusBarIntent.putExtra("statusBarNotification", sbn);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(statusBarIntent);
        }
        catch (NullPointerException e)
        {
            // Any NullPointerException raised while broadcasting is logged instead of propagating.
            DebugLog.logWarning("[OHQ]", "OHQNotificationService", "onNotificationPosted", "NullPointerException");
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn)
    {
    }

    protected static void setAppContext(Context context)
    {
        appContext = context;
    }
}
