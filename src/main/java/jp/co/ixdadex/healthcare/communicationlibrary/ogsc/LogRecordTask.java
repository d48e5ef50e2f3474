/*
 * Runnable that hands one notification's raw bytes, stamped with the device's communication start
 * time and the current time, to the device's log listener when one is set.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import java.util.Calendar;

final class LogRecordTask implements Runnable
{
	
	final byte[] data;
	final OgscStpDevice device;

	LogRecordTask( OgscStpDevice device, byte[] data )
	{
		this.device = device;
		this.data = data;
	}

	@Override
	public final void run()
	{
		if ( device.logListener != null ) {
			VitalRecord rawRecord = new VitalRecord( 0, this.data, device.communicationStartTime, Calendar.getInstance() );
			device.logListener.onDevice( rawRecord );
		}
	}
};
