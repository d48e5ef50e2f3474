/*
 * Logs each BLE connection state change with a readable label and forwards the raw code to the
 * manager's current listener.
 */
package obrerex;

import app.text.StringHelper;
import callbacks.StatusCallback;
import logging.AppLogger;

class ConnectStateListener implements StatusCallback
{
	final ObrerexManager manager;

	ConnectStateListener( ObrerexManager manager )
	{
		this.manager = manager;
	}

	@Override
	public void onStatusChanged( int connectState )
	{
		// Codes 2 to 5 read as connecting, connected, disconnecting and disconnected; any other
		// code logs as a dash.
		AppLogger.log( StringHelper.concat2( "onConnectStateChange - ", connectState == 2 ? "Connecting..." : connectState == 3 ? "Connected" : connectState == 4 ? "Disconnecting..." : connectState == 5 ? "Disconnected" : "-" ) );
		// The field is read on every event, so a listener set later still gets updates; with none
		// set only the log runs.
		if ( manager.listener != null )
		{
			manager.listener.onStatusChanged( connectState );
		}
	}
}
