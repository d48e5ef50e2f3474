/*
 * Scans for Bluetooth LE devices through a shared RxAndroidBle client and lists those whose name
 * contains "Nonin3230", strongest signal first. Each matching scan result goes to onDeviceFound,
 * which adds a new address to both devices and deviceEntries, or updates the signal strength of a
 * known one and re-sorts the list at most once per five seconds. Taps on a row go to
 * NoninDeviceItemClickListener, and the cancel button goes through stopAndFinish. The scan
 * subscription lives from onCreate to onDestroy, while the Bluetooth state receiver is registered
 * only between onStart and onStop.
 */
package com.fennerio.admin.apps.devices.nonin;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.text.StringHelper;

import com.fennerio.admin.AppSingleton;
import com.fennerio.manager.R;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.skyfishjy.library.RippleBackground;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import logging.AppLogger;

public class NoninDeviceSearchActivity extends Activity {
    public static final int NO_RESULT = RESULT_CANCELED;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Gate for re-sorting known devices: set false when a re-sort runs and set back to true by a
     * timer task 5000 ms later.
     */
    private boolean refreshAllowed = true;
    /**
     * Pairs a device with the latest RSSI seen for it.
     */
    public static class DeviceEntry {
        BluetoothDevice device;
        int rssi;
    } //end DeviceEntry class
    /**
     * Orders entries by descending RSSI: compare(-40, -70) gives -1, so the stronger -40 entry
     * comes first; equal values give 0.
     */
    public static class RssiComparator implements Comparator {
        @Override public int compare(Object o1, Object o2) {
            int rssi1 = ((DeviceEntry) o1).rssi;
            int rssi2 = ((DeviceEntry) o2).rssi;
            return (rssi1 < rssi2) ? 1 : (rssi1 == rssi2) ? 0 : -1;
        }
    }; //end RssiComparator class
    RssiComparator rssiComparator = new RssiComparator();
    /**
     * One BluetoothDevice per address, in the order first seen; onDeviceFound checks it to tell
     * new addresses from known ones.
     */
    ArrayList<BluetoothDevice> devices;
    /**
     * Backing list of entryAdapter, kept sorted by rssiComparator; it is what the ListView shows.
     */
    ArrayList<DeviceEntry> deviceEntries;
    DeviceEntry latestEntry;
    /**
     * Latest RSSI per address, updated on every matching scan result and read by
     * DeviceListAdapter.
     */
    Map<String, Integer> rssiByAddress;
    private TextView titleView;
    private TextView tipView;
    /**
     * Created on the first re-sort and reused for every later one; cancelled in stopAndFinish so
     * no further gate resets are scheduled.
     */
    private Timer refreshTimer;
    /**
     * Counts re-sorts of known devices; logged in onDeviceFound and stopAndFinish.
     */
    private int refreshCount = 0;

    /**
     * Shared exit path for the cancel button: stops the timer, empties the list entries and
     * finishes the activity.
     */
    static void stopAndFinish(NoninDeviceSearchActivity activity){
        AppLogger.info("times is " + activity.refreshCount);
        if(null!= activity.refreshTimer)
            activity.refreshTimer.cancel();
        // The adapter holds the same list object as deviceEntries, so this also empties the
        // activity's list.
        if(null!= activity.entryAdapter)
            activity.entryAdapter.entries.clear();
        activity.finish();
    }

    private Disposable scanSubscription;
    /** The adapter used for device selection list.*/
    private DeviceEntryAdapter entryAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.debug("onCreate");

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        setContentView(R.layout.nonin_device_search_activity);
        RippleBackground rippleBackground = findViewById(R.id.rippleBackground);
        rippleBackground.startRippleAnimation();

        AppLogger.debug("populateList");
        devices = new ArrayList<>();
        deviceEntries = new ArrayList<>();
        final DeviceListAdapter adapter = new DeviceListAdapter(this, devices);
        // The adapter keeps a reference to deviceEntries, so later changes to that list appear
        // after notifyDataSetChanged.
        entryAdapter = new DeviceEntryAdapter(this, deviceEntries);
        rssiByAddress = new HashMap<>();

        final ListView cityList = findViewById(R.id.new_devices);
        cityList.setAdapter(entryAdapter);
        // Row taps are handled by NoninDeviceItemClickListener, which is given this activity.
        cityList.setOnItemClickListener(new NoninDeviceItemClickListener(this));

        final Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        for (final BluetoothDevice device : pairedDevices) {
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        titleView = findViewById(R.id.title_devices);
        tipView = findViewById(R.id.search_tip);
        tipView.setText("Encienda el dispositivo de Nonin para realizar la vinculación.");

        final Button cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAndFinish(NoninDeviceSearchActivity.this);
            }
        });

        ScanSettings scanSettings = new ScanSettings.Builder().build();
        // Results are moved to the main thread, so onDeviceFound and the adapter updates run on
        // the UI thread; an error is passed to logException and, as in RxJava, ends the scan.
        scanSubscription = AppSingleton.getInstance().getBleClient().scanBleDevices(scanSettings)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scanResult -> {
                            final RxBleDevice rxBleDevice = scanResult.getBleDevice();

                            // Devices with a null or empty name are skipped; others match when the
                            // name contains "Nonin3230" anywhere.
                            if (!TextUtils.isEmpty(rxBleDevice.getName())) {
                                String name = rxBleDevice.getName();
                                SharedPreferences preferences = NoninManager.preferences;
                                if (name.contains("Nonin3230"))
                                {
                                    onDeviceFound(rxBleDevice.getBluetoothDevice(), scanResult.getRssi());
                                }
                            }
                        }, throwable -> AppLogger.logException(throwable)
                );
    }

    @Override
    protected void onDestroy() {
        // Disposing the subscription stops the BLE scan started in onCreate.
        if (scanSubscription != null) {
            scanSubscription.dispose();
        }
        super.onDestroy();
    }

    /** This method is called when the Activity is started
     * It registers the stateReceiver.*/
    @Override
    public void onStart() {
        super.onStart();
        // The receiver is active only while the activity is started, so it cannot finish a stopped
        // activity.
        final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        registerReceiver(stateReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(stateReceiver);
    }

    /**
     * Example: the first result for address A with RSSI -60 adds an entry, sorts and redraws; a
     * later result for A with -50 updates the entry and, if the gate is open, re-sorts and
     * redraws, otherwise the new value waits for the next allowed refresh.
     */
    private void onDeviceFound(BluetoothDevice device, int rssi){
        boolean hasFoundDevice = false;
        // Linear search by address; device objects are not compared directly.
        for (BluetoothDevice itemDevice : devices) {
            if (itemDevice.getAddress().equals(device.getAddress())) {
                hasFoundDevice = true;
                break;
            }
        }
        // The map is updated for new and known devices alike, before either branch runs.
        rssiByAddress.put(device.getAddress(), rssi);

        // Updates the rssi of an existing entry; for a new address no entry matches yet, so this
        // loop changes nothing.
        for (DeviceEntry entry : deviceEntries) {
            if (entry.device.getAddress().equals(device.getAddress())) {
                entry.rssi = rssi;
            }
        }

        if (!hasFoundDevice) {
            final DeviceEntry deviceEntry = new DeviceEntry();
            latestEntry = deviceEntry;
            deviceEntry.device = device;
            deviceEntry.rssi = rssi;
            // The entry is added before sorting, so the new device lands at its RSSI position at
            // once.
            deviceEntries.add(latestEntry);
            /*Sort on the basis of rssi*/
            Collections.sort(deviceEntries, rssiComparator);
            // Recording the device here makes the next result for the same address take the
            // known-device branch.
            devices.add(device);
            entryAdapter.notifyDataSetChanged();

        } else {
            // known device: re-sort at most once every 5 seconds
            if (refreshAllowed == true) {
                // The gate closes before the timer is scheduled, so results arriving in the next
                // 5000 ms update values without re-sorting.
                refreshAllowed = false;
                refreshCount++;
                Log.i(">>>", StringHelper.newBuilder("refresh times").append(refreshCount).toString());
                if (refreshTimer == null) {
                    refreshTimer = new Timer();
                }
                // The task runs on the timer's own thread and only reopens the gate; the sort
                // itself happens right away on the main thread.
                refreshTimer.schedule(new TimerTask() {
                    @Override public void run() {
                        refreshAllowed = true;
                    }
                }, 5000);
                Collections.sort(deviceEntries, rssiComparator);
                entryAdapter.notifyDataSetChanged();
            }
        }
    }

    /** The BroadcastReceiver that changes the title when discovery is finished
     * and closes the Activity when Bluetooth is turned off.*/
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            //  When discovery is finished, change the Activity title
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                setProgressBarIndeterminateVisibility(false);
                setTitle(R.string.select_device);
                // The no-devices title is shown only when no matching device has been added.
                if (devices.size() == 0) {
                    titleView.setText(R.string.no_ble_devices);
                }
            }

            //  When Bluetooth is turned off, close the Activity
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // After finish, onDestroy disposes the scan subscription.
                if (!bluetoothAdapter.isEnabled()) {
                    finish();
                }
            }
        }
    }; //end BroadcastReceiver stateReceiver

    /** The adapter that represents the list of discovered devices.
     * It maps the text value of the BluetoothDevice object.*/
    class DeviceListAdapter extends BaseAdapter {
        /**
         * Inflater and list used to build one row per BluetoothDevice; the list is the reference
         * passed in, not a copy.
         */
        LayoutInflater inflater;
        List<BluetoothDevice> devices;

        /**
         * Constructor.
         * @param context The context in which the adapter is used.
         * @param devices The list of Bluetooth Devices available for selection.
         */
        public DeviceListAdapter(final Context context, final List<BluetoothDevice> devices) {
            super();
            inflater = LayoutInflater.from(context);
            this.devices = devices;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(final int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            final ViewGroup group;
            // Reuses the recycled row when one is given, otherwise inflates a new row with no
            // parent.
            if (view != null) {
                group = (ViewGroup) view;
            } else {
                group = (ViewGroup) inflater.inflate(R.layout.ipd_device_list_item, null);
            }
            final BluetoothDevice device = devices.get(position);

            final TextView addressView = group.findViewById(R.id.address);
            final TextView nameView = group.findViewById(R.id.name);
            final TextView pairedView = group.findViewById(R.id.paired);
            final TextView rssiView = group.findViewById(R.id.rssi);

            rssiView.setVisibility(View.VISIBLE);
            // The map always has the address, because onDeviceFound stores it before adding the
            // device; the byte cast leaves values from -128 to 127 unchanged, so -60 stays -60.
            final byte rssi = (byte) rssiByAddress.get(device.getAddress()).intValue();
            // An RSSI of 0 leaves the rssi text as it was.
            if (rssi !=0)
            {
                byte rssival = (byte) rssi;
                rssiView.setText(StringHelper.newBuilder("Rssi = ").append(String.valueOf(rssival)).toString());

            } 
            nameView.setText(device.getName());
            addressView.setText(device.getAddress());
            // Bonded devices are greyed and labelled paired with RSSI hidden; the others are black
            // with green RSSI text.
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                nameView.setTextColor(Color.GRAY); addressView.setTextColor(Color.GRAY); 
                pairedView.setTextColor(Color.GRAY);
                pairedView.setVisibility(View.VISIBLE); 
                pairedView.setText(R.string.paired);
                rssiView.setVisibility(View.GONE); 
            } 
            else {
                nameView.setTextColor(Color.BLACK); 
                addressView.setTextColor(Color.BLACK);
                pairedView.setVisibility(View.GONE); 
                rssiView.setVisibility(View.VISIBLE);
                rssiView.setTextColor(Color.GREEN);
            }
            return group;
        } //end view getView
    } //end DeviceListAdapter class

    /**
     * Builds the visible rows from deviceEntries, which stays sorted, so position 0 is the
     * strongest signal.
     */
    class DeviceEntryAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<DeviceEntry> entries;

        /**
         * Constructor.
         * 
         * @param context
         *            The context in which the adapter is used.
         * @param entries
         *            The list of Bluetooth Devices available for selection.
         */
        public DeviceEntryAdapter(final Context context,
        final List<DeviceEntry> entries) {
            super();
            inflater = LayoutInflater.from(context);
            this.entries = entries;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(final int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Ids are list positions, so an entry's id changes whenever the list is re-sorted.
            return position;
        }

        @Override
        public View getView(final int position, View view,
        final ViewGroup parent) {
            final ViewGroup group;
            if (view != null) {
                group = (ViewGroup) view;
            } else {
                group = (ViewGroup) inflater.inflate(
                R.layout.ipd_device_list_item, null);
            }
            final BluetoothDevice device = entries.get(position).device;

            final TextView addressView = group.findViewById(R.id.address);
            final TextView nameView = group.findViewById(R.id.name);
            final TextView pairedView = group.findViewById(R.id.paired);
            final TextView rssiView = group.findViewById(R.id.rssi);

            rssiView.setVisibility(View.VISIBLE);
            // Reads the RSSI stored in the entry rather than the address map; both receive the
            // same value in onDeviceFound.
            final byte rssi = (byte) entries.get(position).rssi;
            if (rssi !=0)
            {
                byte rssival = (byte) rssi;
                rssiView.setText(StringHelper.newBuilder("Rssi = ").append(String.valueOf(rssival)).toString());
            }
            nameView.setText(device.getName());
            addressView.setText(device.getAddress());
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                nameView.setTextColor(Color.GRAY);
                addressView.setTextColor(Color.GRAY);
                pairedView.setTextColor(Color.GRAY);
                pairedView.setVisibility(View.VISIBLE);
                pairedView.setText(R.string.paired);
                rssiView.setVisibility(View.GONE);
            } else {
                nameView.setTextColor(Color.BLACK);
                addressView.setTextColor(Color.BLACK);
                pairedView.setVisibility(View.GONE);
                rssiView.setVisibility(View.VISIBLE);
                rssiView.setTextColor(Color.GREEN);
            }
            return group;
        }// end view getView
    } //end DeviceEntryAdapter class

} //end NoninDeviceSearchActivity class
