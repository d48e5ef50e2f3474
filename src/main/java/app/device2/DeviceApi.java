/*
 * Wraps one SpotCheckDevice and exposes its operations through app-side listener types. Each call
 * wraps the app listeners in device-library callbacks, either adapter classes or anonymous
 * classes. It then invokes the device and returns the immediate status wrapped in an ApiResult,
 * while the data itself arrives later through the callbacks. Every callback accepts a null
 * listener and then drops what it receives. startSession and loadRecord carry the same clock
 * fields in two forms: a ClockSetting on the device side and a SessionRequest on the app side.
 */
package app.device2;

import android.os.Bundle;

import app.callback.BundleCallback;
import app.callback.CompletionCallback;
import app.callback.StringCallback;
import app.result.ApiResult;
import app.util2.BaseStats;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.ClockSetting;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.SpotCheckDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscDeviceRecord;

import java.util.ArrayList;

public class DeviceApi {
    /**
     * Set once by the constructor. Every method dereferences it, so a null device makes each call
     * throw NullPointerException.
     */
    SpotCheckDevice device = null;

    protected DeviceApi( SpotCheckDevice device ) {
        this.device = device;
    }

    /**
     * Hands a measure adapter and an item adapter to sendData and passes null for the last two
     * arguments.
     */
    public ApiResult startMeasurement( int deviceModelType, byte[] vitalTypes, int measureTimeout, MeasureListener measureListener , ItemListener itemListener ) {
        MeasureCallbackAdapter m_callback = new MeasureCallbackAdapter( this , measureListener );
        ItemCallbackAdapter i_callback = new ItemCallbackAdapter( this , itemListener );

        return ApiResult.of( device.sendData( deviceModelType,vitalTypes,measureTimeout, m_callback , i_callback , null , null));
    }

    public ApiResult registerBundleListener( BundleListener listener ) {
        BundleCallback callback = new BundleCallback() {
            @Override
            public void deliverBundle(Bundle bundle, BaseStats baseStats) {
                if (null != listener) {
                    listener.onBundle(bundle, ApiResult.of(baseStats));
                }
            }
        };
        return ApiResult.of( device.getDeviceSetting( callback ) );
    }

    public int getState() {
        return device.getDeviceState();
    }

    public ApiResult registerStringListener( StringListener listener ) {
        StringCallback callback = new StringCallback() {
            @Override
            public void deliverString(String deviceName, BaseStats baseStats) {
                if ( null != listener) {
                    listener.onString( deviceName , ApiResult.of( baseStats ) );
                }
            }
        };

        return ApiResult.of( device.getProductIndex( callback ) );
    }

    public ApiResult startSession(ArrayList<Integer> vitalsList, Bundle parameters , ProgressListener progressListener , RecordListener recordListener){

        // Fixed at true for every session, so callers cannot change it.
        Boolean isWaitForClockSetting = true;
        BundleCallbackAdapter bundleCallbackAdapter = new BundleCallbackAdapter( this , progressListener );
        RecordCallbackAdapter recordCallbackAdapter = new RecordCallbackAdapter( this , recordListener );
        // Progress bundles go to progressListener and record responses go to recordListener, whose
        // int return value is passed back to the device.
        return ApiResult.of( device.getVitalData( vitalsList, parameters, bundleCallbackAdapter , recordCallbackAdapter , isWaitForClockSetting ) );
    }

    public ApiResult loadRecord( Bundle parameters , SessionRequest request , boolean flag ) {

        // Rebuilds a device ClockSetting from the request's timestamp and enabled flag, the
        // reverse of what RecordCallbackAdapter does. A null request throws NullPointerException
        // here.
        ClockSetting clockSetting = new ClockSetting();
        clockSetting.setTimestamp( request.getTimestamp() );
        clockSetting.setEnabled( request.isEnabled() );
        return ApiResult.of( this.device.getVitalDataCompleted( parameters , clockSetting, flag ));
    }

    public Boolean isReady() {
        return device.isSupported();
    }

    public ApiResult execute( Bundle parameters ) {

        return ApiResult.of(device.setDeviceParameter( parameters ));
    }

    public ApiResult setUsers( ArrayList<? extends UserProfile> users ,  ResultListener resultListener ) {

        // A fresh list is needed because generic lists are invariant, so ArrayList<? extends
        // UserProfile> cannot be passed where ArrayList<OgscDeviceRecord> is expected.
        ArrayList<OgscDeviceRecord> records = new ArrayList<>();
        // UserProfile extends OgscDeviceRecord, so each entry can be added as is.
        for ( OgscDeviceRecord record: users ) {
            records.add( record );
        }

        // Reports each device completion to resultListener, with the stats wrapped as an
        // ApiResult.
        CompletionCallback callback = new CompletionCallback() {
            @Override
            public void onComplete(BaseStats baseStats) {
                if (null != resultListener) {
                    resultListener.onResult( ApiResult.of( baseStats ) );
                }

            }
        };
        return ApiResult.of( device.setNotificationSetting( records , callback ));
    }
}
