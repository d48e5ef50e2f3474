/*
 * Recognises push alerts by comparing the payload's type string with four fixed values, and posts
 * one notification per alert kind. The is methods are pure checks. Each show method picks its
 * kind's notification id and title and passes them to notify, which builds the channel, a pending
 * intent to the main screen and the notification. The id ties together the notification slot, the
 * pending intent's request code and the channel id.
 */
package com.fennerio.admin.pushnotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.fennerio.admin.ElderAdminActivity_;
import com.fennerio.manager.R;

/**
 * The push alerts of the user's notification settings (medication, health, calendar and watch),
 * told apart by the payload's "type"; its "data" is the alert's text. Each alert posts a
 * notification of its own kind that opens the main screen.
 */
public final class PushAlerts {
    static final String TYPE = "type";
    static final String MEDICATION = "medicacion";
    static final String HEALTH = "salud";
    static final String CALENDAR = "agenda";
    static final String WATCH = "reloj";

    private PushAlerts() {
    }

    public static boolean isMedicationAlert(Bundle payload) {
        // The constant comes first, so a payload with no type, where getString gives null, reads
        // as false instead of throwing; the payload itself must not be null.
        return MEDICATION.equals(payload.getString(TYPE));
    }

    public static boolean isHealthAlert(Bundle payload) {
        return HEALTH.equals(payload.getString(TYPE));
    }

    public static boolean isCalendarAlert(Bundle payload) {
        return CALENDAR.equals(payload.getString(TYPE));
    }

    public static boolean isWatchAlert(Bundle payload) {
        return WATCH.equals(payload.getString(TYPE));
    }

    public static void showMedicationAlert(Bundle payload, Context context) {
        // Ids 2 to 5 stand for medication, health, calendar and watch. Changing an id also changes
        // that kind's channel id, push_alert_ followed by the id.
        notify(context, 2, R.string.alerta_medicacion, payload);
    }

    public static void showHealthAlert(Bundle payload, Context context) {
        notify(context, 3, R.string.alerta_salud, payload);
    }

    public static void showCalendarAlert(Bundle payload, Context context) {
        notify(context, 4, R.string.alerta_agenda, payload);
    }

    public static void showWatchAlert(Bundle payload, Context context) {
        notify(context, 5, R.string.alerta_reloj, payload);
    }

    /** One notification id per kind (1 is the missed call's), so a new alert replaces the last of its kind. */
    private static void notify(Context context, int id, int title, Bundle payload) {
        Intent intent = new Intent(context, ElderAdminActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the id as request code keeps a separate pending intent per kind.
        // FLAG_UPDATE_CURRENT refreshes an existing one, and newer Android versions require a
        // mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Null when the payload has no data entry; the notification then shows only its title.
        String text = payload.getString("data");
        String channelId = "push_alert_" + id;
        // Channels exist only from Android 8. Creating a channel whose id already exists does not
        // make a duplicate, so this runs on every alert; for example, a watch alert uses channel
        // push_alert_5, named by alerta_reloj.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(channelId, context.getString(title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_sipstatus)
                .setContentTitle(context.getString(title))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
