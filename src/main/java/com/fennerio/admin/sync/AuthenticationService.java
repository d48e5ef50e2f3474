/*
 * Bound service that hands the system the binder of an AccountAuthenticator. The authenticator is
 * created in onCreate, which Android runs before onBind, so onBind never sees a null field. Log
 * lines are written only when VERBOSE logging is enabled for the tag.
 */
package com.fennerio.admin.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Service to handle Account authentication. It instantiates the authenticator
 * and returns its IBinder.
 */
public class AuthenticationService extends Service {

    private AccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        if (Log.isLoggable("AuthenticationService", Log.VERBOSE)) {
            Log.v("AuthenticationService", "getBinder()...  returning the AccountAuthenticator binder for intent " + intent);
        }
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        if (Log.isLoggable("AuthenticationService", Log.VERBOSE)) {
            Log.v("AuthenticationService", "Acme Caregivers Authentication Service started.");
        }
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        if (Log.isLoggable("AuthenticationService", Log.VERBOSE)) {
            Log.v("AuthenticationService", "Acme Caregivers Authentication Service stopped.");
        }
    }
}
