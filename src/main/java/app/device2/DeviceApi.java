package app.device2;

import android.os.Bundle;

import app.callback.BundleCallback;
import app.callback.CompletionCallback;
import app.callback.StringCallback;
import app.result.ApiResult;
import app.util2.BaseStats;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.d_2;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.g_2;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.i_2;

import java.util.ArrayList;

public class DeviceApi {
    g_2 device = null;

    protected DeviceApi( g_2 device ) {
        this.device = device;
    }

    /**
     * Both adapters are always created, even for null listeners, since they ignore calls
     * themselves.
     */
    public ApiResult startMeasurement( int deviceModelType, byte[] vitalTypes, int measureTimeout, MeasureListener measureListener , ItemListener itemListener ) {
        MeasureCallbackAdapter m_callback = new MeasureCallbackAdapter( this , measureListener );
        ItemCallbackAdapter i_callback = new ItemCallbackAdapter( this , itemListener );

        // The last two library arguments are passed as null.
        return ApiResult.of( device.r( deviceModelType,vitalTypes,measureTimeout, m_callback , i_callback , null , null));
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
        return ApiResult.of( device.a( callback ) );
    }

    public int getState() {
        return device.m();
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

        return ApiResult.of( device.o( callback ) );
    }

    /**
     * Always asks the library to wait for clock setting.
     */
    public ApiResult startSession(ArrayList<Integer> vitalsList, Bundle parameters , ProgressListener progressListener , RecordListener recordListener){

        Boolean isWaitForClockSetting = true;
        BundleCallbackAdapter bundleCallbackAdapter = new BundleCallbackAdapter( this , progressListener );
        RecordCallbackAdapter recordCallbackAdapter = new RecordCallbackAdapter( this , recordListener );
        return ApiResult.of( device.p( vitalsList, parameters, bundleCallbackAdapter , recordCallbackAdapter , isWaitForClockSetting ) );
    }

    public ApiResult loadRecord( Bundle parameters , SessionRequest request , boolean flag ) {

        // Copies the request's two fields into a fresh library object, so the caller's request is
        // not the one passed on.
        d_2 clockSetting = new d_2();
        clockSetting.d( request.b() );
        clockSetting.c( request.a() );
        return ApiResult.of( this.device.g( parameters , clockSetting, flag ));
    }

    public Boolean isReady() {
        return device.e();
    }

    public ApiResult execute( Bundle parameters ) {

        return ApiResult.of(device.l( parameters ));
    }

    public ApiResult setUsers( ArrayList<UserProfile> users ,  ResultListener resultListener ) {

        ArrayList<i_2> records = new ArrayList<>();
        // UserProfile extends i_2, so each entry can be added as is.
        for ( i_2 record: users ) {
            records.add( record );
        }

        CompletionCallback callback = new CompletionCallback() {
            @Override
            public void onComplete(BaseStats baseStats) {
                if (null != resultListener) {
                    resultListener.onResult( ApiResult.of( baseStats ) );
                }

            }
        };
        // resultListener may be null; completion is then dropped.
        return ApiResult.of( device.q( records , callback ));
    }
}
