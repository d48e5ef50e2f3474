/*
 * Handles the second transfer stage: with code 0 and a device it logs the device data and passes
 * the blood pressure list from the vital data map to ObrerexManager.showVitalDataResult; otherwise
 * only the error label is logged.
 */
package obrerex;

import app.device.DeviceInfo;
import app.device.LabeledEntry;
import app.text.StringHelper;
import callbacks.DataTransferCallback;
import logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;

class TransferEndListener implements DataTransferCallback
{
	final ObrerexManager manager;

	TransferEndListener( ObrerexManager manager )
	{
		this.manager = manager;
	}

	@Override
	public void onDataTransferComplete( DeviceInfo deviceInfo, LabeledEntry error )
	{
		AppLogger.log( "endDataTransferFromPeripheral - onDataTransferCompleted" );
		// Code 0 marks success; error itself must be non-null, since getCode is read before
		// anything else.
		if ( error.getCode() == 0 && deviceInfo != null )
		{
			AppLogger.log( "Device Information : " + deviceInfo.toMap() );
			ArrayList<HashMap> settings = deviceInfo.getItems();
			AppLogger.log( StringHelper.newBuilder( "Device settings : " ).append( settings.toString() ).toString() );
			// getDefault holds either a LabeledEntry, whose label is logged, or the vital data
			// map; a missing map or missing blood pressure list means the listener is never
			// called.
			Object result = deviceInfo.getDefault();
			if ( result instanceof LabeledEntry )
			{
				LabeledEntry err = (LabeledEntry)result;
				AppLogger.log( err.getLabel() );
			}
			else
			{
				HashMap vitalData = (HashMap)result;
				if ( vitalData != null )
				{
					ArrayList bloodPressures = (ArrayList)vitalData.get( "IXDADEXVitalDataBloodPressureKey" );
					if ( bloodPressures != null )
					{
						ObrerexManager.showVitalDataResult( manager, bloodPressures );
					}
				}
			}
		}
		else
		{
			AppLogger.log( error.getLabel() );
		}
	}
}
