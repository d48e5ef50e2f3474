package com.fennerio.admin.apps.medication.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A bound Service that instantiates the sync adapter when started.
 */
public class MedicationSyncService extends Service {
    // Storage for an instance of the sync adapter
    private static MedicationSyncAdapter syncAdapter = null;

    // Object to use as a thread-safe lock
    private static final Object lock = new Object();

    /*
     * Instantiate the sync adapter object.
     */
    @Override
    public void onCreate() {
        /*
         * Create the sync adapter as a singleton.
         */
        synchronized (lock) {
            // The adapter is held in a static field so every bind of this service, however many
            // times it is created, returns the binder of one shared adapter.
            if (syncAdapter == null) {
                // The application context is passed so the static adapter never holds on to this
                // service instance.
                syncAdapter = new MedicationSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    /**
     * Return an object that allows the system to invoke
     * the sync adapter.
     *
     */
    @Override
    public IBinder onBind(Intent intent) {
        /*
         * Get the object that allows external processes
         * to call onPerformSync(). The object is created
         * in the base class code when the SyncAdapter
         * constructors call super()
         */
        return syncAdapter.getSyncAdapterBinder();
    }
}
