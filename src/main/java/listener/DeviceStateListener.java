/*
 * Callback that gives both the old and new states, the event code that caused the change, and the
 * stats.
 */
package listener;

import app.util2.BaseStats;

/**
 * Told each change of the connection state (1 disconnected .. 4 disconnecting).
 */
public interface DeviceStateListener {
    void onDeviceStateChange(int oldState, int newState, int event, BaseStats stats);
}
