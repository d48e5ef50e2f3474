/*
 * A thin wrapper that forwards register, unregister and send calls to the application's
 * LocalBroadcastManager, so broadcasts stay inside the process.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The app's one in-process broadcast bus (reload actions between screens), over androidx
 * LocalBroadcastManager, which keeps a single manager per application.
 */
public final class LocalBroadcast {

    private final LocalBroadcastManager manager;

    private LocalBroadcast(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static LocalBroadcast getInstance(Context context) {
        // Each call makes a new wrapper, but all of them wrap the same per-application manager.
        // Receivers registered through one wrapper therefore get broadcasts sent through another.
        return new LocalBroadcast(LocalBroadcastManager.getInstance(context));
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    /**
     * Takes the same receiver object that was registered, and should be paired with every
     * registerReceiver so the receiver is not kept alive.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        // Returns true when at least one registered receiver matched the intent. Delivery happens
        // later, on the main thread.
        return manager.sendBroadcast(intent);
    }
}
