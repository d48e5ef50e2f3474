/*
 * Callback for connection state changes. OhqBleDevice calls it with states already reduced to 1..4
 * and with reason always 0.
 */
package gattcallback;

import app.util2.BaseStats;

/**
 * Told each connection state change of a standard-profile device (1 disconnected, 2 connecting,
 * 3 connected, 4 disconnecting).
 */
public interface ConnectionCallback {
	void onDeviceTripletReceived(int oldState, int newState, int reason, BaseStats failureStats);
}
