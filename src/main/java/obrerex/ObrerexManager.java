/*
 * Keeps one shared manager that sets up the BLE layer, starts a two-stage transfer from the paired
 * monitor and can show a blocking progress dialog meanwhile. measureBloodPressure writes static
 * scan settings on DeviceGroupLookup, registers a ConnectStateListener and calls transferData with
 * a TransferStartListener; that callback logs readings and calls fetchData with a
 * TransferEndListener, which hands the reading list to showVitalDataResult. The paired address
 * comes from ObrerexPreferences, and hasDeviceId reports whether one is stored. All three callback
 * classes reach the UI only through the listener field.
 */
package obrerex;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.config2.AppConfig;
import app.config2.BleManagerWrapper;
import app.config2.ManagerProvider;
import app.device.DeviceInfo;
import app.equipment.config.DeviceGroupLookup;
import app.text.StringHelper;
import com.fennerio.admin.AppSingleton;
import com.fennerio.admin.apps.devices.ixdadex.obrerex.ObrerexListener;
import com.fennerio.admin.apps.devices.ixdadex.obrerex.ObrerexPreferences;
import com.fennerio.manager.R;
import tracking.ClientRegistry;
import logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Drives a blood pressure reading over BLE and reports state and results to a single
 * ObrerexListener.
 */
public class ObrerexManager
{
	/**
	 * Created lazily by getInstance; the constructor never assigns it, so a manager built with new
	 * is not the shared one.
	 */
	static ObrerexManager instance;
	/**
	 * Holds the paired monitor's address, read both when building the DeviceInfo and in
	 * hasDeviceId.
	 */
	private final ObrerexPreferences deviceManager;
	/**
	 * Package-private so the callback classes can notify it; while null, events are only logged.
	 */
	ObrerexListener listener;
	/**
	 * Last dialog made by showProgressDialog, kept so a repeat call while it shows is ignored and
	 * dismissProgressDialog can close it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Creates the preferences store and passes an identifier to the BLE manager; the cast throws
	 * ClassCastException if ManagerProvider returns anything but an AppConfig.
	 */
	public ObrerexManager( Context context )
	{
		deviceManager = new ObrerexPreferences( context );
		BleManagerWrapper bleManager = ManagerProvider.getInstance( context );
		( (AppConfig)bleManager ).setDeviceId( "<api_key>", null );
	}

	/**
	 * A null manager throws NullPointerException before logging. An empty list sends null to the
	 * listener; otherwise only the last entry, e.g. the third of three, is logged and passed on as
	 * a map keyed by the vital data key strings.
	 */
	static void showVitalDataResult( ObrerexManager vc, ArrayList arr )
	{
		Objects.requireNonNull( vc );
		AppLogger.log( "showVitalDataResult" );
		if ( arr.size() == 0 )
		{
			AppLogger.log( "No New readings transferred" );
			if ( vc.listener != null )
			{
				vc.listener.onDataReceived( null );
			}
		}
		else
		{
			HashMap bloodPressure = (HashMap)arr.get( arr.size() - 1 );
			// Logs date, systolic, diastolic and pulse in one line; formatToBuilder gets empty
			// argument arrays, and a missing key prints as null through String.valueOf.
			AppLogger.log( StringHelper.formatToBuilder( StringHelper.formatToBuilder( StringHelper.formatToBuilder( String.valueOf( bloodPressure.get( "IXDADEXVitalDataMeasurementDateKey" ) ), new Object[] { } ).append( String.valueOf( bloodPressure.get( "IXDADEXVitalDataSystolicKey" ) ) ).append( "\t mmHg" ).toString(), new Object[] { } ).append( String.valueOf( bloodPressure.get( "IXDADEXVitalDataDiastolicKey" ) ) ).append( "\t mmHg" ).toString(), new Object[] { } ).append( String.valueOf( bloodPressure.get( "IXDADEXVitalDataPulseKey" ) ) ).append( "\t bpm" ).toString() );
			ObrerexListener obrerexListener = vc.listener;
			if ( obrerexListener != null )
			{
				obrerexListener.onDataReceived( bloodPressure );
			}
		}
	}

	/**
	 * The context matters only on the first call; later calls return the same instance whatever
	 * context they pass.
	 */
	public static ObrerexManager getInstance( Context context )
	{
		if ( instance == null )
		{
			instance = new ObrerexManager( context );
		}

		return instance;
	}

	public void disconnect()
	{
		AppLogger.log( "disconnectObrerex" );
	}

	/**
	 * Does nothing if no dialog was ever created; any exception from dismiss is logged, not
	 * thrown.
	 */
	public void dismissProgressDialog()
	{
		try
		{
			if ( progressDialog != null )
			{
				progressDialog.dismiss();
			}
		}
		catch ( Exception e )
		{
			StringHelper.logExceptions( e, e );
		}
	}

	/**
	 * Starts a measurement whose result arrives later through the listener, not as a return value;
	 * the BLE manager is fetched again from the application context before each step.
	 */
	public void measureBloodPressure()
	{
		AppLogger.log( "getBloodPressure" );
		AppLogger.log( "startIxdadexPeripheralManager" );
		Context appContext = AppSingleton.getInstance().getContext();
		BleManagerWrapper bleManager = ManagerProvider.getInstance( appContext );
		DeviceGroupLookup helper = ( (AppConfig)bleManager ).getUserProfile();
		// A null profile throws here, before any static scan setting is changed.
		Objects.requireNonNull( helper );
		AppLogger.log( "Library Identifier : " + ClientRegistry.getApplicationUuid( AppConfig.appContext ) );
		// Scan settings go into static DeviceGroupLookup fields: the list from
		// createBloodPressureSettings, a 30-second retry interval, the selected device name and
		// scanning on.
		DeviceGroupLookup.recentDevices = createBloodPressureSettings();
		DeviceGroupLookup.retryIntervalSeconds = 30;
		DeviceGroupLookup.selectedDeviceName = "<email_address_of_user>";
		DeviceGroupLookup.scanning = true;
		appContext = AppSingleton.getInstance().getContext();
		bleManager = ManagerProvider.getInstance( appContext );
		( (AppConfig)bleManager ).setUserProfile( helper );
		// The profile is stored back before Bluetooth is initialised, and the state listener is
		// registered before transferData is called.
		appContext = AppSingleton.getInstance().getContext();
		bleManager = ManagerProvider.getInstance( appContext );
		( (AppConfig)bleManager ).initBluetooth();

		appContext = AppSingleton.getInstance().getContext();
		bleManager = ManagerProvider.getInstance( appContext );
		// Holds this manager and reads its listener field on each state change.
		ConnectStateListener stateListener = new ConnectStateListener( this );
		( (AppConfig)bleManager ).setProgressListener( stateListener );
		// The device name is a fixed value; the address is the one stored when the monitor was paired.
		DeviceInfo deviceInfo = new DeviceInfo( "BLEsmart_00000258001122334455", deviceManager.getObrerexAddress() );

		AppLogger.log( "transferUserDataWithPeripheral" );

		appContext = AppSingleton.getInstance().getContext();
		bleManager = ManagerProvider.getInstance( appContext );

		// TransferStartListener receives the first-stage result and, on success with vital data,
		// requests the second stage with fetchData.
		TransferStartListener transferStartListener = new TransferStartListener( this );
		( (AppConfig)bleManager ).transferData( deviceInfo, 1, true, 0, transferStartListener );
	}

	/**
	 * Returns a new one-element list on each call, nesting three maps: personal settings key, then
	 * blood pressure key, then the two TruRead keys both set to 1.
	 */
	public ArrayList < HashMap > createBloodPressureSettings()
	{
		AppLogger.log( "getBloodPressureSettings" );
		ArrayList<HashMap> devicePersonalSettings = new ArrayList<>();
		HashMap<String, Integer> trueReading = new HashMap<>();
		trueReading.put( "IXDADEXDevicePersonalSettingsBloodPressureTruReadEnableKey", 1 );
		trueReading.put( "IXDADEXDevicePersonalSettingsBloodPressureTruReadIntervalKey", 1 );
		HashMap<String, HashMap<String, Integer>> bloodPressure = new HashMap<>();
		bloodPressure.put( "IXDADEXDevicePersonalSettingsBloodPressureKey", trueReading );
		HashMap<String, HashMap<String, HashMap<String, Integer>>> personal = new HashMap<>();
		personal.put( "IXDADEXDevicePersonalSettingsKey", bloodPressure );
		devicePersonalSettings.add( personal );
		return devicePersonalSettings;
	}

	public ObrerexPreferences getDeviceManager()
	{
		return deviceManager;
	}

	/**
	 * TextUtils.isEmpty treats null and an empty string alike, so both give false.
	 */
	public boolean hasDeviceId()
	{
		return !TextUtils.isEmpty( deviceManager.getObrerexAddress() );
	}

	/**
	 * Writes to the shared instance rather than this object, so it targets whatever getInstance
	 * returned.
	 */
	public void setListener( ObrerexListener listener )
	{
		instance.listener = listener;
	}

	/**
	 * Back press and outside touches do not close the dialog; a call while one is already showing
	 * returns without replacing it, and any exception is logged.
	 */
	public void showProgressDialog( Context context, View.OnClickListener onCancelListener )
	{
		try
		{
			if ( progressDialog != null && progressDialog.isShowing() )
			{
				return;
			}
			progressDialog = new ProgressDialog( context );
			progressDialog.setCanceledOnTouchOutside( false );
			progressDialog.setCancelable( false );
			// setContentView runs after show(), so the custom layout replaces the content the
			// ProgressDialog builds when first shown.
			progressDialog.show();
			progressDialog.setTitle( context.getResources().getString( R.string.esperando_medicion ) );
			progressDialog.setContentView( R.layout.ixdadex_obrerex_meassure_progress_view );
			// findViewById must follow setContentView, because the cancel button exists only in
			// the custom layout.
			progressDialog.findViewById( R.id.heathProgressCancelButton ).setOnClickListener( onCancelListener );
		}
		catch ( Exception e )
		{
			StringHelper.logExceptions( e, e );
		}
	}
}
