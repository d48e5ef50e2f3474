/*
 * Handles the first transfer stage started by measureBloodPressure. On success with a vital data
 * map it logs every blood pressure entry, then asks the BLE manager to fetch data with a
 * TransferEndListener, which delivers the final result. A non-zero code, a null device, a null
 * result or a LabeledEntry result ends the flow here without logging the error or calling the
 * manager's listener.
 */
package obrerex;

import app.config2.AppConfig;
import app.config2.BleManagerWrapper;
import app.config2.ManagerProvider;
import app.device.DeviceInfo;
import app.device.LabeledEntry;
import app.text.StringHelper;
import callbacks.DataTransferCallback;
import com.fennerio.admin.AppSingleton;
import logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

class TransferStartListener implements DataTransferCallback
{
	final ObrerexManager manager;

	TransferStartListener( ObrerexManager manager )
	{
		this.manager = manager;
	}

	@Override
	public void onDataTransferComplete( DeviceInfo deviceInfo, LabeledEntry error )
	{
		AppLogger.log( "startDataTransferFromPeripheral - onDataTransferCompleted" );
		// Both conditions are needed to continue; error must be non-null because getCode is read
		// first.
		if ( error.getCode() == 0 && deviceInfo != null )
		{
			AppLogger.log( "Device Information : " + deviceInfo.toMap() );
			ArrayList<HashMap> settings = deviceInfo.getItems();
			AppLogger.log( StringHelper.newBuilder( "Device settings : " ).append( settings.toString() ).toString() );
			Object result = deviceInfo.getDefault();
			if ( result instanceof LabeledEntry )
			{
				LabeledEntry err = (LabeledEntry)result;
			}
			else
			{
				// Any result that is not a LabeledEntry is cast to HashMap, so another type would
				// throw ClassCastException.
				HashMap vitalData = (HashMap)result;
				if ( vitalData != null )
				{
					AppLogger.log( "vitalData available" );
					ObrerexManager vc = manager;
					Objects.requireNonNull( vc );
					ArrayList bloodPressures = (ArrayList)vitalData.get( "IXDADEXVitalDataBloodPressureKey" );
					if ( bloodPressures != null )
					{
						// Each entry is logged in full and as date, systolic, diastolic and pulse;
						// these logs are the only use of the readings at this stage.
						for ( Object o : bloodPressures )
						{
							HashMap bloodPressure = (HashMap)o;
							AppLogger.log( "Blood Pressure item - ", bloodPressure.toString() );
							AppLogger.log( StringHelper.formatToBuilder( StringHelper.formatToBuilder( StringHelper.formatToBuilder( String.valueOf( bloodPressure.get( "IXDADEXVitalDataMeasurementDateKey" ) ), new Object[] { } ).append( String.valueOf( bloodPressure.get( "IXDADEXVitalDataSystolicKey" ) ) ).append( "\t mmHg" ).toString(), new Object[] { } ).append( String.valueOf( bloodPressure.get( "IXDADEXVitalDataDiastolicKey" ) ) ).append( "\t mmHg" ).toString(), new Object[] { } ).append( String.valueOf( bloodPressure.get( "IXDADEXVitalDataPulseKey" ) ) ).append( "\t bpm" ).toString() );
						}
					}
					// fetchData runs even when the blood pressure list is absent, as long as the
					// vital data map exists.
					AppLogger.log( "continueDataTransfer" );
					BleManagerWrapper bleManager = ManagerProvider.getInstance( AppSingleton.getInstance().getContext() );
					// Bound to the same manager, so that manager's listener receives the final
					// reading.
					TransferEndListener dtc = new TransferEndListener( vc );
					( (AppConfig)bleManager ).fetchData( dtc );
				}
			}
		}
	}
}
