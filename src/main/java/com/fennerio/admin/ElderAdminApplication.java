/*
 * Runs once per process before any screen. It keeps the Application in a static field, installs
 * the crash logger and the Timber tree, initialises AppSingleton, picks the endpoint mode and
 * creates both device managers. Screens then reach the managers through the static fields and the
 * three helper methods.
 */
package com.fennerio.admin;

import android.app.Application;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.util.CrashReporter;

import app.source.EndpointSource;
import timber.log.Timber;

/**
 * Application start: sets up crash reporting and logging before any screen runs, the stores, and
 * the menu mode of this build (R.string.adaptacion).
 */
public class ElderAdminApplication extends Application {

    public static ElderAdminApplication instance;

    /** The Elnofen devices (thermometer, pulse oximeter, blood pressure monitor). */
    public static devices.DeviceManager elnofenManager;

    /** The ixdadex blood pressure monitor. */
    public static obrerex.ObrerexManager ixdadexManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashReporter.setLogger(new CrashlyticsErrorLogger());
        Timber.plant(new LineNumberStackFormatter(this));
        AppSingleton.init(this);
        // valueOf needs the resource string to match an EndpointSource.Mode constant name exactly.
        // Any other text throws IllegalArgumentException, and the app stops at start.
        EndpointSource.mode = EndpointSource.Mode.valueOf(getString(R.string.adaptacion));
        elnofenManager = devices.DeviceManager.getInstance(this);
        ixdadexManager = obrerex.ObrerexManager.getInstance(this);
    }

    /** The blood pressure settings the ixdadex pairing screen hands to the manager. */
    public java.util.ArrayList<java.util.HashMap> getRecentDevices() {
        return ixdadexManager.createBloodPressureSettings();
    }

    /** A pulse oximeter reading came in: the measurement ends there. */
    public void onMeasurementReceived() {
        elnofenManager.stopMeasurement();
    }

    /** A device search screen closed: its Bluetooth discovery stops. */
    public void onDeviceSearchClosed() {
        // getDefaultAdapter returns null on hardware without Bluetooth, hence the null check.
        // cancelDiscovery is called only while a discovery is running.
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }
}
