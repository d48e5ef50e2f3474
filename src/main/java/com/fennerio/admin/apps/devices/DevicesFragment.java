/*
 * Runs a screen that binds, unbinds and test-measures several Bluetooth health devices, each shown
 * in its own row or device view. onViewCreated fills each row from stored pairing data and
 * attaches its click handlers. Search screens return through onActivityResult to the
 * handle*BoundResult methods, which save the chosen address and update the row. Test measurements
 * are RxJava subscriptions kept in connectionDisposable, measureDisposable and scanDisposable; the
 * Nonin and A&D paths share these fields, so starting one attempt disposes the previous attempt's
 * subscriptions. The Linktop row works through a HealthApi session that startHealthMonitor opens
 * once permissions are granted and Bluetooth is on, and onDestroy releases the session, the
 * subscriptions and the CheckMe binding.
 */
package com.fennerio.admin.apps.devices;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ble.BleSessionFactory;

import com.fennerio.admin.AppSingleton;
import com.fennerio.admin.ElderAdminApplication;
import com.fennerio.admin.apps.devices.and.AndDeviceManager;
import com.fennerio.admin.apps.devices.and.AndDeviceSearchActivity;
import com.fennerio.admin.apps.devices.and.AnDThermometerSearchActivity;
import com.fennerio.admin.apps.devices.and.ui.AnDThermometerDeviceView;
import com.fennerio.admin.apps.devices.checkMePro.CheckMeMeasurements;
import com.fennerio.admin.apps.devices.checkMePro.CheckMePrefs;
import com.fennerio.admin.apps.devices.checkMePro.CheckMeProData;
import com.fennerio.admin.apps.devices.checkMePro.CheckMeProDeviceView;
import com.fennerio.admin.apps.devices.checkMePro.EmptyData;
import com.fennerio.admin.apps.devices.elnofen.pulsioximeter.ElnofenPulsioximeterDeviceView;
import com.fennerio.admin.apps.devices.elnofen.obrerex.ElnofenObrerexDeviceView;
import com.fennerio.admin.apps.devices.elnofen.thermometer.ElnofenThermometerDeviceView;
import com.fennerio.admin.apps.devices.nonin.NoninManager;
import com.fennerio.admin.apps.devices.ixdadex.obrerex.IxdadexObrerexDeviceView;
import com.fennerio.manager.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble2.scan.ScanSettings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Timer;
import java.util.UUID;

import logging.AppLogger;
import app.daldevex.DeviceStore;
import app.vitals.DailyCheckItem;
import app.vitals.NibpItem;
import app.vitals.PedItem;
import app.vitals.Spo2Item;
import app.vitals.TempItem;

public class DevicesFragment extends BluetoothPermissionFragment implements
        BluetoothPermissionFragment.BluetoothPermissionsListener {

    /**
     * Guards the status-200 branch of the status listener in startHealthMonitor, so the stored
     * Linktop device is connected only on the first bind-finished event. That branch always ends
     * by setting this to true, so later bind-finished events are logged and do nothing else.
     */
    boolean linktopConnected = false;

    /**
     * connectToCheckMe dereferences this with the configured CheckMe address, so it must hold a
     * factory before the CheckMe try path reaches that method.
     */
    BleSessionFactory bleSessionFactory;
    /**
     * Stays null when startHealthMonitor returns early on Android M and above. The uses in
     * onDestroy, setBleUiState and handleLinktopBoundResult check for null first. The listeners in
     * startHealthMonitor call it without a check, because they are registered only after it has
     * been created.
     */
    com.zendatro.whealthService.HealthApi healthApi;

    public static final int ZERO;

    // items views
    private View devicesView;
    /**
     * Shown in place of devicesView while permissions are missing. onPermissionsGranted hides it
     * and shows devicesView; onPermissionsRejected and showPermissionsRequired do the reverse.
     */
    private View grantPermissionsView;

    // linktop views
    View ipdLayout;
    /**
     * Linktop row texts. The ID and address come from DeviceStore or from a bound result, the
     * versions from HealthApi events 105 and 106, the battery text from event 102, and the status
     * from setBleUiState.
     */
    TextView ipdIdText;
    TextView ipdAddressText;
    TextView ipdSoftVersionText;
    TextView ipdHardVersionText;
    TextView ipdBatteryText;
    TextView ipdStatusText;

    private ImageView ipdLogo;

    /**
     * Only two of these three buttons are visible at a time: Unbound and Try while a Linktop
     * device is stored, otherwise Search alone. handleLinktopBoundResult switches them after a
     * successful connect.
     */
    Button ipdUnboundButton;
    Button ipdSearchButton;
    Button ipdTryButton;

    // nonin views
    private View noninLayout;
    /**
     * noninOsText receives the SpO2 value and noninFcText the pulse, through setNoninInfo. The ID
     * and address come from NoninManager data or from handleNoninBoundResult.
     */
    TextView noninIdText;
    TextView noninAddressText;
    TextView noninOsText;
    TextView noninFcText;
    TextView noninStatusText;

    private ImageView noninLogo;

    Button noninUnboundButton;
    Button noninSearchButton;
    Button noninTryButton;

    // nonin manager
    NoninManager noninManager;

    // A&D views
    private View andLayout;
    /**
     * andSystolicText holds systolic and diastolic together as "sys / dia", so no separate
     * diastolic view is needed. andStatusText shows connection state names and is cleared after a
     * reading or an error.
     */
    TextView andIdText;
    TextView andAddressText;
    TextView andSystolicText;
    TextView andPulseText;
    TextView andStatusText;

    private ImageView andLogo;

    Button andUnboundButton;
    Button andSearchButton;
    Button andTryButton;
    private Button andDebugButton;

    // A&D manager
    AndDeviceManager andManager;

    // Disposable for connection calls
    Disposable connectionDisposable;

    // Disposable for measure and scan calls
    Disposable measureDisposable;

    // Disposable for scan and write calls
    private Disposable scanDisposable;

    // A&D thermometer views
    private AnDThermometerDeviceView andThermometerView;

    // Elnofen thermometer view
    private ElnofenThermometerDeviceView elnofenThermometerView;
    /**
     * Reset to false at the start of connectToAndThermometer. The first scan result whose address
     * matches the stored thermometer sets it to true, so later scan results in the same attempt
     * are skipped, even when that first match started no connection.
     */
    private boolean thermometerFound;

    // Elnofen pulsioximeter view
    private ElnofenPulsioximeterDeviceView elnofenPulsioximeterView;

    // Elnofen obrerex view
    private ElnofenObrerexDeviceView elnofenObrerexView;

    // Ixdadex obrerex view
    IxdadexObrerexDeviceView ixdadexObrerexView;

    // CheckMe Pro device view
    CheckMeProDeviceView checkMeProView;

    // CheckMe Pro service connection
    private ServiceConnection checkMeServiceConnection;
    /**
     * The CheckMe try button connects right away only when both this and checkMeServiceConnection
     * are non-null. Otherwise it first creates a new BluetoothServiceConnection for the bind that
     * follows.
     */
    IBinder checkMeBinder;

    // CheckMe Pro measures data
    private CheckMeMeasurements checkMeBriefData;

    /**
     * Assigned in onViewCreated. The configure and bound results in onActivityResult read the mode
     * and records-valid time from it, so those paths rely on the view having been created first.
     */
    private CheckMePrefs checkMePrefs;

    static {
        ZERO = 0;
        // BLE service and characteristic UUIDs
        UUID.fromString("0aad7ea0-0d60-11e2-8e3c-0002a5d5c51b");
        UUID.fromString("00001809-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a1d-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }

    public DevicesFragment() {
        PublishSubject.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // With instance retention, the fragment object survives activity recreation. Fields such
        // as healthApi, the three disposables and thermometerFound keep their values, while
        // onCreateView and onViewCreated run again and rebind every view field to the new layout.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.debug("onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.devices_fragment, container, false);
    }

    /**
     * Release everything this fragment started: the Linktop session, both subscriptions, the
     * CheckMe service binding and the Elnofen thermometer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (healthApi != null) {
            try {
                // Errors from disconnectDevice are printed and ignored, so the disposals and
                // unbinding that follow still run.
                healthApi.disconnectDevice();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (connectionDisposable != null) {
            connectionDisposable.dispose();
        }
        if (measureDisposable != null) {
            measureDisposable.dispose();
        }
        if (scanDisposable != null) {
            scanDisposable.dispose();
        }
        // disconnectCheckme unbinds only when a service connection object exists, so this is
        // harmless if the CheckMe try button was never pressed.
        disconnectCheckme();
        // Disconnect Elnofen thermometer
        disconnectElnofenThermometer();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inflate fixed views
        devicesView = view.findViewById(R.id.devicesView);
        grantPermissionsView = view.findViewById(R.id.itemGrantPermissions);
        // Tapping the permissions placeholder runs ResetClickListener with this fragment.
        grantPermissionsView.setOnClickListener(new ResetClickListener(this));

        // Inflate views manually
        ipdLayout = view.findViewById(R.id.ipdLayout);
        ipdLogo = ipdLayout.findViewById(R.id.deviceLogo);
        ipdLogo.setImageResource(R.drawable.linktop_health_device);
        ipdIdText = ipdLayout.findViewById(R.id.deviceId);
        ipdAddressText = ipdLayout.findViewById(R.id.deviceAddress);
        ipdSoftVersionText = ipdLayout.findViewById(R.id.deviceSoftVersion);
        ipdHardVersionText = ipdLayout.findViewById(R.id.deviceHardVersion);
        ipdBatteryText = ipdLayout.findViewById(R.id.deviceBattery);
        ipdStatusText = ipdLayout.findViewById(R.id.deviceStatus);
        ipdUnboundButton = ipdLayout.findViewById(R.id.deviceUnboundButton);
        ipdSearchButton = ipdLayout.findViewById(R.id.deviceSearchButton);
        ipdTryButton = ipdLayout.findViewById(R.id.deviceTryButton);

        ipdUnboundButton.setOnClickListener(new ForgetDeviceClickListener(this));
        ipdSearchButton.setOnClickListener(new IpdSearchClickListener(this));
        ipdTryButton.setOnClickListener(new BluetoothToggleClickListener(this));

        // A stored Linktop device fills the row with its name and address and shows Unbound and
        // Try. With no device, only Search is shown. The Nonin and A&D rows below follow the same
        // three-button rule.
        if (DeviceStore.getInstance(getActivity()).hasDevice()) {
            String tempId = DeviceStore.getInstance(getActivity()).getDeviceName();
            String tempAddress = DeviceStore.getInstance(getActivity()).getDeviceAddress();
            ipdIdText.setText(tempId);
            ipdAddressText.setText(tempAddress);
            ipdUnboundButton.setVisibility(View.VISIBLE);
            ipdTryButton.setVisibility(View.VISIBLE);
            ipdSearchButton.setVisibility(View.GONE);
        } else {
            ipdUnboundButton.setVisibility(View.GONE);
            ipdTryButton.setVisibility(View.GONE);
            ipdSearchButton.setVisibility(View.VISIBLE);
        }

        // getInstance runs before NoninManager.preferences is read a few lines below, and the same
        // manager is kept for connectToNonin.
        noninManager = NoninManager.getInstance(getActivity());
        // Inflate views manually
        noninLayout = view.findViewById(R.id.noninLayout);
        noninLogo = noninLayout.findViewById(R.id.deviceLogo);
        noninIdText = noninLayout.findViewById(R.id.deviceId);
        noninAddressText = noninLayout.findViewById(R.id.deviceAddress);
        noninOsText = noninLayout.findViewById(R.id.noninOS);
        noninFcText = noninLayout.findViewById(R.id.noninFC);
        noninStatusText = noninLayout.findViewById(R.id.deviceStatus);
        noninLogo.setImageResource(R.drawable.nonin_image);
        noninUnboundButton = noninLayout.findViewById(R.id.deviceUnboundButton);
        noninSearchButton = noninLayout.findViewById(R.id.deviceSearchButton);
        noninTryButton = noninLayout.findViewById(R.id.deviceTryButton);

        if (noninManager.isDeviceConnectionInfoAvailable()) {
            AppLogger.debug("getConnectedDeviceSerialNumber");
            // Reads the serial number under the key that handleNoninBoundResult writes. An empty
            // string is shown when the key is absent.
            noninIdText.setText(NoninManager.preferences.getString("NONIN_PREFS_DEVICE_SERIAL_NUMBER", ""));
            noninAddressText.setText(noninManager.getConnectedDeviceAddress());
            noninUnboundButton.setVisibility(View.VISIBLE);
            noninTryButton.setVisibility(View.VISIBLE);
            noninSearchButton.setVisibility(View.GONE);
        } else {
            noninUnboundButton.setVisibility(View.GONE);
            noninTryButton.setVisibility(View.GONE);
            noninSearchButton.setVisibility(View.VISIBLE);
        }

        noninUnboundButton.setOnClickListener(new NoninDisconnectClickListener(this));
        noninTryButton.setOnClickListener(new ScanClickListener(this));
        noninSearchButton.setOnClickListener(new NoninSearchClickListener(this));

        andManager = AndDeviceManager.getInstance(getActivity());
        // Inflate views manually
        andLayout = view.findViewById(R.id.andBloodPressureLayout);
        andLogo = andLayout.findViewById(R.id.deviceLogo);
        andIdText = andLayout.findViewById(R.id.deviceId);
        andAddressText = andLayout.findViewById(R.id.deviceAddress);
        andAddressText.setClickable(true);
        andSystolicText = andLayout.findViewById(R.id.andSystolic);
        andPulseText = andLayout.findViewById(R.id.andPulse);
        andStatusText = andLayout.findViewById(R.id.deviceStatus);
        andLogo.setImageResource(R.drawable.and_blood_pressure_device);
        andUnboundButton = andLayout.findViewById(R.id.deviceUnboundButton);
        andSearchButton = andLayout.findViewById(R.id.deviceSearchButton);
        andTryButton = andLayout.findViewById(R.id.deviceTryButton);
        andDebugButton = andLayout.findViewById(R.id.deviceDebugButton);

        if (andManager.isDeviceBound()) {
            // The serial key is the one handleAndBoundResult writes. The address comes from the
            // manager, which is also the source connectToAndDevice uses.
            andIdText.setText(AndDeviceManager.preferences.getString("AND_PREFS_DEVICE_SERIAL_NUMBER", ""));
            andAddressText.setText(andManager.getDeviceAddress());
            andUnboundButton.setVisibility(View.VISIBLE);
            andTryButton.setVisibility(View.VISIBLE);
            andSearchButton.setVisibility(View.GONE);
        } else {
            andUnboundButton.setVisibility(View.GONE);
            andTryButton.setVisibility(View.GONE);
            andSearchButton.setVisibility(View.VISIBLE);
        }

        // Each A&D button gets its own listener object holding this fragment. The static methods
        // connectToAndBloodPressureDevice, startAndScan and connectToAndDevice take the fragment
        // as an argument for the same reason.
        andDebugButton.setOnClickListener(new DelegatingClickListener(this));
        andUnboundButton.setOnClickListener(new AndDisconnectClickListener(this));
        andTryButton.setOnClickListener(new BondedDeviceClickListener(this));
        andSearchButton.setOnClickListener(new DeviceSearchClickListener(this));

        // Calls the same getInstance as andManager. The thermometer lambdas below capture this
        // local.
        AndDeviceManager andDeviceManager = AndDeviceManager.getInstance(getActivity());

        // A&D thermometer device view
        andThermometerView = view.findViewById(R.id.and_thermometer_device_view);

        // Check devices info
        if (andDeviceManager.isThermometerBound()) {
            // Key written by handleAndThermometerBoundResult and removed by removeThermometerBond,
            // so the thermometer view shows a device only between those two calls.
            String serialNumber = AndDeviceManager.preferences.getString("AND_PREFS_THERMOMETER_DEVICE_SERIAL_NUMBER", "");
            andThermometerView.showDevice(serialNumber);
        }

        // Init A&D buttons
        andThermometerView.setSearchClickListener(new AnDThermometerClickListener(this));
        // The manager is passed in so removeThermometerBond can read the thermometer address
        // before it removes the preference keys.
        andThermometerView.setUnboundClickListener(view12 -> removeThermometerBond(andDeviceManager, view12));
        andThermometerView.setTryClickListener(view1 -> {
            try {
                if (checkBluetoothAndLocation()) {
                    // A bonded thermometer connects directly. Otherwise the search screen opens
                    // under request code 102, so its result is handled by handleAndThermometerBoundResult.
                    RxBleDevice device = AppSingleton.getInstance().getBleClient().getBleDevice(andManager.getThermometerAddress());
                    int bondState = device.getBluetoothDevice().getBondState();
                    if (bondState == BluetoothDevice.BOND_BONDED) {
                        connectToAndThermometer();
                    } else {
                        Intent newIntent = new Intent(getActivity(), AnDThermometerSearchActivity.class);
                        startActivityForResult(newIntent, 102);
                    }
                }
            } catch (Exception e) {
                AppLogger.exception(e);
            }
        });

        andThermometerView.setTryCancelClickListener(view1 -> {
            try {
                // Disposing both fields ends whichever part of connectToAndThermometer is live.
                // That is the scan before the thermometer is found, or the GATT connection after,
                // plus the connection-state subscription.
                if (connectionDisposable != null) connectionDisposable.dispose();
                if (measureDisposable != null) measureDisposable.dispose();
                andThermometerView.setStatus("");
                andThermometerView.hideProgress();
            } catch (Exception e) {
                AppLogger.exception(e);
            }

        });

        // Elnofen thermometer device view
        elnofenThermometerView = view.findViewById(R.id.elnofen_thermometer_device_view);

        // The Elnofen rows show the stored device address where the other rows show a serial
        // number, because their bound handlers save only the address.
        if (ElderAdminApplication.elnofenManager.hasThermometerAddress()) {
            String serialNumber = ElderAdminApplication.elnofenManager.getThermometer().getThermometerAddress();
            elnofenThermometerView.showDevice(serialNumber);
        }

        elnofenThermometerView.setSearchClickListener(new ThermometerSearchClickListener(this));
        elnofenThermometerView.setUnbindClickListener(view1 -> {
            //Unbound button
            ElderAdminApplication.elnofenManager.getThermometer().unpairThermometer();
            ElderAdminApplication.elnofenManager.disconnectThermometer();
            elnofenThermometerView.clear();
        });
        elnofenThermometerView.setTryClickListener(view1 -> {
            try {
                if (checkBluetoothAndLocation()) {
                    elnofenThermometerView.showProgress();
                    elnofenThermometerView.setTemperature("");
                    elnofenThermometerView.setStatus("...");
                    // The listener, built with this fragment, is set before measureTemperature
                    // starts, so the reading handler is in place before any result can arrive. The
                    // view shows progress with the "..." status until then.
                    ElderAdminApplication.elnofenManager.setThermometerListener(new ThermometerResultListener(this));
                    ElderAdminApplication.elnofenManager.measureTemperature();
                }
            } catch (Exception e) {
                AppLogger.exception(e);
            }
        });
        elnofenThermometerView.setTryCancelClickListener(view1 -> {
            try {
                // Cancel stops the thermometer and returns the view to its action buttons, without
                // changing the stored address.
                ElderAdminApplication.elnofenManager.stopThermometer();
                elnofenThermometerView.setStatus("");
                elnofenThermometerView.showActions();
            } catch (Exception e) {
                AppLogger.exception(e);
            }
        });

        // Elnofen pulsioximeter device view
        elnofenPulsioximeterView = view.findViewById(R.id.elnofen_pulsioximeter_device_view);

        if (ElderAdminApplication.elnofenManager.hasPulsioximeterAddress()) {
            String serialNumber = ElderAdminApplication.elnofenManager.getPulsioximeter().getAddress();
            elnofenPulsioximeterView.showDevice(serialNumber);
        }

        elnofenPulsioximeterView.setSearchClickListener(new PulsioximeterSearchClickListener(this));
        elnofenPulsioximeterView.setUnboundClickListener(view1 -> {
            //Unbound button
            ElderAdminApplication.elnofenManager.getPulsioximeter().clearAddress();
            ElderAdminApplication.elnofenManager.disconnectPulsioximeter();
            elnofenPulsioximeterView.reset();
        });
        elnofenPulsioximeterView.setTryClickListener(view1 -> {
            try {
                if (checkBluetoothAndLocation()) {
                    elnofenPulsioximeterView.showSearching();
                    elnofenPulsioximeterView.setValues("", "");
                    elnofenPulsioximeterView.setStatus("...");
                    // Both values are blanked before a new measurement, so a stale reading is
                    // never shown next to a running attempt.
                    ElderAdminApplication.elnofenManager.setPulsioximeterListener(new PulsioximeterDataListener(this));
                    ElderAdminApplication.elnofenManager.measureOxygen();
                }
            } catch (Exception e) {
                AppLogger.exception(e);
            }

        });
        elnofenPulsioximeterView.setTryCancelClickListener(view1 -> {
            try {
                // The Elnofen pulsioximeter and obrerex cancel buttons both call stopMeasurement
                // on the shared elnofenManager.
                ElderAdminApplication.elnofenManager.stopMeasurement();
                elnofenPulsioximeterView.setStatus("");
                elnofenPulsioximeterView.showUnbound();
            } catch (Exception e) {
                AppLogger.exception(e);
            }
        });

        // Elnofen obrerex device view
        elnofenObrerexView = view.findViewById(R.id.elnofen_obrerex_device_view);

        if (ElderAdminApplication.elnofenManager.hasObrerexAddress()) {
            String serialNumber = ElderAdminApplication.elnofenManager.getObrerex().getAddress();
            elnofenObrerexView.showDevice(serialNumber);
        }

        elnofenObrerexView.setSearchClickListener(new ElnofenObrerexClickListener(this));
        elnofenObrerexView.setUnboundClickListener(view1 -> {
            //Unbound button
            ElderAdminApplication.elnofenManager.getObrerex().clearAddress();
            ElderAdminApplication.elnofenManager.disconnectObrerex();
            elnofenObrerexView.reset();
        });
        elnofenObrerexView.setTryClickListener(view1 -> {
            try {
                if (checkBluetoothAndLocation()) {
                    elnofenObrerexView.showSearching();
                    elnofenObrerexView.setValues("", "", "");
                    elnofenObrerexView.setStatus("...");
                    // Same order as the other Elnofen rows: the listener is set first, then
                    // measureBloodPressure starts. The three blank values are later filled by
                    // onElnofenObrerexReading.
                    ElderAdminApplication.elnofenManager.setObrerexListener(new ObrerexResultListener(this));
                    ElderAdminApplication.elnofenManager.measureBloodPressure();
                }
            } catch (Exception e) {
                AppLogger.exception(e);
            }

        });
        elnofenObrerexView.setTryCancelClickListener(view1 -> {
            try {
                ElderAdminApplication.elnofenManager.stopMeasurement();
                elnofenObrerexView.setStatus("");
                elnofenObrerexView.showUnbound();
            } catch (Exception e) {
                AppLogger.exception(e);
            }
        });

        // Ixdadex Obrerex device view
        ixdadexObrerexView = view.findViewById(R.id.ixdadex_obrerex_device_view);

        if (ElderAdminApplication.ixdadexManager.hasDeviceId()) {
            // The stored obrerex address is shown through showDeviceFound, the same call
            // handleIxdadexObrerexBoundResult makes after pairing.
            String serialNumber = ElderAdminApplication.ixdadexManager.getDeviceManager().getObrerexAddress();
            ixdadexObrerexView.showDeviceFound(serialNumber);
        }

        ixdadexObrerexView.setSearchClickListener(new IxdadexSearchClickListener(this));
        ixdadexObrerexView.setUnboundClickListener(view1 -> {
            //Unbound button
            ElderAdminApplication.ixdadexManager.getDeviceManager().unPairObrerex();
            ElderAdminApplication.ixdadexManager.disconnect();
            ixdadexObrerexView.resetView();
        });

        ixdadexObrerexView.setTryClickListener(view1 -> {
            try {
                if (checkBluetoothAndLocation()) {
                    ixdadexObrerexView.showTryingState();
                    ixdadexObrerexView.showMeasurements("", "", "");
                    ixdadexObrerexView.setStatus("...");
                    // The measurement listener is replaced on every attempt before
                    // measureBloodPressure is called.
                    ElderAdminApplication.ixdadexManager.setListener(new IxdadexMeasurementListener(this));
                    ElderAdminApplication.ixdadexManager.measureBloodPressure();
                }
            } catch (Exception e) {
                AppLogger.exception(e);
            }

        });
        ixdadexObrerexView.setTryCancelClickListener(view1 -> {
            try {
                // Cancelling disconnects the Ixdadex manager and then switches the view with
                // showConnectedState.
                ElderAdminApplication.ixdadexManager.disconnect();
                ixdadexObrerexView.setStatus("");
                ixdadexObrerexView.showConnectedState();
            } catch (Exception e) {
                AppLogger.exception(e);
            }
        });

        checkMePrefs = CheckMePrefs.getInstance(getActivity());

        // CheckMe Pro view
        checkMeProView = view.findViewById(R.id.check_me_pro_device_view);
        // Check devices info
        if (checkMePrefs.isDeviceConfigured()) {
            // Serial read from the key that handleCheckMeProBoundResult writes and
            // removeCheckMeBond sets to an empty string.
            String serialNumber = CheckMePrefs.preferences.getString("CHECK_ME_DEVICE_SERIAL_NUMBER", "");
            checkMeProView.showDevice(serialNumber);
            String modeText = getResources().getString(R.string.modo_automatico);
            String currentMode = checkMePrefs.getDeviceMode();
            // Any stored mode other than exactly "CHECK_ME_MODE_MANUAL", including null, shows the
            // automatic-mode text. The same selection is repeated in onActivityResult and in
            // handleCheckMeProBoundResult.
            if (TextUtils.equals(currentMode, "CHECK_ME_MODE_MANUAL")) {
                modeText = getResources().getString(R.string.modo_manual);
            }
            checkMeProView.setOperationMode(modeText);
            checkMeProView.setRecordsValidTime(checkMePrefs.getRecordsValidTime());
        }

        // Init CheckMe Pro buttons
        checkMeProView.setSearchClickListener(new CheckMeProClickListener(this));
        checkMeProView.setConfigClickListener(new CheckMeProConfigureClickListener(this));
        // The method reference ignores the clicked view. The unbound action in onActivityResult
        // reaches removeCheckMeBond by clicking this button.
        checkMeProView.setUnboundClickListener(this::removeCheckMeBond);
        checkMeProView.setTryClickListener(view1 -> {
            try {
                // Both branches end in bindService. When a connection and binder already exist,
                // the CheckMe connection starts at once, and the bind request is still sent with
                // the same connection object.
                if (checkMeServiceConnection != null && checkMeBinder != null) {
                    connectToCheckMe();
                } else {
                    checkMeServiceConnection = new BluetoothServiceConnection(this);
                }
                checkMeProView.clearMeasurements();
                checkMeProView.showProgress();
                checkMeProView.setStatus("...");
                Intent intent = new Intent();
                // bindService needs an explicit intent on current Android versions, so the action
                // is paired with this app's own package. BIND_AUTO_CREATE creates the service if
                // it is not already running.
                intent.setAction("com.viatom.checkmelib.bluetooth.BTUtils");
                intent.setPackage(getActivity().getPackageName());
                getActivity().bindService(intent, checkMeServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                AppLogger.exception(e);
            }
        });
    }

    /**
     * Opens the Linktop HealthApi session. It is called from onPermissionsGranted when Bluetooth
     * is already on, and from onActivityResult after the user enables Bluetooth. On Android M and
     * above it only logs and returns, leaving healthApi null. Otherwise it binds the API to the
     * activity, registers a status listener, then connects to the service with an event listener,
     * three logging handlers and an empty ECG listener.
     */
    final void startHealthMonitor() {
        AppLogger.debug("startHealthMonitor");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppLogger.debug("LINKTOP NOT SUPPORTED");
            return;
        }
        healthApi = new com.zendatro.whealthService.HealthApi();
        // A Handler built without a Looper uses the calling thread's looper, which is the main
        // thread on both call paths.
        healthApi.bindActivity(getActivity(), new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Message 7 carries the found device and RSSI in its data bundle and is only
                // logged. Every other message goes to the default Handler handling.
                switch (message.what) {
                    case 7: // GATT device found
                        Bundle bundle = message.getData();
                        BluetoothDevice device = bundle.getParcelable(BluetoothDevice.EXTRA_DEVICE);
                        int rssi = bundle.getInt("RSSI");
                        AppLogger.debug("initBleScan - handleMessage - GATT_DEVICE_FOUND_MSG - " + device.getAddress());
                        break;
                    default:
                        super.handleMessage(message);
                }
            }
        });
        healthApi.setStatusListener(new com.zendatro.whealthService.HealthApi.BleStatusListener() {
            @Override
            public void onStatusChanged(int status, Object obj) {
                AppLogger.debug("bleCallBack");
                // Status 101 carries an Integer connection state that setBleUiState turns into row
                // text. Status 200 marks the end of binding and triggers the one-time connect to
                // the stored device.
                if (status == 101) {
                    int value = (Integer) obj;
                    setBleUiState(DevicesFragment.this, value);
                } else if (status == 200) {
                    AppLogger.debug("bleCallBack - BLE_BIND_FINISHED");
                    if (!linktopConnected) {
                        if (DeviceStore.getInstance(getActivity()).hasDevice()) {
                            // Connects to the DeviceStore address. On success, device scanning is
                            // switched off. A false return only logs, and linktopConnected still
                            // becomes true below.
                            if (!healthApi.connectDevice(DeviceStore.getInstance(getActivity()).getDeviceAddress())) {
                                AppLogger.debug("bleConnect - KO");
                            } else {
                                AppLogger.debug("bleConnect - OK");
                                healthApi.setDeviceScan(false);
                                linktopConnected = false;
                            }
                        }
                        linktopConnected = true;
                    }
                }

            }
        });
        healthApi.connectToService(getActivity().getApplicationContext(), new com.zendatro.whealthService.HealthApi.DeviceEventListener() {
            @Override
            public void onEvent(int status, Object obj) {
                switch (status)
                {
                    case 100:
                        AppLogger.debug("healthCallBack - BIND_FINISHED");
                        break;
                    case 102:
                        AppLogger.debug("healthCallBack - BATTERY");
                        // The battery text and the numeric level are both derived from the event
                        // object by DeviceStore. A level of 19 shows the low-battery toast; 20
                        // does not.
                        ipdBatteryText.setText(DeviceStore.getBatteryStatusText(obj, getActivity()));
                        int battery = DeviceStore.parseBatteryLevel(obj);
                        AppLogger.debug("healthCallBack - BATTERY " + battery);
                        if (battery < 20) {
                            Toast.makeText(getActivity(), "Batería del dispositivo baja, conéctelo a la red cuando sea posible", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 103:
                        AppLogger.debug("healthCallBack - UPDATA_CON_INTERVAL_FAIL_ACTION");
                        break;
                    case 105:
                        AppLogger.debug("healthCallBack - INTENT_DEVICE_VERSION_SOFE - " + obj.toString());
                        // Events 105 and 106 carry version objects that are shown through
                        // toString.
                        ipdSoftVersionText.setText(obj.toString());
                        break;
                    case 106:
                        AppLogger.debug("healthCallBack - INTENT_DEVICE_VERSION_HARD - " + obj.toString());
                        ipdHardVersionText.setText(obj.toString());
                        break;
                    case 104:
                        AppLogger.debug("healthCallBack - QUERY_ECG_MODULE_EXIST");
                        AppLogger.error("ECG data" + obj.toString());
                        break;
                    default:
                        break;
                }
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message message) {
                AppLogger.debug("mbpHandler - handleMessage - " + message);
            }

        }, new Handler() {
            @Override
            public void handleMessage(Message message) {
                AppLogger.debug("mbtHandler - handleMessage - " + message);
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message message) {
                AppLogger.debug("moxHandler - handleMessage - " + message);
            }
        }, null, new com.zendatro.whealthService.HealthApi.EcgDataListener() {
            @Override
            public void onEcgData(int[] ecgData) {
            }
        });
    }

    /**
     * Maps HealthApi connection states to Linktop status text. 3 is connected, 4 disconnected, 5
     * an error, and 6 ready, which also requests the battery level when a session exists. Other
     * states change nothing. It is static and takes the fragment, so the status listener can call
     * it directly. Any exception is logged to Crashlytics with the message and then recorded,
     * instead of being thrown into the listener.
     */
    static void setBleUiState(DevicesFragment fragment, int state) {
        try {
            switch (state) {
                case 3:
                    AppLogger.debug("bleCallBack - BLE_CONNECTED");
                    fragment.ipdStatusText.setText(R.string.conectado);
                    break;
                case 4:
                    AppLogger.debug("bleCallBack - BLE_DISCONNECTED");
                    fragment.ipdStatusText.setText(R.string.desconectado);
                    break;
                case 5:
                    AppLogger.debug("bleCallBack - BLE_NOTIFICATION_NOTENABLED");
                    fragment.ipdStatusText.setText("Error");
                    break;
                case 6:
                    AppLogger.debug("bleCallBack - BLE_NOTIFICATION_ENABLED");
                    fragment.ipdStatusText.setText(R.string.conectado_preparado);
                    if (fragment.healthApi != null) fragment.healthApi.requestBatteryLevel();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("setBleUiState: " + e.getMessage());
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Starts an A&D blood-pressure measurement. It disposes both shared subscriptions, blanks the
     * reading texts, and subscribes to the manager's connection-state and measurement streams on
     * the main thread. The first reading is written as "sys / dia" plus pulse, for example 120, 80
     * and 70 show "120 / 80" and "70", and the connection-state subscription is then disposed,
     * while the measurement subscription stays open.
     */
    static void connectToAndBloodPressureDevice(DevicesFragment fragment) {
        AppLogger.debug("[and] - connectToAndBloodPressureDevice");
        // RxJavaPlugins.setErrorHandler is process-wide and the last handler set wins, so this
        // replaces the handler that connectToAndThermometer installs, and the reverse. Without a
        // handler, RxJava 2 rethrows errors that arrive after a subscription has been disposed.
        RxJavaPlugins.setErrorHandler(ErrorReportConsumer.INSTANCE);

        if (fragment.connectionDisposable != null) {
            fragment.connectionDisposable.dispose();
        }

        if (fragment.measureDisposable != null) {
            fragment.measureDisposable.dispose();
        }

        fragment.andSystolicText.setText("");
        fragment.andPulseText.setText("");

        // The third argument runs when the connection-state stream completes.
        fragment.connectionDisposable = fragment.andManager.getConnectionStateObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(newState -> onConnectionState(fragment, newState),
                throwable -> onConnectionFailure(fragment, throwable),
                new ConnectionCompleteAction(fragment));

        // The third argument here is the completion action of the measurement subscription.
        fragment.measureDisposable = fragment.andManager.getMeasureObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                measurement -> {
                    String sysText = fragment.andManager.parseSystolic(measurement);
                    String diaText = fragment.andManager.parseDiastolic(measurement);
                    String pulseText = fragment.andManager.parsePulseRate(measurement);

                    AppLogger.debug("[and] - sys - " + sysText);
                    AppLogger.debug("[and] - dia - " + diaText);
                    fragment.andSystolicText.setText(sysText + " / " + diaText);
                    fragment.andPulseText.setText(pulseText);
                    fragment.andStatusText.setText("");
                    // Stops connection-state updates after a reading, so the status cleared on the
                    // line above is not overwritten by a later state name.
                    if (fragment.connectionDisposable != null) {
                        fragment.connectionDisposable.dispose();
                    }
                },
                throwable -> {
                    AppLogger.debug("getMeassureDetectedObservable - subscribe KO");
                    if (throwable instanceof BleDisconnectedException) {
                        BleDisconnectedException disconnectedException = (BleDisconnectedException) throwable;
                    }
                    throwable.printStackTrace();
                    fragment.andStatusText.setText("");
                },
                MeasurementSubscribeAction.INSTANCE);
    }

    public static void onConnectionState(DevicesFragment fragment, RxBleConnection.RxBleConnectionState newState) {
        AppLogger.debug("[rxBleClient] - newState - " + newState.toString());
        // Shows the enum name of the state, for example CONNECTED, in the A&D status text.
        fragment.andStatusText.setText(newState.name());
    }

    public static void onConnectionFailure(DevicesFragment fragment, Throwable throwable) {
        AppLogger.error("[rxBleClient] - onConnectionFailure");
        throwable.printStackTrace();
        // A failed connection only clears the status text. The measurement subscription is left as
        // it is.
        fragment.andStatusText.setText("");
    }

    /**
     * Scans with default settings and attaches to the first device whose name contains "A&D" at
     * any position. Before scanning it disposes only measureDisposable, so connectionDisposable is
     * left running. Null or empty names are skipped before contains is called, which would
     * otherwise throw on a null name.
     */
    static void startAndScan(DevicesFragment fragment) {
        if (fragment.measureDisposable != null) {
            fragment.measureDisposable.dispose();
        }
        ScanSettings scanSettings = new ScanSettings.Builder()
            .build();

        fragment.scanDisposable = AppSingleton.getInstance().getBleClient().scanBleDevices(scanSettings)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(scanResult -> {
                    RxBleDevice device = scanResult.getBleDevice();
                    if (TextUtils.isEmpty(device.getName())) return;
                    String name = device.getName();
                    UUID serviceUuid = AndDeviceManager.SERVICE_UUID;
                    if (name.contains("A&D")) {
                        AppLogger.debug("[and] - scanResultObservable OK");

                        // stop scanning
                        if (fragment.scanDisposable != null) {
                            // The scan is disposed before the measurement subscription is created,
                            // so only one device is ever acted on per call.
                            fragment.scanDisposable.dispose();
                        }

                        fragment.measureDisposable = fragment.andManager.getMeasureObservable()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                measurement -> {
                                    String sysText = fragment.andManager.parseSystolic(measurement);
                                    String diaText = fragment.andManager.parseDiastolic(measurement);
                                    String pulseText = fragment.andManager.parsePulseRate(measurement);

                                    AppLogger.debug("[and] - sys - " + sysText);
                                    AppLogger.debug("[and] - dia - " + diaText);
                                    fragment.andSystolicText.setText(sysText + " / " + diaText);
                                    fragment.andPulseText.setText(pulseText);
                                },
                                ErrorLoggingConsumer.instance);
                    }
                },
                throwable -> {
                    // A scan error logs the cause and disposes the scan, so no measurement
                    // subscription is created.
                    AppLogger.errorWithCause("[and] - scanResultObservable - throwable", throwable.getCause());

                    if (fragment.scanDisposable != null) {
                        fragment.scanDisposable.dispose();
                    }
                });
    }

    @Override
    public void onPermissionsGranted() {
        AppLogger.debug("permissionsGranted");
        devicesView.setVisibility(View.VISIBLE);
        grantPermissionsView.setVisibility(View.GONE);
        // When Bluetooth is off, the enable request uses code 2. onActivityResult starts the
        // health monitor only if the user accepts.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            startHealthMonitor();
        } else {
            requestBluetoothEnable();
        }
    }

    @Override
    public void onPermissionsRejected() {
        AppLogger.debug("permissionsRejected");
        devicesView.setVisibility(View.GONE);
        grantPermissionsView.setVisibility(View.VISIBLE);
        // The dialog cannot be dismissed by tapping outside, so the user must pick yes, which runs
        // ResetDialogListener, or no, which does nothing.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.permission_required_message));
        builder.setPositiveButton(getString(R.string.yes), new ResetDialogListener(this));
        builder.setNegativeButton(getString(R.string.no), NoOpDialogClickListener.instance);
        builder.create().show();
    }

    public void showPermissionsRequired() {
        devicesView.setVisibility(View.GONE);
        grantPermissionsView.setVisibility(View.VISIBLE);
    }

    /**
     * Empty or null arguments leave the current text as it is. For example, setNoninInfo("", "97",
     * "") changes only the SpO2 text to 97.
     */
    protected void setNoninInfo(String status, String spO2, String pulse) {
        if (!TextUtils.isEmpty(status)) {
            noninStatusText.setText(status);
        }
        if (!TextUtils.isEmpty(pulse)) {
            noninFcText.setText(pulse);
        }
        if (!TextUtils.isEmpty(spO2)) {
            noninOsText.setText(spO2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.debug("onActivityResult");
        // Each request code matches the screen that was launched. The Elnofen and Ixdadex handlers
        // receive the result code and check RESULT_OK themselves.
        switch (requestCode) {
            case 0: // Linktop
                if (resultCode == Activity.RESULT_OK) {
                    handleLinktopBoundResult(data);
                }
                break;
            case 200: // CheckMe Pro
                if (resultCode == Activity.RESULT_OK) {
                    handleCheckMeProBoundResult(data);
                }
                break;
            case 201: // CheckMe Pro configuration
                if (resultCode == Activity.RESULT_OK) {
                    // RESULT_OK is taken to mean data is present. The configuration-updated action
                    // refreshes the mode and records-valid time. The unbound action clicks the
                    // unbound button, which runs removeCheckMeBond through the listener set in
                    // onViewCreated.
                    if (TextUtils.equals(data.getAction(), "CHECK_ME_CONFIGURATION_UPDATED_ACTION")) {
                        String modeText = getResources().getString(R.string.modo_automatico);
                        String currentMode = checkMePrefs.getDeviceMode();
                        if (TextUtils.equals(currentMode, "CHECK_ME_MODE_MANUAL")) {
                            modeText = getResources().getString(R.string.modo_manual);
                        }
                        checkMeProView.setOperationMode(modeText);
                        checkMeProView.setRecordsValidTime(checkMePrefs.getRecordsValidTime());
                    } else if (TextUtils.equals(data.getAction(), "CHECK_ME_DEVICE_UNBOUND_ACTION")) {
                        checkMeProView.findViewById(R.id.device_unbound_button).performClick();
                    }
                }
                break;
            case 100: // Nonin
                if (resultCode == Activity.RESULT_OK) {
                    handleNoninBoundResult(data);
                }
                break;
            case 102: // A&D thermometer
                if (resultCode == Activity.RESULT_OK) {
                    handleAndThermometerBoundResult(data);
                }
                break;
            case 101: // A&D bp device
                if (resultCode == Activity.RESULT_OK) {
                    handleAndBoundResult(data);
                }
                break;
            // Code 2 is the request that requestBluetoothEnable and checkBluetoothAndLocation
            // send. Accepting it always starts the Linktop monitor, even when the request came
            // from another device's try button.
            case 2: // Bluetooth enable request
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(getActivity(), getString(R.string.bluetooth_activado),
                        Toast.LENGTH_SHORT)
                        .show();
                    startHealthMonitor();
                } else {
                    Toast.makeText(getActivity(), R.string.activacion_bluetooth_cancelada,
                        Toast.LENGTH_SHORT)
                        .show();
                }
                break;
            case 300:
                handleElnofenThermometerBoundResult(requestCode, resultCode, data);
                break;
            case 301:
                handleElnofenPulsioximeterBoundResult(requestCode, resultCode, data);
                break;
            case 302:
                handleElnofenObrerexBoundResult(requestCode, resultCode, data);
                break;
            case 400:
                handleIxdadexObrerexBoundResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * The device is stored and shown only when healthApi.connectDevice succeeds. A failed connect is recorded
     * in analytics and nothing is saved.
     */
    private void handleLinktopBoundResult(Intent data) {
        // The search screen returns the address under EXTRA_DEVICE and the name under EXTRA_NAME
        // as strings. An empty or missing address ends the method with no dialog and no change.
        String address = data.getExtras().getString(BluetoothDevice.EXTRA_DEVICE);
        String name = data.getExtras().getString(BluetoothDevice.EXTRA_NAME);
        if (!TextUtils.isEmpty(address)) {
            // The success dialog appears before the connect is tried, so it is shown on both
            // branches below.
            showBindSuccessDialog();

            // A null healthApi, as on Android M and above, counts as a failed connect, so nothing
            // is stored.
            boolean isSuccessfullyConnectedAfterBond = healthApi != null && healthApi.connectDevice(address);

            if (!isSuccessfullyConnectedAfterBond) {
                AppLogger.error("handleLinktopBoundResult - connect error");
                Bundle bundle = new Bundle();
                bundle.putString("STATUS", "KO");
                // Both outcomes log the LINKTOP_LINK analytics event, with STATUS set to KO or OK.
                FirebaseAnalytics.getInstance(getActivity()).logEvent("LINKTOP_LINK", bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("STATUS", "OK");
                FirebaseAnalytics.getInstance(getActivity()).logEvent("LINKTOP_LINK", bundle);
                AppLogger.debug("handleLinktopBoundResult - OK - " + address);
                ipdIdText.setText(name);
                ipdAddressText.setText(address);
                // Persisted in DeviceStore, so the next onViewCreated finds hasDevice true and
                // shows this device.
                DeviceStore.getInstance(getActivity()).setDeviceAddress(address);
                DeviceStore.getInstance(getActivity()).setDeviceName(name);
                ipdSearchButton.setVisibility(View.GONE);
                ipdUnboundButton.setVisibility(View.VISIBLE);
                ipdTryButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleAndBoundResult(Intent data) {
        AppLogger.debug("[and] - handleAndBoundResult");
        String address = data.getExtras().getString(BluetoothDevice.EXTRA_DEVICE);
        String name = data.getExtras().getString(BluetoothDevice.EXTRA_NAME);
        if (!TextUtils.isEmpty(address)) {
            showBindSuccessDialog();
            SharedPreferences.Editor editor = AndDeviceManager.preferences.edit();
            editor.putString("AND_PREFS_DEVICE_ADDRESS", address);
            editor.putString("AND_PREFS_DEVICE_SERIAL_NUMBER", name);
            // commit writes synchronously. The row is updated right after, and onViewCreated reads
            // these same keys on the next start.
            editor.commit();
            andAddressText.setText(address);
            andIdText.setText(name);
            andSearchButton.setVisibility(View.GONE);
            andUnboundButton.setVisibility(View.VISIBLE);
            andTryButton.setVisibility(View.VISIBLE);
        }
    }

    private void handleAndThermometerBoundResult(Intent data) {
        AppLogger.debug("[and] - handleAndBoundResult");
        String address = data.getExtras().getString(BluetoothDevice.EXTRA_DEVICE);
        String name = data.getExtras().getString(BluetoothDevice.EXTRA_NAME);
        if (!TextUtils.isEmpty(address)) {
            showBindSuccessDialog();
            SharedPreferences.Editor editor = AndDeviceManager.preferences.edit();
            editor.putString("AND_PREFS_THERMOMETER_DEVICE_ADDRESS", address);
            editor.putString("AND_PREFS_THERMOMETER_DEVICE_SERIAL_NUMBER", name);
            editor.commit();
            // The view shows the returned name, stored as the serial number. The Elnofen handlers
            // show the address instead.
            andThermometerView.showDevice(name);
        }
    }

    private void handleElnofenThermometerBoundResult(int requestCode, int responseCode, Intent data) {
        AppLogger.debug("handleElnofenThermometerBoundResult");
        if (responseCode == Activity.RESULT_OK) {
            String address = data.getExtras().getString(BluetoothDevice.EXTRA_DEVICE);
            String name = data.getExtras().getString(BluetoothDevice.EXTRA_NAME);
            if (!TextUtils.isEmpty(address)) {
                showBindSuccessDialog();
                // Only the address is used, both for pairing and as the shown label. The returned
                // name is not stored.
                ElderAdminApplication.elnofenManager.getThermometer().pairThermometer(address);
                elnofenThermometerView.showDevice(address);
            }
        }
    }

    private void handleElnofenPulsioximeterBoundResult(int requestCode, int responseCode, Intent data) {
        AppLogger.debug("handleElnofenPulsioximeterBoundResult");
        if (responseCode == Activity.RESULT_OK) {
            String address = data.getExtras().getString(BluetoothDevice.EXTRA_DEVICE);
            String name = data.getExtras().getString(BluetoothDevice.EXTRA_NAME);
            if (!TextUtils.isEmpty(address)) {
                showBindSuccessDialog();
                ElderAdminApplication.elnofenManager.getPulsioximeter().saveAddress(address);
                elnofenPulsioximeterView.showDevice(address);
            }
        }
    }

    private void handleElnofenObrerexBoundResult(int requestCode, int responseCode, Intent data) {
        AppLogger.debug("handleElnofenObrerexBoundResult");
        if (responseCode == Activity.RESULT_OK) {
            String address = data.getExtras().getString(BluetoothDevice.EXTRA_DEVICE);
            String name = data.getExtras().getString(BluetoothDevice.EXTRA_NAME);
            if (!TextUtils.isEmpty(address)) {
                showBindSuccessDialog();
                ElderAdminApplication.elnofenManager.getObrerex().saveAddress(address);
                elnofenObrerexView.showDevice(address);
            }
        }
    }

    private void handleIxdadexObrerexBoundResult(int requestCode, int responseCode, Intent data) {
        AppLogger.debug("handleIxdadexObrerexBoundResult");
        if (responseCode == Activity.RESULT_OK) {
            String address = data.getExtras().getString(BluetoothDevice.EXTRA_DEVICE);
            String name = data.getExtras().getString(BluetoothDevice.EXTRA_NAME);
            if (!TextUtils.isEmpty(address)) {
                showBindSuccessDialog();
                ElderAdminApplication.ixdadexManager.getDeviceManager().pairObrerex(address);
                ixdadexObrerexView.showDeviceFound(address);
            }
        }
    }

    private void handleNoninBoundResult(Intent data) {
        String address = data.getExtras().getString(BluetoothDevice.EXTRA_DEVICE);
        String serialNumber = data.getExtras().getString(BluetoothDevice.EXTRA_NAME);
        if (!TextUtils.isEmpty(address)) {
            showBindSuccessDialog();
            AppLogger.debug("saveDeviceConnectionInfo");
            SharedPreferences.Editor editor = NoninManager.preferences.edit();
            editor.putString("NONIN_PREFS_DEVICE_ADDRESS", address);
            editor.putString("NONIN_PREFS_DEVICE_SERIAL_NUMBER", serialNumber);
            // The commit completes before connectToNonin runs, so the new address and serial are
            // already saved when the connection starts.
            editor.commit();
            noninAddressText.setText(address);
            noninIdText.setText(serialNumber);
            noninSearchButton.setVisibility(View.GONE);
            noninUnboundButton.setVisibility(View.VISIBLE);
            noninTryButton.setVisibility(View.VISIBLE);
            // A new Nonin binding connects right away instead of waiting for the try button.
            connectToNonin();
        }
    }

    /**
     * Handles the result of a binding attempt to a CheckMe Pro device.
     *
     * @param data contains the needed information to bind to a device.
     */
    private void handleCheckMeProBoundResult(Intent data) {
        String serialNumber = data.getExtras().getString(BluetoothDevice.EXTRA_NAME);
        String address = data.getExtras().getString(BluetoothDevice.EXTRA_DEVICE);
        if (!TextUtils.isEmpty(address)) {
            showBindSuccessDialog();
            // The instance returned here is not kept; CheckMePrefs.preferences is read on the next
            // line.
            CheckMePrefs.getInstance(getActivity());
            SharedPreferences.Editor editor = CheckMePrefs.preferences.edit();
            editor.putString("CHECK_ME_DEVICE_ADDRESS", address);
            editor.putString("CHECK_ME_DEVICE_SERIAL_NUMBER", serialNumber);
            editor.commit();

            // The view shows the serial number, and the mode text below follows the same
            // manual-or-automatic rule as onViewCreated.
            checkMeProView.showDevice(serialNumber);

            String modeText = getResources().getString(R.string.modo_automatico);
            String currentMode = checkMePrefs.getDeviceMode();
            if (TextUtils.equals(currentMode, "CHECK_ME_MODE_MANUAL")) {
                modeText = getResources().getString(R.string.modo_manual);
            }
            checkMeProView.setOperationMode(modeText);
            checkMeProView.setRecordsValidTime(checkMePrefs.getRecordsValidTime());

            // try automatically to connect after setup
            checkMeProView.findViewById(R.id.device_try_button).performClick();
        }
    }

    /**
     * Connects to the bound Nonin device and listens for its measurements.
     */
    final void connectToNonin() {
        // Disposing both shared fields first means a Nonin connection also cancels any A&D attempt
        // that used them.
        AppLogger.debug("[nonin] - connectToNoninDevice");

        if (connectionDisposable != null) {
            connectionDisposable.dispose();
        }

        if (measureDisposable != null) {
            measureDisposable.dispose();
        }

        // observeConnectionStateChanges only reports state changes for the stored address and does
        // not open a connection itself. The link is made by whatever feeds
        // noninManager.observeMeasurements.
        connectionDisposable = AppSingleton.getInstance().getBleClient()
            .getBleDevice(noninManager.getConnectedDeviceAddress())
            .observeConnectionStateChanges()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ConnectionStateConsumer(this), NoninConnectionErrorConsumer.INSTANCE);

        measureDisposable = noninManager.observeMeasurements()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new NoninDataConsumer(this), NoninCharacteristicErrorConsumer.INSTANCE);
    }

    /**
     * Launches the system enable dialog under request code 2 only when an adapter exists and is
     * off. It does nothing when Bluetooth is already on.
     */
    final void requestBluetoothEnable() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(getActivity(), "no support ble4.0", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mIntent, 2);
        }
    }

    /**
     * Decides whether a measurement may start. The return value depends only on the location
     * providers. With Bluetooth off and GPS on, the enable request is launched and true is still
     * returned, so the caller goes ahead at once. A null adapter only shows a toast.
     */
    final boolean checkBluetoothAndLocation() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(getActivity(), "no support ble4.0", Toast.LENGTH_SHORT).show();
        } else if (!mBluetoothAdapter.isEnabled()) {
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mIntent, 2);
        }
        // check if a location provider is enabled.
        LocationManager locationManager =
            (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider is enough. With both off, the dialog offers
        // LocationSettingsClickListener and the method returns false.
        boolean isGPSProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isWifiProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!isGPSProviderEnabled && !isWifiProviderEnabled) {
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            alertDialog.setMessage(getString(R.string.app_need_access_to_location_services));
            alertDialog.setPositiveButton(getResources().getString(R.string.ok),
                new LocationSettingsClickListener(this));
            alertDialog.create().show();
            return false;
        }

        return true;
    }

    private void showBindSuccessDialog() {
        androidx.appcompat.app.AlertDialog.Builder pDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        pDialog.setTitle(getResources().getString(R.string.vinculacion_realizada));
        // A null listener makes the button simply close the dialog.
        pDialog.setPositiveButton(getString(R.string.aceptar), null);
        pDialog.setMessage("");
        pDialog.show();
    }

    /**
     * Packs a Calendar into 7 bytes: the year low byte then high byte, the month from 1 to 12
     * (Calendar months start at 0, so January's 0 becomes 1), the day, the hour from 0 to 23, the
     * minute and the second. For example, a YEAR field of 300 gives 300 & 0xff = 44 and 300 >> 8 =
     * 1.
     */
    public static byte[] toDateTimeBytes(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        return new byte[]{(byte) (year & 0xff), (byte) (year >> 8), (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH), (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE), (byte) calendar.get(Calendar.SECOND)};
    }

    /**
     * Measures with the bound A&D thermometer. It resets the found flag and the view, installs a
     * global RxJava error handler, disposes the shared subscriptions, follows the thermometer's
     * connection state, and scans until the stored address appears. It then replaces the scan with
     * a GATT connection that yields one temperature.
     */
    private void connectToAndThermometer() {
        AppLogger.debug("[and] - connectToAndThermometerDevice");
        thermometerFound = false;
        andThermometerView.clearTemperature();
        andThermometerView.showProgress();
        andThermometerView.setStatus("Searching...");
        // Any undeliverable RxJava error ends the attempt in the view. Undeliverable errors are
        // reported twice, once with the specific message and once with the general one. This
        // handler stays installed until connectToAndBloodPressureDevice replaces it.
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable instanceof UndeliverableException) {
                AppLogger.reportError(throwable, "Error UndeliverableException reported");
            }

            AppLogger.reportError(throwable, "Error handler reported");
            andThermometerView.setStatus("Disconnected");
            andThermometerView.hideProgress();
        });

        if (connectionDisposable != null) {
            connectionDisposable.dispose();
        }

        if (measureDisposable != null) {
            measureDisposable.dispose();
        }

        connectionDisposable = andManager.getThermometerConnectionStateObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(rxBleConnectionState -> {
                    AppLogger.debug("connectToThermometer - OK");
                    // Shows each state name. Only DISCONNECTED hides the progress, so a connected
                    // link keeps the spinner until a temperature or an error arrives.
                    andThermometerView.setStatus(rxBleConnectionState.name());
                    if (rxBleConnectionState.equals(RxBleConnection.RxBleConnectionState.DISCONNECTED)) {
                        andThermometerView.hideProgress();
                    }
                },
                throwable -> {
                    AppLogger.debug("connectToThermometer - KO");
                    AppLogger.exception(throwable);
                    andThermometerView.setStatus("Connection error");
                    andThermometerView.hideProgress();
                });

        // Scan Bluetooth Devices
        ScanSettings scanSettings = new ScanSettings.Builder()
            .build();

        // Despite its name, measureDisposable holds the scan subscription here until the
        // thermometer is found, and then the connection subscription. Disposing it ends either.
        measureDisposable = AppSingleton.getInstance().getBleClient()
            .scanBleDevices(scanSettings)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(scanResult -> {
            AppLogger.debug("scanning ble devices...");
            if (!thermometerFound) {
                RxBleDevice bleDevice = scanResult.getBleDevice();
                // Exact string comparison with the stored thermometer address, so a difference in
                // letter case would not match.
                if (bleDevice.getBluetoothDevice().getAddress().equals(andManager.getThermometerAddress())) {
                    AppLogger.debug("THERMOMETER FOUND");
                    thermometerFound = true;
                    RxBleConnection.RxBleConnectionState bleConnectionState = bleDevice.getConnectionState();
                    // A device that is already connected or connecting gets no new connection. The
                    // flag still stays true, so this attempt ends up waiting for connection-state
                    // updates only.
                    if (bleConnectionState != RxBleConnection.RxBleConnectionState.CONNECTED && bleConnectionState != RxBleConnection.RxBleConnectionState.CONNECTING) {
                        // At this point measureDisposable still holds the scan, so disposing it
                        // stops scanning before the field is reused for the connection.
                        if (measureDisposable != null) {
                            measureDisposable.dispose();
                        }
                        // establishConnection(false) connects directly instead of waiting for the
                        // device with autoConnect. The three and.* functions turn the connection
                        // into a stream of byte arrays, which parseTemperature reads.
                        measureDisposable = bleDevice.establishConnection(false)
                                .flatMap(com.fennerio.admin.apps.devices.and.IndicationSetupFunction.INSTANCE)
                                .doOnNext(com.fennerio.admin.apps.devices.and.IndicationSetupSuccessLogger.INSTANCE)
                                .flatMap(com.fennerio.admin.apps.devices.and.ObservablePassThrough.INSTANCE)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(bytes -> {
                                            AppLogger.debug("getTemperature - OK");
                                            String tmp = andManager.parseTemperature(bytes);
                                            andThermometerView.setTemperature(tmp);
                                            andThermometerView.hideProgress();
                                            andThermometerView.setStatus("Disconnected");
                                            // The first temperature ends the whole attempt,
                                            // because disposing the connection subscription
                                            // closes the link.
                                            if (measureDisposable != null) {
                                                measureDisposable.dispose();
                                            }
                                        },
                                        throwable -> {
                                            // An error in the connection chain is logged and
                                            // disposes the connection subscription. The view is
                                            // updated only by the connection-state subscription or
                                            // the global error handler.
                                            AppLogger.exception(throwable);
                                            if (measureDisposable != null) {
                                                measureDisposable.dispose();
                                            }
                                        });
                    }
                }
            }
        }, ThrowableLogConsumer.INSTANCE);
    }

    final void connectToCheckMe() {

        // Created on the calling thread, the main thread via the try button, so posted work runs
        // on that thread's looper.
        Handler handler = new Handler();
        CheckMePrefs prefs = CheckMePrefs.getInstance(getActivity());
        // When a() runs, or b receives -1, the device data is read with loadCheckMeData. Any other
        // byte in b is logged and posts ResetSensorRunnable.
        bleSessionFactory.connect(prefs.getConfiguredDeviceAddress(), new com.viatom.checkmelib.bluetooth.a_2() {
            @Override
            public void a() {
                loadCheckMeData(DevicesFragment.this);
            }

            @Override
            public void b(byte selectionToSenPowerOff) {
                AppLogger.error("onConnectFailed errCode = " + selectionToSenPowerOff);

                if (selectionToSenPowerOff == -1) {
                    loadCheckMeData(DevicesFragment.this);
                } else {
                    try {
                        // postDelayed with a delay of 0 queues the runnable on the handler's
                        // looper, so it runs there after the current callback returns, not on the
                        // thread that called b.
                        handler.postDelayed(new ResetSensorRunnable(DevicesFragment.this), 0);
                    } catch (Exception e) {
                        AppLogger.exception(e);
                    }
                }
            }
        });
    }

    /**
     * Reads all CheckMe records on the io scheduler and handles them on the main thread. Each call
     * starts a fresh CheckMeMeasurements. Every emission sets the status to connected, each known
     * item type is stored, and EmptyData marks the end, when the collected set is shown. Other
     * types are ignored. An error hides the progress, and nothing collected so far is shown.
     */
    static void loadCheckMeData(DevicesFragment fragment) {
        fragment.checkMeBriefData = new CheckMeMeasurements();
        CheckMeProData.readAllData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> {
                fragment.checkMeProView.setStatus(fragment.getResources().getString(R.string.conectado));

                if (o instanceof TempItem) {
                    // Temperature: set result to briefData
                    fragment.checkMeBriefData.setTempItem((TempItem) o);
                } else if (o instanceof DailyCheckItem) {
                    fragment.checkMeBriefData.setDailyCheckItem((DailyCheckItem) o);
                } else if (o instanceof Spo2Item) {
                    // SpO2: set result to briefData
                    fragment.checkMeBriefData.setSpo2Item((Spo2Item) o);
                } else if (o instanceof NibpItem) {
                    // Blood Pressure: set result to briefData
                    fragment.checkMeBriefData.setBloodPressureItem((NibpItem) o);
                } else if (o instanceof PedItem) {
                    // Pedometer: set result to briefData
                    fragment.checkMeBriefData.setPedItem((PedItem) o);
                } else if (o instanceof EmptyData) {
                    // No more data: show the collected measurements
                    fragment.checkMeProView.hideProgress();
                    fragment.checkMeProView.showMeasurements(fragment.checkMeBriefData);
                }
            }, throwable -> {
                fragment.checkMeProView.hideProgress();
                AppLogger.errorWithCause("result KO", throwable);
            });
    }

    /**
     * Unbinds from the CheckMe Pro service.
     */
    private void disconnectCheckme() {
        AppLogger.debug("disconnectCheckme");
        // unbindService throws when the connection is not bound. The field is cleared only after a
        // successful unbind, so a failed call leaves it set.
        if (checkMeServiceConnection != null) {
            AppLogger.debug("disconnectCheckme - checkmeServiceConnection not null");
            try {
                getActivity().unbindService(checkMeServiceConnection);
                checkMeServiceConnection = null;
            } catch (Exception e) {
                AppLogger.exception(e);
            }
        }
    }

    /****************************************** ELNOFEN **********************************************/

    public void onElnofenThermometerReading(double temperature) {
        // Readings arrive from the Elnofen listeners. Each one ends that device's attempt by
        // clearing the status and hiding progress.
        elnofenThermometerView.setStatus("");
        elnofenThermometerView.showActions();
        elnofenThermometerView.setTemperature(String.valueOf(temperature));
    }

    private void disconnectElnofenThermometer() {
        AppLogger.debug("disconnectElnofenThermometer");
        // Called from onDestroy, so the Elnofen thermometer link does not outlive the fragment.
        ElderAdminApplication.elnofenManager.disconnectThermometer();
    }

    public void onElnofenPulsioximeterReading(es.elnofen.sdk.PulsioximeterReading reading) {
        elnofenPulsioximeterView.setStatus("");
        elnofenPulsioximeterView.showUnbound();
        // Passes reading.d() then reading.a() to setValues, in that order.
        elnofenPulsioximeterView.setValues(String.valueOf(reading.d()), String.valueOf(reading.a()));
    }

    public void onElnofenObrerexReading(es.elnofen.sdk.ObrerexReading reading) {
        elnofenObrerexView.setStatus("");
        elnofenObrerexView.showUnbound();
        // Passes reading.c(), reading.a() and reading.b() to setValues, in that order.
        elnofenObrerexView.setValues(String.valueOf(reading.c()), String.valueOf(reading.a()),
                String.valueOf(reading.b()));
    }

    /****************************************** END ELNOFEN **********************************************/

    public void removeCheckMeBond(View view) {
        // Calls BluetoothDevice.removeBond through reflection, because that method is hidden from
        // the public SDK. A failure is only logged, and the view and preferences are reset either
        // way. The keys are set to empty strings rather than removed, unlike
        // removeThermometerBond.
        RxBleDevice device = AppSingleton.getInstance().getBleClient().getBleDevice(checkMePrefs.getConfiguredDeviceAddress());
        if (device != null) {
            Method m = null;
            try {
                m = device.getBluetoothDevice().getClass().getMethod("removeBond", (Class[]) null);
                m.invoke(device.getBluetoothDevice(), (Object[]) null);
            } catch (Exception e) {
                AppLogger.error(e.getMessage());
            }
        }
        checkMeProView.resetView();
        SharedPreferences.Editor editor = CheckMePrefs.preferences.edit();
        editor.putString("CHECK_ME_DEVICE_ADDRESS", "");
        editor.putString("CHECK_ME_DEVICE_SERIAL_NUMBER", "");
        editor.commit();
    }


    public void removeThermometerBond(AndDeviceManager deviceManager, View view) {
        RxBleDevice device = AppSingleton.getInstance().getBleClient().getBleDevice(deviceManager.getThermometerAddress());
        if (device != null) {
            Method m = null;
            try {
                // Same reflective removeBond call as removeCheckMeBond. Afterwards both
                // thermometer keys are removed, so isThermometerBound-driven display no longer
                // shows the device on the next onViewCreated.
                m = device.getBluetoothDevice().getClass().getMethod("removeBond", (Class[]) null);
                m.invoke(device.getBluetoothDevice(), (Object[]) null);
            } catch (Exception e) {
                AppLogger.error(e.getMessage());
            }
        }
        andThermometerView.resetView();
        SharedPreferences.Editor editor = AndDeviceManager.preferences.edit();
        editor.remove("AND_PREFS_THERMOMETER_DEVICE_ADDRESS");
        editor.remove("AND_PREFS_THERMOMETER_DEVICE_SERIAL_NUMBER");
        editor.commit();
    }

    /**
     * Syncs time with the bound A&D blood-pressure device. It disposes only measureDisposable,
     * subscribes to connection state with "---" on error, logs the bond state, opens a GATT
     * connection held in scanDisposable, and writes through TimeSyncWriteFunction. A successful
     * write closes that connection and schedules ScanTimeoutTask two seconds later.
     */
    static void connectToAndDevice(DevicesFragment deviceFragment) {
        if (deviceFragment.measureDisposable != null) {
            deviceFragment.measureDisposable.dispose();
        }
        deviceFragment.connectionDisposable = deviceFragment.andManager.getConnectionStateObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(rxBleConnectionState -> {
                    AppLogger.debug("[and] - connectionState - OK" + rxBleConnectionState);
                    deviceFragment.andStatusText.setText(rxBleConnectionState.name());
                },
                throwable -> {
                    AppLogger.errorWithCause("[and] - connectionState - KO", throwable);
                    deviceFragment.andStatusText.setText("---");
                });

        String address = deviceFragment.andManager.getDeviceAddress();
        AppLogger.debug("[and] - and_write_link - " + address);
        RxBleDevice device = AppSingleton.getInstance().getBleClient().getBleDevice(address);
        // getBleDevice needs the stored address. The bond state is only logged, and the connection
        // is made whatever it is.
        AppLogger.debug("[and] - BOND STATE - " + device.getBluetoothDevice().getBondState());
        if (deviceFragment.scanDisposable != null) {
            deviceFragment.scanDisposable.dispose();
        }
        // Write the current date and time to the device
        deviceFragment.scanDisposable = device
            .establishConnection(false)
            .flatMapSingle(TimeSyncWriteFunction.instance)
            .subscribe(
                characteristicValue -> {
                    AppLogger.debug("[and] - characteristicValue - OK");
                    deviceFragment.scanDisposable.dispose();
                    Timer timer = new Timer();
                    // java.util.Timer runs the task on its own background thread after 2000 ms,
                    // not on the main thread.
                    timer.schedule(new ScanTimeoutTask(deviceFragment), 2000L);
                },
                throwable -> {
                    AppLogger.debug("[and] - characteristicValue - KO");
                    // A failed write disposes the connection subscription, and no timeout task is
                    // scheduled.
                    deviceFragment.scanDisposable.dispose();
                });
    }
}
