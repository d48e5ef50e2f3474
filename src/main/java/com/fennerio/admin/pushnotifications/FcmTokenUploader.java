/*
 * Fetches the current FCM registration token and registers it with the backend together with the
 * device's ANDROID_ID. The lookup is skipped when Google Play services are unavailable. The token
 * arrives later in a Task listener. Only a successful, non-empty token is passed to
 * sendInstanceTokenToBackend, which posts it asynchronously and reports through GcmInfoCallback.
 */
package com.fennerio.admin.pushnotifications;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.fennerio.api.entities.ApiGcmInfo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import account.ApiAccountFacade;
import account.ElderAccountManagerSingleton;
import app.text.StringHelper;
import logging.AppLogger;

public class FcmTokenUploader {
    public static void uploadFcmToken(final Activity activity) {

        final Activity context = activity;

        AppLogger.log("getFcmInstancetokenAndSendToBackend");

        // This try covers only the availability check and the listener registration. The listener
        // runs afterwards, outside it.
        try {
            if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(activity, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == ConnectionResult.SUCCESS) {
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (!task.isSuccessful()) {
                                    AppLogger.logWarning("Fetching FCM registration token failed", task.getException());
                                    return;
                                }

                                // Get new FCM registration token
                                String token = task.getResult();

                                if (!TextUtils.isEmpty(token)) {
                                    // Token failures and empty tokens are only logged, so nothing
                                    // is sent to the backend in those cases.
                                    sendInstanceTokenToBackend(context, token);
                                } else {
                                    AppLogger.logWarning("Fetched FCM registration token is EMPTY");
                                }
                            }
                        });
            }
        } catch (Exception e) {
            StringHelper.logExceptions(e, e);
        }

    }

    private static void sendInstanceTokenToBackend(Context context, final String token) {

        try {


            AppLogger.log("sendInstanceTokenToBackend " + token);
            // No null check is made on the facade here. A missing facade makes the call below
            // throw, and the catch block logs it.
            ApiAccountFacade accountFacade = ElderAccountManagerSingleton.getInstance(context).getAccountFacade();

            ApiGcmInfo gcmInfo = new ApiGcmInfo();


            gcmInfo.setGcmRegId(token);

            accountFacade.registerGcmInfoAsync(Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID), gcmInfo, new GcmInfoCallback());

        } catch (Exception e) {
            StringHelper.logExceptions(e, e);
        }
    }

}
