/*
 * Background worker that runs when the medication alarm fires: it reads the cached medication list
 * and opens the alarm screen for the takes due in the alarm's day-time slot. doWakefulWork reads
 * the day-time, alert type and take-log ids from the intent. In the cache callback it keeps
 * medications that have reminders on, are active and have a date range covering all of today, and
 * then keeps their takes whose day-time code matches. The extras are forwarded unchanged, together
 * with the serialized matches.
 */
package com.fennerio.admin.apps.medication.alarms;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.fennerio.admin.apps.actuaciones.ActionUtils;
import com.fennerio.admin.utils.WakefulIntentService;
import com.fennerio.api.entities.ApiMedication;
import com.fennerio.api.entities.ApiTake;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;
import com.octo.android.robospice.SpiceManager;

import normebex.MedicationList;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import logging.AppLogger;

import java.util.ArrayList;

public class MedicationAlarmService extends WakefulIntentService {

    public MedicationAlarmService() {
        super(MedicationAlarmService.class.getSimpleName());
    }

    @Override
    protected void doWakefulWork(Intent intent) {

        AppLogger.log("doWakefulWork");

        // A fresh SpiceManager is created on each call and started if needed before the cache
        // read.
        SpiceManager spiceManager = ElderSpiceManagerProvider.create(getBaseContext());

        Bundle bundle = intent.getExtras();

        if(bundle!=null) {

            final int dayTimeType = bundle.getInt("MEDICATION_ALERT_DAY_TIME_TYPE");
            final int intTyped = bundle.getInt("MEDICATION_ALERT_TYPE");
            // The take-log ids are only passed through to the activity; this service does not read
            // them.
            final String[] takeLogIds = bundle.getStringArray("MEDICATION_ALARM_EXTRAS_ARG_TAKE_LOG_IDS");

            // As in the activity, the int extra indexes medicationAlertTypeValues, so an
            // out-of-range value throws before the cache is read.
            int alertType = ActionUtils.medicationAlertTypeValues()[intTyped];

            AppLogger.log("doWakefulWork for " + ActionUtils.notificationTypeName(alertType));

            if(!spiceManager.isStarted())
                spiceManager.start(getBaseContext());

            // Only the cached entry under "personMedications" is read; a failure or a null list
            // only logs, so no alarm screen appears.
            spiceManager.getFromCache(MedicationList.class, "personMedications", 0, new RequestListener<MedicationList>() {
                @Override
                public void onRequestFailure(SpiceException e) {
                    AppLogger.log("getFromCache KO");
                }

                @Override
                public void onRequestSuccess(MedicationList apiMedications) {

                    AppLogger.log("getFromCache OK");

                    if (apiMedications != null) {

                        AppLogger.log("medications count - " + apiMedications.size());

                        DateTime today = new DateTime(DateTimeZone.UTC);
                        // today is truncated to midnight UTC, and todayEnd is a DateTime built
                        // from that instant with its minute-of-day set to 1439, which is 23:59.
                        today = today.withMillisOfDay(0);
                        long todayMillis = today.getMillis();
                        DateTime todayStart = new DateTime(todayMillis);
                        DateTime todayEnd = new DateTime(todayMillis).minuteOfDay().setCopy(24*60-1);

                        ArrayList<ApiTake> nextTakes = new ArrayList<ApiTake>();
                        ArrayList<ApiMedication> onMedications = new ArrayList<ApiMedication>();
                        ArrayList<MedicationTakeEntry> medicationTakes = new ArrayList<MedicationTakeEntry>();

                        for(ApiMedication med: apiMedications){

                            final boolean showReminder = med.getShowReminder();
                            if(!showReminder)
                                continue;

                            DateTime startDate = new DateTime(med.getStartDate(), DateTimeZone.UTC);
                            startDate = startDate.withMillisOfDay(0);
                            DateTime endDate = new DateTime(med.getEndDate(), DateTimeZone.UTC);
                            endDate = endDate.withMillisOfDay(0);
                            endDate = endDate.minuteOfDay().setCopy(24 * 60 - 1);

                            // A medication counts only if it started on or before today and does
                            // not end before today's last minute; for example, one starting
                            // tomorrow fails the first test and one that ended yesterday fails the
                            // second.
                            boolean isOn = startDate.getMillis() <= todayStart.getMillis()
                                    && endDate.getMillis() >= todayEnd.getMillis();

                            if(isOn
                                    && med.getStatus() == ApiMedication.MedicacionStatusType.ACTIVE)
                            {
                                AppLogger.log("MEDICATION FOUND - "+med.getName());
                                onMedications.add(med);
                            }
                        }
                        for(ApiMedication medication: onMedications){
                            // Medications without takes are skipped, and a medication with several
                            // takes in the same slot adds one entry per take.
                            if(medication.getTakes()!=null && medication.getTakes().size()>0) {
                                for(ApiTake take: medication.getTakes()){
                                    // Takes are matched by code, so an intent whose day-time extra
                                    // is 0 or absent matches takes outside the four meal slots.
                                    if(DayTimeHelper.toDayTimeCode(take.getDayTimeType())==dayTimeType) {
                                        AppLogger.log("TAKE FOUND - "+take.getDose());
                                        nextTakes.add(take);
                                        medicationTakes.add(new MedicationTakeEntry(medication, take));
                                    }
                                }
                            }
                        }

                        if(medicationTakes.size()>0){
                            Intent i = new MedicationAlarmActivity_.IntentBuilder(getBaseContext()).get();
                            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                            // non-activity context such as this service.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle extras = new Bundle();
                            extras.putInt("MEDICATION_ALERT_TYPE", intTyped);
                            extras.putInt("MEDICATION_ALERT_DAY_TIME_TYPE", dayTimeType);
                            extras.putStringArray("MEDICATION_ALARM_EXTRAS_ARG_TAKE_LOG_IDS", takeLogIds);
                            // The activity reads this extra back with getSerializableExtra and
                            // casts it to a List of MedicationTakeEntry.
                            extras.putSerializable("MEDICATION_ALERT_MEDICATION_TAKES", new ArrayList<MedicationTakeEntry>(medicationTakes));
                            i.putExtras(extras);
                            getBaseContext().startActivity(i);
                        }
                        else
                            AppLogger.e("No medication scheduled for now");
                    }
                }
            });
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();

        final String CHANNEL_ID = "com.fennerio.admin.apps.medication.alarms.notifications.channel.id";
        NotificationManager notificationManager;
        NotificationCompat.Builder builder = null;
        long m = System.currentTimeMillis() % 10000L;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+
            int importance = NotificationManager.IMPORTANCE_NONE;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Medication", importance);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
            builder.setOngoing(true);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle("App is running in background."); builder.setPriority(Notification.PRIORITY_DEFAULT); builder.setCategory(Notification.CATEGORY_SERVICE);
            Notification notification = builder.build();
            // Promotes the service to the foreground with an ongoing notification under id 2, on
            // the channel created above.
            startForeground(2, notification);
        }
    }
}
