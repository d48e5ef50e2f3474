/*
 * Keeps one process-wide HealthSyncAdapter, created under a lock in the first onCreate, and hands
 * its binder to the system in onBind.
 */
package com.fennerio.admin.apps.health.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HealthSyncService extends Service {

	private static HealthSyncAdapter syncAdapter = null;
    
    private static final Object syncAdapterLock = new Object();
	
	@Override
	public IBinder onBind(Intent intent) {
		// onCreate always runs before onBind, so the adapter exists here.
		return syncAdapter.getSyncAdapterBinder();
	}

	@Override
	public void onCreate() {
        synchronized (syncAdapterLock) {
            if (syncAdapter == null) {
                syncAdapter = new HealthSyncAdapter(getApplicationContext(), true);
            }
        }
	}
	
}
