/*
 * Android bound service that hands the system the binder of one shared MessagesSyncAdapter.
 * onCreate builds the adapter once per process under a lock. onBind then returns that adapter's
 * binder.
 */
package com.fennerio.admin.apps.messages.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MessagesSyncService extends Service {
    /**
     * Static, so every instance of this service in the process shares one adapter.
     */
    private static MessagesSyncAdapter syncAdapter = null;
    // Object to use as a thread-safe lock
    private static final Object syncAdapterLock = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having run first, which Android does before onBind; until then
        // syncAdapter is null.
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        /*
         * Create the sync adapter as a singleton.
         */
        synchronized (syncAdapterLock) {
            // The null check runs under the lock so two services starting at once still create
            // only one adapter.
            if (syncAdapter == null) {
                syncAdapter = new MessagesSyncAdapter(getApplicationContext(), true);
            }
        }
    }
}
