/*
 * Handles Firebase Cloud Messaging for this app: incoming data messages and refreshed registration
 * tokens. A data message whose "data" entry is non-empty is copied into a Bundle and checked
 * against the medication, health, calendar and watch alert tests in that order. Anything that
 * matches none of them is treated as a video call session reference. The session is fetched from
 * the backend and either opens the call screen or posts a missed-call notification. A new token is
 * registered with the backend under the device's ANDROID_ID, but only when an account facade
 * exists.
 */
package com.fennerio.admin.pushnotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.fennerio.admin.ElderAdminActivity_;
import com.fennerio.api.entities.ApiContact;
import com.fennerio.api.entities.ApiGcmInfo;
import com.fennerio.api.entities.ApiSipInfo;
import com.fennerio.api.entities.ApiVideoCallSession;
import com.fennerio.manager.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.MessageFormat;

import account.ApiAccountFacade;
import account.ElderAccountManager;
import account.ElderAccountManagerSingleton;
import app.text.StringHelper;
import logging.AppLogger;
import session.SessionManager;
import validation.InputValidator;

/**
 * Receives FCM messages and routes data payloads either to the PushAlerts handlers or to the video call
 * flow, and uploads refreshed tokens to the backend.
 */
public class  FcmIntentService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLogger.log("onMessageReceived");

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            AppLogger.log(StringHelper.newBuilder("Message data payload: ")
                    .append(remoteMessage.getData()).toString());

            // Messages without a usable "data" entry get no handling beyond logging, because the
            // video call path needs that value as its session key.
            if(remoteMessage.getData().get("data") != null && !TextUtils.isEmpty(remoteMessage.getData().get("data").toString())){

                try {

                    ElderAccountManager accountManager = ElderAccountManagerSingleton.getInstance(getApplicationContext());
                    SessionManager.getInstance(getApplicationContext());

                        // Copies every payload entry into a Bundle so the PushAlerts checks and handlers
                        // receive the message in one form.
                        Bundle bundle = new Bundle();
                        for (String ky : remoteMessage.getData().keySet()) {
                            bundle.putString(ky, remoteMessage.getData().get(ky));
                        }

                        // A null facade means no account is available to fetch alerts or sessions,
                        // so the message is dropped after logging.
                        if (accountManager.getAccountFacade() != null) {

                            // The first matching test wins, and the video call path is the
                            // fallback for every data message that none of the alert tests
                            // recognise.
                            if (PushAlerts.isMedicationAlert(bundle)) {
                                PushAlerts.showMedicationAlert(bundle,this);
                            } else if (PushAlerts.isHealthAlert(bundle)) {
                                PushAlerts.showHealthAlert(bundle,this);
                            } else if (PushAlerts.isCalendarAlert(bundle)) {
                                PushAlerts.showCalendarAlert(bundle,this);
                            } 
                            else if (PushAlerts.isWatchAlert(bundle)) {
                                PushAlerts.showWatchAlert(bundle,this);
                            } 
                            else {
                                handleVideoCallNotification(bundle);
                            }
                        }else{
                            AppLogger.logError("account == null");
                        }


                } catch (Exception e) {
                    AppLogger.logException(e, "onMessageReceived");
                }

            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            AppLogger.log(StringHelper.newBuilder("Message Notification Body: ").append(remoteMessage.getNotification().getBody()).toString());
        }
    }


    /**
     * Fetches the session named by the "data" value and the user's SIP info. It acts only on calls
     * addressed to this user and picks the text for showVideoCallNotification.
     */
    private void handleVideoCallNotification(Bundle remoteMessage) {
        AppLogger.log("handleVideoCallNotification");
        ApiAccountFacade accountFacade = ElderAccountManagerSingleton.getInstance(getApplicationContext()).getAccountFacade();
        ApiVideoCallSession videoCallSession = accountFacade.fetchVideoCallSession(remoteMessage.get("data").toString());
        ApiSipInfo sipInfo = accountFacade.fetchUserSipInfo();

        // The session's contact id must equal this user's SIP username; a session for anyone else
        // is ignored without logging.
        if (videoCallSession.getContactId().equals(sipInfo.getSipUser().getUsername())) {

            String contactName = findContactName(videoCallSession.getPersonId());

            // Worked example: created at 0 ms and last updated at 15000 ms gives a 15000 ms gap,
            // which is 20000 or less, so the call counts as ringing. An update at 25000 ms counts
            // as timed out.
            if (videoCallSession.getLastUpdated().getTime() - videoCallSession.getDateCreated().getTime() <= 20000L) {  //  SESSIONS UPDATED MORE THAN 20 SECONDS AFTER CREATION ARE CONSIDERED TIMED OUT
                String callMsg = MessageFormat.format(getString(R.string.alguien_esta_llamando), contactName);
                showVideoCallNotification(callMsg, contactName, videoCallSession);

            } else {
                // A timed-out call from a known contact shows that contact's name. When the caller
                // is not among the user's contacts, a generic missed-call text is shown.
                if (InputValidator.isValid(contactName)) {
                    // findContactName runs again here and gives the same name as contactName.
                    showVideoCallNotification(findContactName(videoCallSession.getPersonId()) + " " + getString(R.string.alguien_ha_llamado), contactName, videoCallSession);
                } else {
                    showVideoCallNotification(getString(R.string.llamada_perdida), contactName, videoCallSession);
                }
            }

        }
    }

    /**
     * Repeats the 20-second test from the caller. A ringing call launches the call screen, and
     * notificationMessage is used only in the timed-out branch.
     */
    private void showVideoCallNotification(String notificationMessage, String contactName, ApiVideoCallSession videoCallSession) {
        if (videoCallSession.getLastUpdated().getTime() - videoCallSession.getDateCreated().getTime() <= 20000L) {  //  SESSIONS UPDATED MORE THAN 20 SECONDS AFTER CREATION ARE CONSIDERED TIMED OUT
            AppLogger.logInfo("videocall notification inTime");
            Intent intent = new Intent().setClassName(this, "com.fennerio.admin.calls.opentok.OpentokCallActivity_");
            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a Service
            // context, which has no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            extras.putLong("CREATED_AT", videoCallSession.getDateCreated().getTime());
            extras.putString("sessionId", videoCallSession.getSessionId());
            extras.putString("token", videoCallSession.getToken());
            extras.putString("contactName", contactName);
            // The caller's person id becomes the remote SIP address and the session's contact id
            // becomes the local one.
            extras.putString("contactSipAddress", videoCallSession.getPersonId());
            extras.putString("localSipAddress", videoCallSession.getContactId());
            extras.putString("callType", "incoming");
            intent.putExtras(extras);
            startActivity(intent);

        } else {  //  TIMED OUT CALL: SHOW A MISSED CALL NOTIFICATION

            final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            Intent intent = new Intent(this, ElderAdminActivity_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Request code 0 with FLAG_UPDATE_CURRENT means every missed-call notification shares
            // one PendingIntent, updated in place.
            PendingIntent pendingIntent2 = PendingIntent.getActivity(getApplication(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O on, a notification posted to a channel that was never created is
                // not shown. Creating "missed_call" again with the same id does not add a second
                // channel.
                notificationManager.createNotificationChannel(new NotificationChannel("missed_call", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder mBuilderMissed =
                    new NotificationCompat.Builder(this, "missed_call")
                            .setSmallIcon(R.drawable.ic_stat_sipstatus)
                            .setContentTitle(getString(R.string.app_name));

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(notificationMessage);
            mBuilderMissed.setStyle(style);
            mBuilderMissed.setContentText(notificationMessage);
            mBuilderMissed.setAutoCancel(true);
            mBuilderMissed.setContentIntent(pendingIntent2);

            AppLogger.logInfo("videocall notification timed out");

            // The fixed id 1 means a newer missed call replaces the previous notification instead
            // of stacking with it.
            notificationManager.notify(1, mBuilderMissed.build());
        }
    }

    /**
     * Scans the user's contacts in order and returns the name of the first one whose SIP address
     * matches, or null when none does.
     */
    private String findContactName(String sipAddress) {
        ApiAccountFacade accountFacade = ElderAccountManagerSingleton.getInstance(getApplicationContext()).getAccountFacade();
        for (ApiContact contact : accountFacade.listUserContacts()) {
            if (contact.getSipAddress().equals(sipAddress)) {
                return contact.getName();
            }
        }
        return null;
    }

    /**
     * Runs when Firebase issues a new token. Unlike FcmTokenUploader, it registers the token
     * synchronously and checks the result.
     */
    @Override
    public void onNewToken(String s)
    {
        AppLogger.log(StringHelper.concat2("onNewToken - ", s));

        Context context = getApplicationContext();
        try {

            AppLogger.log("sendNewInstanceTokenToBackend " + s);
            ApiAccountFacade accountFacade = ElderAccountManagerSingleton.getInstance(context).getAccountFacade();
            if (accountFacade != null) {

                ApiGcmInfo  gcmInfo = new ApiGcmInfo();

                gcmInfo.setGcmRegId(s);

                // ANDROID_ID identifies this device to the backend alongside the token; a null
                // result only skips the success log.
                gcmInfo = accountFacade.registerGcmInfo(Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID),gcmInfo);
                if (gcmInfo != null) {
                    AppLogger.log("postGcmInfo - OK");
                }
            }
        }
        catch (Exception ex)
        {
            StringHelper.logExceptions(ex,ex);
        }

    }

}
