/*
 * Drives a BLE spot-check device through a state machine built on an OhqBleDevice. Public requests
 * (product index, device setting, vital data) become OgscEvent values fed to changeState, which
 * switches the OGSCState held in stateHolder under the object lock. Each state change is posted to
 * a single work-thread Handler, where update() starts the work for the new state, such as reading
 * the system ID, requesting vital data or disconnecting. GATT and connection callbacks are
 * reposted to the same work thread and turned into further events. A failure stores lastResult and
 * sends CONNECT_CANCEL, which reports to the waiting listener and moves to DISCONNECTING;
 * subclasses supply record handling and the hooks changeState calls before its default handling.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;

import battery.BatteryLevelInfo;
import app.ble.BleCharacteristic;
import app.ble.BleDescriptor;
import app.ble.GattService;
import app.callback.BundleAckCallback;
import app.callback.BundleCallback;
import app.callback.CompletionCallback;
import app.callback.DeviceCallback;
import app.callback.ResponseCallback;
import app.callback.StringCallback;
import app.callback.TripleIntCallback;
import app.bluetooth.uuids.BleUuids;
import app.bluetooth.uuids.CharacteristicUuids;
import gattcallback.CharacteristicCallback;
import gattcallback.ConnectionCallback;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDeviceInterface;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqExtendedDeviceInterface;
import pattern.CommunicationPattern;
import pattern.ConnectionPattern;
import result.ResultCodes;
import app.util2.BaseStats;
import app.util2.ByteUtils;
import app.util2.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

@SuppressWarnings("unused")
public abstract class OgscStpDevice implements Observer, SpotCheckDevice, CharacteristicCallback, ConnectionCallback
{

	/**
	 * Connection-level states; Parcelable so that old and new values can travel in the Bundle that
	 * ObservableState sends to observers.
	 */
	protected enum OGSCState implements Parcelable
	{
		NONE,
		IDLE,
		GET_PRODUCT_INDEX,
		GET_DEVICE_SETTING,
		GET_VITAL_DATA,
		DISCONNECTING,
		GET_BATTERY_LEVEL,
		ENABLE_CURRENT_TIME;

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel( Parcel out, int flags )
		{
			// Only the ordinal is written, so reordering or inserting constants changes how a
			// parcel written earlier is read back.
			out.writeInt( ordinal() );
		}

		public static final Parcelable.Creator<OGSCState> CREATOR = new Parcelable.Creator<OGSCState>()
		{
			@Override
			public OGSCState createFromParcel( Parcel in )
			{
				// Indexes values() with the stored ordinal; an ordinal outside the enum's range
				// throws ArrayIndexOutOfBoundsException.
				return OGSCState.values()[in.readInt()];
			}

			@Override
			public OGSCState[] newArray( int size )
			{
				return new OGSCState[size];
			}
		};
	};

	/**
	 * Inputs to changeState; the base states act on only some of them, and the rest reach code
	 * only through subclass hooks or fall to a default branch that returns 16.
	 */
	protected enum OgscEvent
	{
		CONNECTING_DEVICE,
		CONNECTED_DEVICE,
		DISCONNECTING_DEVICE,
		DISCONNECTED_DEVICE,
		GET_PRODUCT_INDEX,
		GET_PRODUCT_INDEX_OK,
		GET_DEVICE_SETTING,
		GET_DEVICE_SETTING_OK,
		GET_VITAL_DATA,
		GET_VITAL_DATA_OK,
		GET_VITAL_DATA_COMPLETED,
		GET_VITAL_DATA_COMPLETED_OK,
		CONNECT_CANCEL,
		SET_NOTIFICATION_OK,
		SET_NOTIFICATION_NG,
		SET_NOTIFICATION_RETRY,
		READ_CHARACTERISTIC_OK,
		READ_CHARACTERISTIC_NG,
		READ_CHARACTERISTIC_RETRY,
		WRITE_CHARACTERISTIC_OK,
		WRITE_CHARACTERISTIC_NG,
		WRITE_CHARACTERISTIC_RETRY,
		ENABLE_CURRENT_TIME_OK,
		GET_BATTERY_LEVEL_OK,
		// for GLP
		GLP_CHECK_STORED_RECORD_NUM_OK,
		GLP_CHECK_UNSEND_STORED_RECORD_NUM_OK,
		GLP_CHECK_FEATURE_OK,
		GLP_CHANGE_MEASUREMENT,
		GLP_CHANGE_MEASUREMENT_CONTEXT,
		GLP_CHANGE_FEATURE,
		GLP_CHANGE_RACP,
		// for BLP
		BLP_CHECK_FEATURE_OK,
		BLP_CHANGE_MEASUREMENT,
		BLP_CHANGE_FEATURE,
		PLXP_CHANGE_PLX_FEATURES,
		PLXP_CHANGE_PLX_SPOTCHECKMEASUREMENT,
		PLXP_CHANGE_RACP
	}
	/**
	 * Holds the current state and reports each change to Observers as a Bundle with keys oldState
	 * and newState.
	 */
	protected final class ObservableState<T extends Parcelable> extends Observable
	{
		private T state = null;

		public ObservableState( T initialState )
		{
			state = initialState;
		}

		public final synchronized T getState()
		{
			return state;
		}

		/**
		 * The field changes at once under the lock, but observers hear of it later on the work
		 * thread; when the caller is itself a work-thread task, update() runs only after that task
		 * returns, because the looper runs one task at a time.
		 */
		public final synchronized void setState( final T newState )
		{
			final Bundle bundle = new Bundle();
			bundle.putParcelable( "oldState", state );
			bundle.putParcelable( "newState", newState );
			state = newState;
			// Notice observers in another thread.
			getWorkHandler().post( new Runnable()
			{
				@Override
				public void run()
				{
					// Observable.notifyObservers does nothing unless the changed flag is set
					// first.
					OgscStpDevice.ObservableState.this.setChanged();
					OgscStpDevice.ObservableState.this.notifyObservers( bundle );
				}
			} );
		}

	};


	/**
	 * Going by the values, currentTimeUuid holds the current time service UUID,
	 * currentTimeServiceUuid the current time characteristic UUID and settingServiceUuid the
	 * battery service UUID; calls pass them in characteristic-then-service order to match.
	 */
	private static final String systemIdCharacteristicUuid = CharacteristicUuids.systemId.toString();
	private static final String deviceInfoServiceUuid = BleUuids.deviceInformationService.toString();
	private static final String settingServiceUuid = BleUuids.batteryService.toString();
	private static final String batteryLevelUuid = CharacteristicUuids.batteryLevel.toString();
	private static final String currentTimeUuid = BleUuids.currentTimeService.toString();
	private static final String currentTimeServiceUuid = CharacteristicUuids.CURRENT_TIME.toString();

	/**
	 * Both handlers are created lazily, each on its own HandlerThread; callbacks, state
	 * notifications and the timeout all run on the work thread one at a time.
	 */
	private Handler workHandler;
	private Handler logHandler;

	/**
	 * Listeners are cleared by resetState; sendData sets connectionListener and logListener after
	 * a successful connect, and changeState takes the others from the request Bundles.
	 */
	private TripleIntCallback connectionListener = null;
	/**
	 * Read by LogRecordTask on the log thread when the task runs, not when it is posted.
	 */
	DeviceCallback logListener = null;
	private BundleAckCallback vitalDataListener = null;
	private ResponseCallback vitalDataCompletedListener = null;
	private StringCallback productIndexListener = null;
	private BundleCallback deviceSettingListener = null;

	/**
	 * Set from the constructor argument cast to OhqBleDevice, and cast back to OhqBleDevice at
	 * each use.
	 */
	protected OhqExtendedDeviceInterface ohqDevice = null;
	/**
	 * Filled from the system ID characteristic or from the MAC address fallback in update(); given
	 * to the product index listener and added to each vital data bundle.
	 */
	private String serialId = null;
	protected ArrayList<Integer> userIds = null;
	/**
	 * Accumulator filled by putAccumulatedData and delivered to the device setting and
	 * vital-data-completed listeners; resetState replaces it with an empty Bundle.
	 */
	protected Bundle inDeviceSettings = null;
	protected Bundle resultBundle = null;

	/**
	 * Set by notifyVitalDataCompleted; when true, onDeviceTripletReceived reports a zero result to
	 * the connection listener whatever failureStats held.
	 */
	private Boolean lastResultOk = false;
	/**
	 * Set true by resetState; while true, prepareVitalDataRequest reads the battery level instead
	 * of enabling its notification, and a dropped link is not treated as vital data completion.
	 */
	protected Boolean connectionPending = false;
	protected int connectionType = 0;

	/**
	 * Result carried into CONNECT_CANCEL handling; it goes to the waiting listener and to
	 * disconnect() when DISCONNECTING is entered.
	 */
	protected BaseStats lastResult = null;
	
	/**
	 * Set on the library's callback thread when the link reaches state 3; read by LogRecordTask
	 * and stamped into vital data bundles.
	 */
	Calendar communicationStartTime = null;
	
	/**
	 * Keep battery level information.<br>
	 * This field set up after Get_Battery Level action.<br>
	 */
	private BatteryLevelInfo batteryLevel = null;	
	/**
	 * True only when battery notifications were enabled for the current vital data run; together
	 * with batteryLevel it decides whether a dropped link counts as a finished run.
	 */
	private boolean batteryRequested = false;
	/**
	 * When true, a read of the current time characteristic is followed by a write, and that
	 * write's completion advances ENABLE_CURRENT_TIME.
	 */
	protected boolean writeResponseWanted = false;

	/**
	 * Keeps the current time write to at most once per vital data run; reset when IDLE accepts
	 * GET_VITAL_DATA.
	 */
	private boolean currentTimeEnabled = false;

	/**
	 * WLP folder name.
	 */
	private String wlpFolderName = null;

	/**
	 * Connection pattern.
	 */
	private ConnectionPattern connectionPattern = ConnectionPattern.PATTERN_0;

	/**
	 * Communication pattern.
	 */
	private CommunicationPattern communicationPattern = CommunicationPattern.PATTERN_0;

	/**
	 * Custom dimension information.<br>
	 */
	private ArrayList<String> gaCustomDimensions = new ArrayList<String>();


	// State of this device.
	protected ObservableState<OGSCState> stateHolder = new ObservableState<OGSCState>( OGSCState.NONE );

	/**
	 * resetState touches only fields, so it can run before ohqDevice is set; the argument must be
	 * an OhqBleDevice or the cast throws ClassCastException. Registering as observer and as both
	 * callbacks routes state changes and GATT events back into this object.
	 */
	protected OgscStpDevice( OhqDeviceInterface ohqStpDevice )
	{
		DebugLog.logInfo( "[OGSC]", "OGSCStpDevice", "init", "Start" );

		resetState();

		ohqDevice = (OhqBleDevice)ohqStpDevice;

		// Register observer and register callback.
		stateHolder.addObserver( this );
		((OhqBleDevice)ohqDevice).setConnectionCallback( this );
		((OhqBleDevice)ohqDevice).setCharacteristicCallback( this );

		DebugLog.logInfo( "[OGSC]", "OGSCStpDevice", "init", "End" );
	}

	/**
	 * Returns the first matching characteristic of the first matching service, or null when an
	 * argument is null, either is not found, or a string is not a valid UUID (UUID.fromString
	 * throws and the catch returns null).
	 */
	protected final BleCharacteristic findCharacteristic( String characteristic, String service )
	{
		if ( characteristic == null || service == null ) {
			DebugLog.logError( "[OGSC]", "OGSCStpDevice", "getCharacteristic", "Illigal Argument" );
			return null;
		}

		try {
			final UUID[] serviceUuidWrap = { UUID.fromString( service ) };
			final GattService[] serviceWrap = ((OhqBleDevice)ohqDevice).findServices( serviceUuidWrap );
			if ( serviceWrap == null || serviceWrap.length == 0 ) {
				DebugLog.logWarning( "[OGSC]", "OGSCStpDevice", "getCharacteristic", "service(", service, ") is not found" );
				return null;
			}

			final UUID[] characteristicUuidWrap = { UUID.fromString( characteristic ) };
			final BleCharacteristic[] characteristicWrap = serviceWrap[0].findCharacteristics( characteristicUuidWrap );
			if ( characteristicWrap == null || characteristicWrap.length == 0 ) {
				DebugLog.logWarning( "[OGSC]", "OGSCStpDevice", "getCharacteristic", "characteristic(", characteristic, " in ", service, ") is not found" );
				return null;
			}

			return characteristicWrap[0];
		}
		catch ( Exception e ) {
			return null;
		}
	}

	/**
	 * Receives successful notifications of characteristics other than the system ID, current time
	 * and battery level, on the work thread.
	 */
	protected abstract void onCharacteristicReceived( BleCharacteristic characteristic, byte[] data, BaseStats result );
	/**
	 * Called by update() on entering GET_DEVICE_SETTING; a non-zero result cancels the connection.
	 */
	protected abstract BaseStats onBatteryLevelReply() ;
	/**
	 * Called by update() on entering GET_VITAL_DATA, before the timeout starts; a non-zero result
	 * cancels the connection.
	 */
	protected abstract BaseStats onVitalDataReply();

	/**
	 * Called from changeState() in the GET_VITAL_DATA state before the default event handling.<br>
	 * A result other than 16 ends the handling of the event.<br>
	 */
	protected abstract BaseStats startProcess( OgscEvent event, Bundle bundle );
	
	/**
	 * Called from changeState() in the GET_DEVICE_SETTING state.
	 * The default implementation returns 16, so the default event handling is done.<br>
	 */
	protected BaseStats prepareProcess(OgscEvent event, Bundle bundle) {

		BaseStats result = ResultCodes.resultOf( 16 );
		
		return result;
	}

	/**
	 * Called from changeState() in the DISCONNECTING state.
	 * The default implementation returns 16, so the default event handling is done.<br>
	 */

	protected BaseStats prepareTimeSync() {

		BaseStats result = ResultCodes.resultOf( 16 );

		return result;
	}
	
	/**
	 * Called from onCharacteristicWrite() when a write other than the current time succeeded.<br>
	 */
	protected abstract void onWriteFailed(BaseStats stats);

	/**
	 * Called when the device is connected.
	 * The default implementation returns normal end, so the connection is kept.<br>
	 * Otherwise the device is disconnected.<br>
	 *
	 * @return BaseStats
	 */
	protected BaseStats canCancel() {

		return ResultCodes.resultOf( 0 );
	}
	
	/**
	 * Single entry point for events, run under the object lock so the caller's thread and the work
	 * thread see one state at a time. Returns 0 unless a case sets another result, 16 when the
	 * state has no case for the event, or a hook's own result when it is not 16. Entry actions of
	 * a new state run later in update().
	 */
	protected final BaseStats changeState( OgscEvent event, Bundle bundle )
	{
		synchronized ( OgscStpDevice.this ) {
			StringBuilder stateDump = new StringBuilder();

			stateDump.append( "changeState " ).append( event );

			BaseStats result = ResultCodes.resultOf( 0 );
			BaseStats retVal = null;

			switch ( stateHolder.getState() ) {
				case NONE:
					switch ( event ) {
						case CONNECTED_DEVICE:
							// A non-zero canCancel result disconnects with result 1 and the state
							// stays NONE.
							if ( canCancel().isZero() ) {
								stateHolder.setState( OGSCState.IDLE );
							}
							else {
								((OhqBleDevice)ohqDevice).disconnect( ResultCodes.resultOf( 1 ) );
							}
							break;

						case CONNECT_CANCEL:
							// A cancel before the link is up disconnects with a zero result and
							// returns what disconnect returns.
							result = ((OhqBleDevice)ohqDevice).disconnect( ResultCodes.resultOf( 0 ) );
							break;

						default:
							result = ResultCodes.resultOf( 16 );
							break;
					}
					break;

				case IDLE:
					// IDLE and GET_PRODUCT_INDEX have no hook, so retVal is fixed at 16 and the
					// default handling always runs.
					retVal = ResultCodes.resultOf( 16 );
					if ( retVal.getValue() != ResultCodes.resultOf( 16 ).getValue() ) {
						break;
					}

					switch ( event ) {
						case GET_PRODUCT_INDEX:
							// Listeners travel through the Bundle as Serializable; a missing key
							// leaves the field null, which the notifying code checks.
							productIndexListener = (StringCallback)bundle.getSerializable( "getProductIndexListener" );
							stateHolder.setState( OGSCState.GET_PRODUCT_INDEX );
							break;

						case GET_VITAL_DATA:
							userIds = bundle.getIntegerArrayList( "userIDs" );
							inDeviceSettings = bundle.getBundle( "inDeviceSettings" );
							vitalDataListener = (BundleAckCallback)bundle.getSerializable( "getVitalDataListener" );
							vitalDataCompletedListener = (ResponseCallback)bundle.getSerializable( "getVitalDataCompletedListener" );
							// Setup order for a vital data run: try the current time notification
							// first; if that fails, request the battery level; if that fails too,
							// go straight to GET_VITAL_DATA.
							currentTimeEnabled = false;
							if ( enableNotification( currentTimeServiceUuid, currentTimeUuid, true ).isZero() ) {
								stateHolder.setState( OGSCState.ENABLE_CURRENT_TIME );
							}
							else if ( prepareVitalDataRequest() ) {
								// Battery level request started.
								stateHolder.setState( OGSCState.GET_BATTERY_LEVEL );
							}
							else {
								stateHolder.setState( OGSCState.GET_VITAL_DATA );
							}
							break;

						case GET_DEVICE_SETTING:
							deviceSettingListener = (BundleCallback)bundle.getSerializable( "getDeviceSettingListener" );
							stateHolder.setState( OGSCState.GET_DEVICE_SETTING );
							break;

						case CONNECT_CANCEL:
							stateHolder.setState( OGSCState.DISCONNECTING );
							break;

						case DISCONNECTING_DEVICE:
						case DISCONNECTED_DEVICE:
							// A disconnect event returns to NONE without notifying the request
							// listener.
							stateHolder.setState( OGSCState.NONE );
							break;

						default:
							result = ResultCodes.resultOf( 16 );
							break;
					}
					break;

				case GET_PRODUCT_INDEX:
					retVal = ResultCodes.resultOf( 16 );
					if ( retVal.getValue() != ResultCodes.resultOf( 16 ).getValue() ) {
						break;
					}

					switch ( event ) {
						case GET_PRODUCT_INDEX_OK:
							if ( productIndexListener != null ) {
								productIndexListener.deliverString( serialId, ResultCodes.resultOf( 0 ) );
							}
							stateHolder.setState( OGSCState.IDLE );
							break;

						case CONNECT_CANCEL:
							if ( productIndexListener != null ) {
								// On cancel the listener gets the serialId known so far, possibly
								// null, with lastResult as the result.
								productIndexListener.deliverString( serialId, lastResult );
							}
							stateHolder.setState( OGSCState.DISCONNECTING );
							break;

						case DISCONNECTING_DEVICE:
						case DISCONNECTED_DEVICE:
							stateHolder.setState( OGSCState.NONE );
							break;

						default:
							result = ResultCodes.resultOf( 16 );
							break;
					}
					break;

				case GET_DEVICE_SETTING:
					// prepareProcess may consume the event; only a result of 16 lets the cases
					// below run.
					retVal = prepareProcess( event, bundle );
					if ( retVal.getValue() != ResultCodes.resultOf( 16 ).getValue() ) {
						break;
					}

					switch ( event ) {
						case GET_DEVICE_SETTING_OK:
							notifyDeviceSettingResult( ResultCodes.resultOf( 0 ) );
							stateHolder.setState( OGSCState.IDLE );
							break;

						case CONNECT_CANCEL:
							notifyDeviceSettingResult( lastResult );
							// Cancel connection.
							stateHolder.setState( OGSCState.DISCONNECTING );
							break;

						case DISCONNECTING_DEVICE:
						case DISCONNECTED_DEVICE:
							stateHolder.setState( OGSCState.NONE );
							break;

						default:
							result = ResultCodes.resultOf( 16 );
							break;
					}
					break;

				case GET_VITAL_DATA:
					retVal = startProcess( event, bundle );
					if ( retVal.getValue() != ResultCodes.resultOf( 16 ).getValue() ) {
						break;
					}

					switch ( event ) {
						case GET_VITAL_DATA_OK:
							// Each delivered record restarts the 20-second timeout, so a run is
							// cancelled only after 20 seconds without a record.
							startTimeout();

							if ( bundle != null ) {
								bundle.putString( "serialId", serialId );
								// Uses the current time when no connection time was recorded; a
								// null bundle delivers nothing but still restarts the timeout.
								bundle.putSerializable( "communicationStartTime", communicationStartTime == null ? Calendar.getInstance() : communicationStartTime );
								if ( vitalDataListener != null ) {
									vitalDataListener.deliverBundleAck( bundle, ResultCodes.resultOf( 0 ) );
								}
							}
							break;

						case GET_VITAL_DATA_COMPLETED_OK:
							removeTimeout();

							notifyVitalDataCompleted( ResultCodes.resultOf( 0 ) );
							// Disconnect while the device is still connected (state 3).
							if ( ((OhqBleDevice)ohqDevice).getDeviceState() == 3 ) {
								stateHolder.setState( OGSCState.DISCONNECTING );
								break;
							}
							stateHolder.setState( OGSCState.NONE );
							break;

						case CONNECT_CANCEL:
							removeTimeout();
							notifyVitalDataCompleted( lastResult );

							// Cancel connection.
							stateHolder.setState( OGSCState.DISCONNECTING );
							break;

						case DISCONNECTING_DEVICE:
						case DISCONNECTED_DEVICE:
							removeTimeout();

							stateHolder.setState( OGSCState.NONE );
							break;

						default:
							result = ResultCodes.resultOf( 16 );
							break;
					}
					break;

				case DISCONNECTING:
					retVal = prepareTimeSync();
					if ( retVal.getValue() != ResultCodes.resultOf( 16 ).getValue() ) {
						break;
					}

					switch ( event ) {
						case DISCONNECTING_DEVICE:
						case DISCONNECTED_DEVICE:
							stateHolder.setState( OGSCState.NONE );
							break;

						default:
							result = ResultCodes.resultOf( 16 );
							break;
					}
					break;

				case GET_BATTERY_LEVEL:
					// GET_BATTERY_LEVEL and ENABLE_CURRENT_TIME have no hook; they only wait for
					// their completion event, a cancel or a disconnect.
					switch ( event ) {
						case GET_BATTERY_LEVEL_OK:
							stateHolder.setState( OGSCState.GET_VITAL_DATA );
							break;

						case CONNECT_CANCEL:
							// A cancel while preparing vital data still reports completion with
							// lastResult before disconnecting.
							notifyVitalDataCompleted( lastResult );

							stateHolder.setState( OGSCState.DISCONNECTING );
							break;

						case DISCONNECTING_DEVICE:
						case DISCONNECTED_DEVICE:
							stateHolder.setState( OGSCState.NONE );
							break;

						default:
							result = ResultCodes.resultOf( 16 );
					}
					break;

				case ENABLE_CURRENT_TIME:
					switch ( event ) {
						// ENABLE_CURRENT_TIME_OK comes from a read of the current time
						// characteristic, WRITE_CHARACTERISTIC_OK from its write completion when
						// writeResponseWanted is set.
						case ENABLE_CURRENT_TIME_OK:
						case WRITE_CHARACTERISTIC_OK:
							if ( prepareVitalDataRequest() ) {
								// Battery level request started.
								stateHolder.setState( OGSCState.GET_BATTERY_LEVEL );
							}
							else {
								stateHolder.setState( OGSCState.GET_VITAL_DATA );
							}
							break;

						case CONNECT_CANCEL:
							notifyVitalDataCompleted( lastResult );

							stateHolder.setState( OGSCState.DISCONNECTING );
							break;

						case DISCONNECTING_DEVICE:
						case DISCONNECTED_DEVICE:
							stateHolder.setState( OGSCState.NONE );
							break;

						default:
							result = ResultCodes.resultOf( 16 );
							break;
					}
					break;

				default:
					DebugLog.logError( "[OGSC]", "OGSCStpDevice", "changeState", "unknown process" );
					result = ResultCodes.resultOf( 16 );
					break;
			}

			// A hook result other than 16 replaces the switch result; with retVal null (NONE,
			// GET_BATTERY_LEVEL, ENABLE_CURRENT_TIME) or 16 the switch result stands.
			if ( retVal != null && retVal.getValue() != ResultCodes.resultOf( 16 ).getValue() ) {
				result = retVal;
			}
			return result;
		}
	}

	/**
	 * Returns 1 without writing when the characteristic is not found, otherwise the device's write
	 * result.
	 */
	private BaseStats writeCharacteristicWithResponse( String characteristicUuid, String serviceUuid, byte[] data )
	{
		new StringBuilder( "writeCharacteristicWithResponse " ).append( characteristicUuid ).append( serviceUuid );
		final BleCharacteristic characteristicWrap = findCharacteristic( characteristicUuid, serviceUuid );
		return characteristicWrap != null ? ((OhqBleDevice)ohqDevice).writeCharacteristic( characteristicWrap, data, 0 ) : ResultCodes.resultOf( 1 );
	}

	//
	// SpotCheckDevice implementation
	//
	@Override
	public BaseStats getDeviceSetting( final BundleCallback listener )
	{
		DebugLog.logInfo( "[OGSC]", "OGSCStpDevice", "getDeviceSetting", "Start" );

		@SuppressWarnings("unused")
		BaseStats result = ResultCodes.resultOf( 0 );

		final Bundle param = new Bundle();
		param.putSerializable( "getDeviceSettingListener", listener );

		// Returns 16 unless the state is IDLE or a hook accepts the event.
		result = changeState( OgscEvent.GET_DEVICE_SETTING, param );

		DebugLog.logInfo( "[OGSC]", "OGSCStpDevice", "getDeviceSetting", "End return ", result );
		return result;
	}

	@Override
	public BaseStats setDeviceParameter(Bundle settings) {
		DebugLog.logInfo("[OGSC]", "OGSCStpDevice", "setDeviceParameter", "Start");

		BaseStats result = ResultCodes.resultOf( 0 );
		
		// A null Bundle changes nothing and returns 0.
		if (settings == null) {
			// [note]
			// return normal_end because no setting
		}
		else if (ohqDevice == null) {
			DebugLog.logError("[OGSC]", "OGSCStpDevice", "setDeviceParameter", "mOhqStpDevice is null");
			result = ResultCodes.resultOf(1);
		}
		else {
			if (settings.containsKey("ogscGACustomDimensionInfo")) {
				// Replaces the custom dimension list; only its first entry is used later, as
				// transferMode in the disconnection log record.
				gaCustomDimensions = settings.getStringArrayList("ogscGACustomDimensionInfo");
			}

			result = ((OhqBleDevice)ohqDevice).setConnectionOptions(settings);

			// WLP folder name set.
			if (settings.containsKey("wlpDefinitionFolderPath")) {
				// Keeps the last path segment: "a/b/defs" gives "defs", and "a/b/" gives "b"
				// because split with limit 0 drops trailing empty strings; a path of only slashes
				// splits into no parts and leaves the name unchanged.
				String[] splitValues = settings.getString("wlpDefinitionFolderPath").split("/", 0);
				if ( splitValues != null && splitValues.length != 0 ) {
					wlpFolderName = splitValues[splitValues.length - 1];
				}
			}
		}
		
		DebugLog.logInfo("[OGSC]", "OGSCStpDevice", "setDeviceParameter", "End return ", result);

		return result;
	}

	@Override
	public BaseStats getVitalDataCompleted( final Bundle settings, final ClockSetting clockSetting, final boolean clockButton )
	{
		DebugLog.logInfo( "[OGSC]", "OGSCStpDevice", "getVitalDataCompleted", "Start" );

		final Bundle param = new Bundle();
		if ( settings != null ) {
			param.putBundle( "inDeviceSettings", settings );
		}
		if ( clockSetting != null ) {
			param.putSerializable( "timeSettings", clockSetting );
		}

		// No base state has a case for GET_VITAL_DATA_COMPLETED, so unless startProcess takes it
		// in GET_VITAL_DATA the call returns 16.
		return changeState( OgscEvent.GET_VITAL_DATA_COMPLETED, param );
	}

	@Override
	public BaseStats getProductIndex( StringCallback listener )
	{
		DebugLog.logInfo( "[OGSC]", "OGSCStpDevice", "getProductIndex", "Start" );

		BaseStats result = ResultCodes.resultOf( 0 );

		final Bundle param = new Bundle();
		param.putSerializable( "getProductIndexListener", listener );

		result = changeState( OgscEvent.GET_PRODUCT_INDEX, param );

		DebugLog.logInfo( "[OGSC]", "OGSCStpDevice", "getProductIndex", "End return ", result );
		return result;
	}

	@Override
	public BaseStats getVitalData( ArrayList<Integer> userIdList, Bundle settings, BundleAckCallback listener,
			ResponseCallback completedListener, Boolean allData )
	{
		// allData false is only logged; the request goes on the same way.
		if ( !allData ) {
			DebugLog.logWarning( "[OGSC]", "OGSCStpDevice", "getVitalData", "not support from new data" );
		}
		DebugLog.logInfo( "[OGSC]", "OGSCStpDevice", "getVitalData", "Start" );

		ResultCodes.resultOf( 0 );

		final Bundle param = new Bundle();
		// A null user list or null settings are left out, so changeState reads them back as null;
		// both listeners are put even when null.
		if ( userIdList != null ) {
			param.putIntegerArrayList( "userIDs", userIdList );
		}
		if ( settings != null ) {
			param.putBundle( "inDeviceSettings", settings );
		}
		param.putSerializable( "getVitalDataListener", listener );
		param.putSerializable( "getVitalDataCompletedListener", completedListener );

		return changeState( OgscEvent.GET_VITAL_DATA, param );
	}

	@Override
	public int getDeviceState() {
		if (ohqDevice == null) {
			DebugLog.logError("[OGSC]", "OGSCStpDevice", "getDeviceState", "mOhqStpDevice is null");
			// Without a device the state is reported as 0.
			return 0;
		}

		return ((OhqBleDevice) ohqDevice).getDeviceState();
	}
	

	@Override
	public BaseStats setNotificationSetting(ArrayList<OgscDeviceRecord> arrayList,
			CompletionCallback listener) {
		
		return ResultCodes.resultOf(0);
	}

	@Override
	public BaseStats sendData( int type, byte[] data, int notifyType, TripleIntCallback listener,
			DeviceCallback logListener, ConnectionPattern connectionPattern,
			CommunicationPattern communicationPattern )
	{
		// A pattern is kept only when compatible with the device; otherwise the previous one stays
		// and is what the disconnection log reports.
		if ( ConnectionPattern.isCompatible( connectionPattern, ohqDevice ) ) {
			this.connectionPattern = connectionPattern;
		}
		if ( CommunicationPattern.isCompatible( communicationPattern, ohqDevice ) ) {
			this.communicationPattern = communicationPattern;
		}

		DebugLog.logInfo( "[OGSC]", "OGSCStpDevice", "connect", "Start(", type, ", ", notifyType, ")" );

		BaseStats result = ResultCodes.resultOf( 0 );

		if ( ohqDevice == null ) {
			DebugLog.logError( "[OGSC]", "OGSCStpDevice", "connect", "mOhqStpDevice is null" );
			result = ResultCodes.resultOf( 1 );
		}
		else {
			final Bundle parameter = new Bundle();
			parameter.putBoolean( "bleDuplicateConnection", true );

			final int sdk = Build.VERSION.SDK_INT;
			parameter.putInt( "bleDiscoverServiceTimeout", 13000 );
			// On API level 23 and above, only the listed model strings get a 1000 ms
			// bleWaitConnectGattInterval; other models get no such option.
			if ( sdk >= 23 ) {
				// Wait between GATT connection attempts on these models.
				final String model = Build.MODEL;
				if ( model.equals( "ONE E1001" ) || model.equals( "ONE E1003" ) || model.equals( "ONE E1005" ) || model.equals( "ONE A2001" ) ||
						model.equals( "ONE A2003" ) || model.equals( "ONE A2005" ) || model.equals( "ONEPLUS A3000" ) || model.equals( "ONEPLUS A3003" ) ||
						model.equals( "ONEPLUS A3005" ) ||
						model.equals( "A0001" ) || model.equals( "One" ) ) {
					parameter.putInt( "bleWaitConnectGattInterval", 1000 );
				}
			}
			((OhqBleDevice)ohqDevice).setConnectionOptions( parameter );

			connectionType = type;
			// Type 1 maps to connect mode 0, any other type to mode 1.
			final int connectMode = type != 1 ? 1 : 0;
			result = ((OhqBleDevice)ohqDevice).connect( connectMode, null, 2, notifyType );
		}
		if ( !result.isZero() ) {
			DebugLog.logError( "[OGSC]", "OGSCStpDevice", "connect", "connect failed : ", result );
		}
		else {
			// resetState runs only after a successful connect and before the listeners are stored,
			// since it clears them; on failure the previous listeners and fields are kept.
			resetState();
			this.connectionListener = listener;
			this.logListener = logListener;
		}

		DebugLog.logInfo( "[OGSC]", "OGSCStpDevice", "connect", "End" );
		return result;
	}

	@Override
	public Boolean isSupported()
	{
		return false;
	}

	//
	// Observer implementation
	//

	// Runs on the work thread, because the state holder notifies observers there.
	@Override
	public void update( Observable observable, Object data )
	{
		// Runs the entry action of the state just entered; a non-zero result from it is stored in
		// lastResult and turned into CONNECT_CANCEL.
		if ( data instanceof Bundle ) {
			Parcelable oldState = ((Bundle)data).getParcelable( "oldState" );
			Parcelable newState = ((Bundle)data).getParcelable( "newState" );
			DebugLog.logInfo( "[OGSC]", "OGSCStpDevice", "update", oldState, " => ", newState );

			BaseStats result = ResultCodes.resultOf( 0 );

			if ( oldState instanceof OGSCState && newState instanceof OGSCState ) {
				switch ( (OGSCState)newState ) {
					case GET_PRODUCT_INDEX:
						result = ResultCodes.resultOf( 0 );
						final BleCharacteristic systemIdWrap = findCharacteristic( systemIdCharacteristicUuid, deviceInfoServiceUuid );
						if ( systemIdWrap == null ) {
							// System ID = MAC address lower 3 bytes / feff / MAC address upper 3 bytes
							final String macAddress = ((OhqBleDevice)ohqDevice).getSystemId();
							if ( macAddress == null || macAddress.equals( "" ) || macAddress.length() != 17 ) {
								DebugLog.logError( "[OGSC]", "OGSCStpDevice", "startGetProductIndex", "SystemID is not found" );
								result = ResultCodes.resultOf( 1 );
							}
							else {
								byte[] byteWrap = new byte[6];
								for ( int i = 0; i < byteWrap.length; i++ ) {
									String oneByte = macAddress.substring( i * 3, i * 3 + 2 );
									byteWrap[i] = ByteUtils.hexToBytes( oneByte )[0];
								}
								String idWrap = ByteUtils.bytesToHex( ByteUtils.reverseBytes( byteWrap ) );

								serialId = idWrap.substring( 0, 6 ) + "feff" + idWrap.substring( 6, 12 );

								// The switch to IDLE is queued, so it takes effect after this
								// notification finishes.
								changeState( OgscEvent.GET_PRODUCT_INDEX_OK, null );
							}
						}
						else {
							// Handled in onCharacteristicNotify().
							result = ((OhqBleDevice)ohqDevice).readCharacteristic( systemIdWrap );
						}
						break;

					case GET_VITAL_DATA:
						// Wait for receive records.
						result = onVitalDataReply();

						// Start vital data timeout.
						startTimeout();
						break;

					case DISCONNECTING:
						((OhqBleDevice)ohqDevice).disconnect( lastResult );
						break;

					case GET_DEVICE_SETTING:
						result = onBatteryLevelReply();
						break;

					default:
						break;
				}
			}

			// Cancel for state shift error.
			if ( !result.isZero() ) {
				lastResult = result;
				changeState( OgscEvent.CONNECT_CANCEL, null );
			}
		}
	}

	//
	// ConnectionCallback implementation
	//
	// Work in another thread because this callback come from OHQ thread.
	@Override
	public void onDeviceTripletReceived( final int oldState, final int newState, final int reason, final BaseStats failureStats )
	{
		DebugLog.logInfo( "[OGSC]", "OGSCStpDevice", "onDeviceStateChange", newState, " <= ", oldState, ", ", reason, ", ", failureStats );

		// State 3: connected.
		if ( newState == 3 ) {
			// Recorded on the library's thread before posting, so it is set before any work-thread
			// handling of this connection.
			communicationStartTime = Calendar.getInstance();
		}

		getWorkHandler().post( new Runnable()
		{
			@Override
			public void run()
			{
				// States: 3 connected, 4 disconnecting, 1 disconnected.
				OgscEvent event = OgscEvent.CONNECTING_DEVICE;
				if ( newState == 3 ) {
					event = OgscEvent.CONNECTED_DEVICE;
				}
				else if ( newState == 4 ) {
					event = OgscEvent.DISCONNECTING_DEVICE;
				}
				else if ( newState == 1 ) {
					event = OgscEvent.DISCONNECTED_DEVICE;
				}

				// Connection lost while receiving vital data.
				if ( !connectionPending && oldState == 3 && newState != 3 ) {
					final OGSCState currentBleState = stateHolder.getState();
					if ( currentBleState == OGSCState.GET_VITAL_DATA ) {
						boolean requested = batteryRequested;
						boolean stored = (batteryLevel != null);
						if ( !requested || stored ) {// finished
							event = OgscEvent.GET_VITAL_DATA_COMPLETED_OK;
						}
						if ( requested && !stored ) {// error
							failureStats.setValue( ResultCodes.errorOf( 13 ).getValue() );
						}
					}
				}

				// changeState runs before the listener is called, so the state change is already
				// queued when the upper layer hears of the transition.
				OgscStpDevice.this.changeState( event, null );

				// Notify to upper layer.
				if ( connectionListener != null ) {
					// After a successful completion the reported result is forced to zero, and
					// that value also goes into the log record below.
					if ( lastResultOk ) {
						failureStats.setValue( ResultCodes.resultOf( 0 ).getValue() );
					}
					connectionListener.onTriplet( oldState, newState, reason, failureStats );
				}

				// Send the communication log on disconnection.
				if ( newState == 1 ) {
					// On disconnection a log record with both patterns, the WLP folder name, the
					// error code and the first custom dimension is handed to failureStats for
					// recording and sending.
					final OgscLogRecord logRecord = new OgscLogRecord();
					logRecord.version = "007_000_00008";
					logRecord.parameterSet1 = connectionPattern;
					logRecord.parameterSet2 = communicationPattern;
					logRecord.deviceName = wlpFolderName;
					logRecord.cancel = false;
					logRecord.errorCodeValue = failureStats.getValue();
					if ( gaCustomDimensions != null && gaCustomDimensions.size() > 0 ) {
						logRecord.transferMode = gaCustomDimensions.get( 0 );
					}

					failureStats.handleEvent( logRecord.toBqRecord(), "ogsc" );

					final String projectId = "your-project-id";
					final String datasetId = "ds_EXAMPLE_LINK_BLE";
					final String tableId = "tbl_EXAMPLE_LINK_BLE";
					failureStats.checkEvent( projectId, datasetId, tableId, 20 );
					failureStats.sendBigQuery( projectId, datasetId, tableId, "Kj<@Z&-)b&", "esNSD;pEb5" );
				}
			}
		} );
	}

	//
	// CharacteristicCallback implementation
	//
	@Override
	public void onCharacteristicRead( final BleCharacteristic characteristic, final BaseStats result )
	{
		getWorkHandler().post( new Runnable()
		{
			@Override
			public void run()
			{
				// A null characteristic or result, or a failed read, cancels with that result as
				// lastResult.
				if ( characteristic == null || result == null || !result.isZero() ) {
					OgscStpDevice.this.cancelWithResult( result );
					return;
				}
				else if ( characteristic.getUuidString().compareToIgnoreCase( currentTimeServiceUuid ) == 0 ) {
					// With writeResponseWanted, the first read triggers one write of default bytes
					// and progress waits for WRITE_CHARACTERISTIC_OK from onCharacteristicWrite;
					// otherwise the read itself advances ENABLE_CURRENT_TIME.
					if ( writeResponseWanted && !currentTimeEnabled ) {
						writeCharacteristicWithResponse( currentTimeServiceUuid, currentTimeUuid, ResultCodes.defaultBytes() );
						currentTimeEnabled = true;
						return;
					}
					changeState( OgscEvent.ENABLE_CURRENT_TIME_OK, null );
					return;
				}
				else if ( characteristic.getUuidString().compareToIgnoreCase( batteryLevelUuid ) == 0 ) {
					// A battery read only advances the state; its value is not parsed here, so
					// batteryLevel stays as prepareVitalDataRequest left it.
					changeState( OgscEvent.GET_BATTERY_LEVEL_OK, null );
					return;
				}

				// Other characteristics are reported as SET_NOTIFICATION_OK, which only subclass
				// hooks act on.
				if ( result.isZero() ) {
					changeState( OgscEvent.SET_NOTIFICATION_OK, null );
				}
				else {
					lastResult = result;
					changeState( OgscEvent.CONNECT_CANCEL, null );
				}
			}
		} );
	}

	@Override
	public void onDescriptorRead( BleDescriptor descriptor, byte[] data, BaseStats result )
	{/* Do nothing */}

	// Work in another thread because this callback come from OHQ thread.
	@Override
	public void onCharacteristicWrite( final BleCharacteristic characteristic, final BaseStats result )
	{
		getWorkHandler().post( new Runnable()
		{
			@Override
			public void run()
			{
				// A null characteristic cancels with the given result as lastResult.
				if ( characteristic == null ) {
					OgscStpDevice.this.cancelWithResult( result );
					return;
				}
				else if ( characteristic.getUuidString().compareToIgnoreCase( currentTimeServiceUuid ) == 0 ) {
					// Current time write errors are only logged and never cancel; the state
					// advances only when writeResponseWanted is set.
					if ( writeResponseWanted ) {
						changeState( OgscEvent.WRITE_CHARACTERISTIC_OK, null );
					}
					// Ignore error.
					if ( result != null && !result.isZero() ) {
						DebugLog.logError( "[OGSC]", "OGSCStpDevice", "onCharacteristicWriteProcess", "CTS write error:", result );
					}
					return;
				}
				else if ( result == null || !result.isZero() ) {
					OgscStpDevice.this.cancelWithResult( result );
					return;
				}
				onWriteFailed( result );
			}
		} );
	}

	@Override
	public void onDescriptorWrite( BleDescriptor descriptor, BaseStats result )
	{/* Do nothing */}

	@Override
	public void onCharacteristicNotify( final BleCharacteristic characteristic, final byte[] data, final BaseStats result )
	{
		// Pass raw data to the log listener.
		Handler handler;
		// The log handler is created once under the object lock; every notification, even a failed
		// one, is queued to it with its raw bytes before any processing.
		synchronized ( OgscStpDevice.this ) {
			if ( logHandler == null ) {
				HandlerThread handlerThread = new HandlerThread( "OGSCStpLogHandler" );
				handlerThread.start();
				logHandler = new Handler( handlerThread.getLooper() );
			}
			handler = logHandler;
		}

		handler.post( new LogRecordTask( this, data ) );
		
		// Compute data
		getWorkHandler().post( new Runnable()
		{
			@Override
			public void run()
			{
				if ( characteristic == null || result == null || !result.isZero() ) {
					OgscStpDevice.this.cancelWithResult( result );
					return;
				}
				else if ( characteristic.getUuidString().compareToIgnoreCase( systemIdCharacteristicUuid ) == 0 ) {
					// A system ID is expected only while reading the product index: its compact
					// hex becomes the serial, an empty result cancels with 1, and a system ID in
					// any other state cancels with 18.
					if ( stateHolder.getState() == OGSCState.GET_PRODUCT_INDEX ) {
						serialId = ByteUtils.bytesToHexCompact( data );
						if ( serialId == null || serialId.equals( "" ) ) {
							OgscStpDevice.this.lastResult = ResultCodes.resultOf( 1 );
							OgscStpDevice.this.changeState( OgscEvent.CONNECT_CANCEL, null );
						}
						else {
							OgscStpDevice.this.changeState( OgscEvent.GET_PRODUCT_INDEX_OK, null );
						}
					}
					else {
						OgscStpDevice.this.lastResult = ResultCodes.resultOf( 18 );
						OgscStpDevice.this.changeState( OgscEvent.CONNECT_CANCEL, null );
					}
					return;
				}
				else if ( characteristic.getUuidString().compareToIgnoreCase( currentTimeServiceUuid ) == 0 ) {
					// The first current time notification of a run triggers one write of default
					// bytes; later ones are ignored.
					if ( !currentTimeEnabled ) {
						writeCharacteristicWithResponse( currentTimeServiceUuid, currentTimeUuid, ResultCodes.defaultBytes() );
						currentTimeEnabled = true;
					}
					return;
				}
				else if ( characteristic.getUuidString().compareToIgnoreCase( batteryLevelUuid ) == 0 ) {
					batteryLevel = null;
					// Only a one-byte value is accepted, read as unsigned (0 to 255); any other
					// length leaves batteryLevel null, yet GET_BATTERY_LEVEL_OK is still sent.
					if ( data != null && data.length == 1 ) {
						batteryLevel = new BatteryLevelInfo();
						batteryLevel.level = ByteUtils.readUnsignedByte( data[0] );
					}
					OgscStpDevice.this.changeState( OgscEvent.GET_BATTERY_LEVEL_OK, null );
					return;
				}

				// processed at each implementation classes.
				onCharacteristicReceived( characteristic, data, result );
			}
		} );
	}

	//
	// Private methods
	//

	protected final BaseStats cancelWithResult( BaseStats result )
	{
		// Stores the result so the cancel handling and the later disconnect use it; returns
		// changeState's result.
		lastResult = result;
		return changeState( OgscEvent.CONNECT_CANCEL, null );
	}

	/**
	 * Start vitalDataTimeoutCallback.
	 */
	protected void startTimeout()
	{
		// Remove timeout event firstly.
		removeTimeout();
		
		// Removing first keeps at most one timeout pending; the 20000 ms delay counts from the
		// latest call.
		getWorkHandler().postDelayed( vitalDataTimeoutCallback, 20000L );	//20 seconds
	}

	/**
	 * Remove vitalDataTimeoutCallback.
	 */
	private void removeTimeout()
	{
		getWorkHandler().removeCallbacks( vitalDataTimeoutCallback );
	}
	
	/**
	 * Fires on the work thread when no record arrived in time; the current state's CONNECT_CANCEL
	 * case then reports result 1 to the waiting listener.
	 */
	private Runnable vitalDataTimeoutCallback = new Runnable()
	{
		@Override
		public void run()
		{
			DebugLog.logWarning( "[OGSC]", "OGSCStpDevice", "mVitalDataTimeoutCallback", "timeout." );

			lastResult = ResultCodes.resultOf( 1 );
			changeState( OgscEvent.CONNECT_CANCEL, null );
		}
	};

	private synchronized Handler getWorkHandler()
	{
		// synchronized so concurrent first callers create only one thread; posted tasks then run
		// in order on its looper.
		if ( workHandler == null ) {
			HandlerThread thread = new HandlerThread( "OGSCStpHandler" );
			thread.start();
			workHandler = new Handler( thread.getLooper() );
		}
		return workHandler;
	}
	
	/**
	 * Notify by using listener for device setting data.
	 * @param result BaseStats.
	 */
	private void notifyDeviceSettingResult(BaseStats result) {

		if (deviceSettingListener != null) {
			// Set battery level data. 
			if (batteryLevel != null) {
				// A stored battery level is added to resultBundle as service 0, characteristic
				// 4129 just before delivery.
				putAccumulatedData(0, 4129, batteryLevel.level);
			}
			deviceSettingListener.deliverBundle(resultBundle, result);
		}
	}
	
	/**
	 * Notify vital data complete.
	 * @param result BaseStats.
	 */
	private void notifyVitalDataCompleted(BaseStats result) {
		
		// Read later by onDeviceTripletReceived to report a zero result for a successful run.
		lastResultOk = result.isZero() ? Boolean.TRUE : Boolean.FALSE;
		
		if ( vitalDataCompletedListener != null ) {
			// Set battery level data. 
			if (batteryLevel != null) {
				putAccumulatedData(0, 4129, batteryLevel.level);
			}
			vitalDataCompletedListener.processResponse(resultBundle, null, false, result);
		}
	}
	
	/**
	 * Get vital data except for record data.<br>
	 * At present, only battery level data.<br>
	 * 
	 * @return boolean Success = true, Error =false.
	 */
	private boolean prepareVitalDataRequest() {

		// Returns true when the battery level was requested, by notification or by read, and false
		// only when the notification path was skipped or failed and the read could not start;
		// batteryRequested is true only on the notification path.
		batteryRequested = false;
		batteryLevel = null;
		if ( !connectionPending && enableNotification( batteryLevelUuid, settingServiceUuid, true ).isZero() ) {
			batteryRequested = true;
		}
		else if ( !readCharacteristic( batteryLevelUuid, settingServiceUuid ).isZero() ) {
			return false;
		}
		
		return true;
	}

	protected final BaseStats readCharacteristic( String characteristicUuidStr, String serviceUuidStr )
	{
		// Returns 1 if the characteristic is not found, otherwise the device's read result; the
		// value arrives later in onCharacteristicRead.
		BaseStats retVal = ResultCodes.resultOf( 1 );
		
		final BleCharacteristic characteristic = findCharacteristic(characteristicUuidStr,serviceUuidStr);
		if ( characteristic != null ) {
			retVal = ((OhqBleDevice)ohqDevice).readCharacteristic( characteristic );
		}
		
		return retVal;
	}

	protected final BaseStats enableNotification( String characteristicUuidStr, String serviceUuidStr, boolean enableFlag )
	{
		// Returns 1 if the characteristic is not found; a zero result only means the request was
		// started.
		BaseStats retVal = ResultCodes.resultOf( 1 );
		
		final BleCharacteristic characteristic = findCharacteristic(characteristicUuidStr,serviceUuidStr );
		if ( characteristic != null ) {
			retVal = ((OhqBleDevice)ohqDevice).setNotification( characteristic, enableFlag );
		}
		
		return retVal;
	}

	protected void resetState()
	{
		// Called by the constructor and after each successful connect: clears listeners and
		// per-run data, sets a new empty resultBundle and sets connectionPending; the state in
		// stateHolder, batteryLevel and currentTimeEnabled are left as they are.
		lastResult = ResultCodes.resultOf( 0 );

		serialId = null;

		userIds = null;
		connectionListener = null;
		logListener = null;
		productIndexListener = null;
		deviceSettingListener = null;
		vitalDataListener = null;
		vitalDataCompletedListener = null;

		communicationStartTime = null;
		inDeviceSettings = null;
		resultBundle = new Bundle();
		
		lastResultOk = false;
		connectionPending = true;
		writeResponseWanted = false;
	}

	protected final void putAccumulatedData( int serviceUuid, int characteristicUuid, int data )
	{
		final String TAG_DATA = "data";
		final String TAG_EXPONENT = "exponent";
		final String TAG_UNIT = "unit";

		// Stores data under resultBundle[decimal service][lowercase hex characteristic] as a
		// decimal string with exponent and unit 0; for (0, 4129, 87) the entry is
		// resultBundle["0"]["1021"] with data "87".
		final String dataString = Integer.toString( data );

		Bundle accumulator = resultBundle;
		if ( accumulator == null ) {
			resultBundle = new Bundle();
			accumulator = resultBundle;
		}
		final String serviceKey = Integer.toString( serviceUuid );
		// An existing service Bundle is reused, so other characteristics stay while this
		// characteristic's entry is replaced.
		Bundle service = accumulator.getBundle( serviceKey );
		if ( service == null ) {
			service = new Bundle();
		}
		final String characteristicKey = Integer.toHexString( characteristicUuid ).toLowerCase( Locale.US );
		Bundle characteristic = new Bundle();
		characteristic.putString( TAG_DATA, dataString );
		characteristic.putInt( TAG_EXPONENT, 0 );
		characteristic.putInt( TAG_UNIT, 0 );

		service.putBundle( characteristicKey, characteristic );
		// Putting the service back is needed when it was just created; for an existing one it
		// stores the same object again.
		accumulator.putBundle( serviceKey, service );
	}
}
