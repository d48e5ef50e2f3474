/*
 * onCreate builds the list and starts Bluetooth discovery. onStart registers a broadcast receiver
 * and onStop unregisters it, so events only arrive while the screen is visible. Only classic
 * devices whose names contain Checkme are passed to addDevice, which keeps the entries sorted
 * strongest signal first. Tapping an entry either returns an already bonded device at once, or
 * stores it as pendingDevice and requests a bond, which a later bond-state broadcast completes.
 * Discovery restarts when it ends with nothing found, and the screen closes if Bluetooth is turned
 * off.
 */
package com.fennerio.admin.apps.devices.checkMePro;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fennerio.manager.R;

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

/**
 * Lists the Checkme devices detected in the area during discovery.
 * When a device is chosen by the user and bonded, its address and name are sent back to the parent Activity in the result Intent.
 */
public class CheckMeProSearchActivity extends Activity {

      /**
       * Backing list of the visible adapter and the list the click handler indexes by position, so
       * its order must always match what is on screen.
       */
      ArrayList<DeviceEntry> deviceEntries;
      DeviceEntry lastEntry;
      /**
       * Holds devices in the order they were first found. addDevice uses it to tell new addresses
       * from repeats, and the discovery-finished branch restarts discovery while it is empty.
       */
      ArrayList<BluetoothDevice> devices;

    /**
     * Latest signal value per address, overwritten on every sighting; DeviceAdapter reads it when
     * drawing rows.
     */
    Map<String, Integer> rssiByAddress;
    private DeviceEntryAdapter entryAdapter;
    public static final int STATE_NONE = 0;

    private BluetoothAdapter bluetoothAdapter;
    private TextView tipView;
    private Timer refreshTimer;
    /**
     * Throttle gate for re-sorting on repeat sightings; it is cleared when a re-sort runs and set
     * again by a timer task five seconds later.
     */
    private boolean canRefresh = true;

    RssiComparator comparator = new RssiComparator();

    /**
     * Counts how many throttled re-sorts have run; it is only ever logged.
     */
    private int refreshCount = 0;


    /**
     * The most recent unbonded device the user tapped; a later tap replaces it, and the bond-state
     * branch returns it once it reports bonded.
     */
    private BluetoothDevice pendingDevice ;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.info( "onCreate");
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Setup the window
        setContentView(R.layout.checkme_device_search_activity);


        AppLogger.info("populateList");
        devices = new ArrayList<>();
        deviceEntries = new ArrayList<>();
        DeviceAdapter deviceAdapter = new DeviceAdapter(this, devices);

        entryAdapter = new DeviceEntryAdapter(this, deviceEntries);
        rssiByAddress = new HashMap<>();


        // Find and set up the ListView for the discovered devices
        ListView linkedDeviceListView = findViewById(R.id.new_devices);
        // The list shows DeviceEntry rows, so a clicked position maps straight into deviceEntries.
        linkedDeviceListView.setAdapter(entryAdapter);



        linkedDeviceListView.setOnItemClickListener(new DeviceClickListener(this));


        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        for (BluetoothDevice device : pairedDevices) {
        }


        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        TextView mainTitleView = findViewById(R.id.title_devices);

        tipView = findViewById(R.id.search_tip);
        tipView.setText("Encienda el Checkme y vaya a la opción Bluetooth para realizar la vinculación.");

        // Initialize the button that cancels the search
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        // The cancel button leaves through cancelSearch, which stops the throttle timer before
        // finishing.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelSearch(CheckMeProSearchActivity.this);
            }
        });

        startDiscovery();


    }
    // The BroadcastReceiver that listens for discovered devices and changes the title when discovery is finished
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                AppLogger.info("ACTION_DISCOVERY_FINISHED");
                // Turn off the indeterminate progress bar
                setProgressBarIndeterminateVisibility(false);
                // Change the title back when discovery is done
                setTitle(R.string.select_device);
                // If no devices have been found, start discovery again
                if(devices.size() == 0) {
                    // devices only ever holds classic devices named with Checkme, so discovery
                    // keeps cycling until one of those is seen, however many other devices
                    // answered.
                    startDiscovery();
                }
            }

            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                AppLogger.info("ACTION_STATE_CHANGED");
                if (!bluetoothAdapter.isEnabled()) {
                    // Finishing without setResult leaves the caller with RESULT_CANCELED.
                    finish();
                }
            }
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                AppLogger.info("ACTION_BOND_STATE_CHANGED");

                // Any bond-state broadcast triggers this recheck, not only one for the stored
                // device, and the device is returned only once its own state reads bonded.
                if (pendingDevice != null &&  pendingDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    returnDevice( pendingDevice);
                }
            }
            if(BluetoothDevice.ACTION_FOUND.equals(action)) {
                AppLogger.info("ACTION_FOUND");

                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The empty test runs first, so contains is never called on a null name. The match
                // is case-sensitive: "Checkme Pro" passes but "CHECKME" does not.
                if (!(TextUtils.isEmpty(device.getName()) ) && device.getName().contains("Checkme")) {
                    AppLogger.info("device type: " + device.getType() + ". device found_ " + device.getName()+ " ====" + device.getAddress() );
                    // Only the classic type passes; low-energy-only and dual-mode devices are
                    // skipped even when their names match.
                    if(device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {


                        // Short.MIN_VALUE (-32768) is the fallback when the intent carries no
                        // signal value, and it sorts to the end of the list.
                        short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);

                        tipView.setText("Se han encontrado dispositivos, seleccione el deseado e introduzca el PIN de vinculación.");

                        addDevice(device, rssi);

                    }
                }

            }
        }
    };


    /**
     * Merges one sighting into the list. The signal map and any matching entry take the new value.
     * A new address gets its own entry and is sorted and redrawn at once, while a repeat is
     * re-sorted only when the five-second gate is open.
     */
    private void addDevice(BluetoothDevice device, int rssi) {
        AppLogger.info( "addDevice %s %s", device.getName(), device.getAddress());
        boolean exist = false;

        for (BluetoothDevice d : devices) {
            if (d.getAddress().equals(device.getAddress())) {
                exist = true;
                break;
            }
        }



        // Updated before the new-or-repeat split, so even throttled repeats keep the stored values
        // current; only the redraw waits for the gate.
        rssiByAddress.put(device.getAddress(), rssi);
        for (DeviceEntry entry : deviceEntries) {
            if (entry.device.getAddress().equals(device.getAddress())){
                entry.rssi = rssi;
            }
        }




        if (!exist) {


            DeviceEntry deviceEntry = new DeviceEntry();
            lastEntry = deviceEntry;
            deviceEntry.device = device;
            deviceEntry.rssi = rssi;
            deviceEntries.add(deviceEntry);

            // Sorting before notifyDataSetChanged keeps the list positions in line with the
            // on-screen rows that clicks refer to.
            Collections.sort(deviceEntries, comparator);


            devices.add(device);
            entryAdapter.notifyDataSetChanged();

        } else {
            // Re-sort known devices at most once every five seconds
            if (canRefresh) {
                canRefresh = false;
                refreshCount++;
                Log.i(">>>", "refresh times" + refreshCount);
                if (refreshTimer == null) {
                    refreshTimer = new Timer();
                }

                // The task runs on the Timer's own thread and only reopens the gate; the sort
                // below runs on the calling thread. Example: sightings at 0 s, 2 s and 6 s re-sort
                // at 0 s and 6 s only.
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        canRefresh = true;
                    }
                }, 5 * 1000);


                Collections.sort(deviceEntries, comparator);
                entryAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Start device discover with the BluetoothAdapter
     */
    private void startDiscovery() {



        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // An active discovery is cancelled first, so every call begins a fresh scan.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        bluetoothAdapter.startDiscovery();
    }



    public void onStart() {
        super.onStart();
        AppLogger.info("registerBluetoothReceiver");
        // Registered here and unregistered in onStop, so the two must stay paired; bond changes
        // that happen while the screen is stopped are not seen.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(receiver, filter);

    }

    public void onStop() {
        super.onStop();

        unregisterReceiver(receiver);
    }



    /**
     * Both values are put in as plain strings, so the extra keyed by EXTRA_DEVICE holds an
     * address, not a BluetoothDevice parcel, and the screen finishes with RESULT_OK.
     */
    private void returnDevice(BluetoothDevice device) {
        // Create the result Intent and include the MAC address
        Bundle bb = new Bundle();
        bb.putString(BluetoothDevice.EXTRA_DEVICE, device.getAddress());
        bb.putString(BluetoothDevice.EXTRA_NAME, device.getName());

        Intent intent = new Intent();
        intent.putExtras(bb);

        // Set result and finish this Activity
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Orders entries by descending signal: -40 comes before -70 because compare returns -1 when
     * the first value is larger. Each argument is cast to DeviceEntry, so it may only sort
     * DeviceEntry lists. Ties return 0 and Collections.sort is stable, so equal signals keep their
     * arrival order.
     */
    public static class RssiComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            DeviceEntry deviceEntry1 = (DeviceEntry) o1;
            DeviceEntry deviceEntry2 = (DeviceEntry) o2;

            if (deviceEntry1.rssi < deviceEntry2.rssi) {
                return 1;
            } else if (deviceEntry1.rssi == deviceEntry2.rssi) {
                return 0;
            } else return -1;
        }
    }


    /**
     * Draws BluetoothDevice rows, taking each signal value from rssiByAddress rather than from the
     * device itself.
     */
    class DeviceAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<BluetoothDevice> devices;

        public DeviceAdapter(Context context, List<BluetoothDevice> devices) {
            this.inflater = LayoutInflater.from(context);
            this.devices = devices;
        }


        public int getCount() {
            return this.devices.size();
        }


        public Object getItem(int position) {
            return this.devices.get(position);
        }


        public long getItemId(int position) {
            return position;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup vg;

            // Recycled rows are reused, which is why both bond branches below set visibility and
            // colours explicitly.
            if (convertView != null) {
                vg = (ViewGroup) convertView;
            } else {
                vg = (ViewGroup) this.inflater.inflate(R.layout.ipd_device_list_item, null);
            }

            BluetoothDevice device = devices.get(position);

            TextView address = vg.findViewById(R.id.address);
            TextView name = vg.findViewById(R.id.name);
            TextView paired = vg.findViewById(R.id.paired);
            TextView rssi = vg.findViewById(R.id.rssi);
            rssi.setVisibility(View.VISIBLE);
            // Unboxing throws if an address has no map entry, so every device shown needs one; the
            // value is then narrowed to a byte.
            byte rssiValue = (byte) rssiByAddress.get(device.getAddress()).intValue();
            if (rssiValue != 0) {
                rssi.setText("Rssi = " + String.valueOf(rssiValue));
            }

            name.setText(device.getName());
            address.setText(device.getAddress());

            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                name.setTextColor(Color.GRAY);
                address.setTextColor(Color.GRAY);
                paired.setTextColor(Color.GRAY);
                paired.setVisibility(View.VISIBLE);
                paired.setText(R.string.paired);
                rssi.setVisibility(View.GONE);
            } else {
                name.setTextColor(Color.BLACK);
                address.setTextColor(Color.BLACK);
                paired.setVisibility(View.GONE);
                rssi.setVisibility(View.VISIBLE);
                rssi.setTextColor(Color.GREEN);
            }

            return vg;
        }
    }

    /**
     * The adapter the list view actually uses. It reads the live deviceEntries list, so any change
     * to that list needs notifyDataSetChanged, as addDevice does.
     */
    class DeviceEntryAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<DeviceEntry> entries;

        public DeviceEntryAdapter(Context context, List<DeviceEntry> entries) {
            this.inflater = LayoutInflater.from(context);
            this.entries = entries;
        }


        public int getCount() {
            return this.entries.size();
        }


        public Object getItem(int position) {
            return this.entries.get(position);
        }


        public long getItemId(int position) {
            return position;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup vg;

            if (convertView != null) {
                vg = (ViewGroup) convertView;
            } else {
                vg = (ViewGroup) this.inflater.inflate(R.layout.ipd_device_list_item, null);
            }

            BluetoothDevice device = entries.get(position).device;

            TextView address = vg.findViewById(R.id.address);
            TextView name = vg.findViewById(R.id.name);
            TextView paired = vg.findViewById(R.id.paired);
            TextView rssi = vg.findViewById(R.id.rssi);
            rssi.setVisibility(View.VISIBLE);
            // The byte cast keeps the low 8 bits: -60 stays -60, while the fallback -32768 becomes
            // 0 and so shows no signal text.
            byte rssiValue = (byte) entries.get(position).rssi;
            if (rssiValue != 0) {
                rssi.setText("Rssi = " + String.valueOf(rssiValue));
            }

            name.setText(device.getName());
            address.setText(device.getAddress());

            // Bonded devices are greyed out with the paired label and no signal, while others show
            // black text and a green signal value.
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                name.setTextColor(Color.GRAY);
                address.setTextColor(Color.GRAY);
                paired.setTextColor(Color.GRAY);
                paired.setVisibility(View.VISIBLE);
                paired.setText(R.string.paired);
                rssi.setVisibility(View.GONE);
            } else {
                name.setTextColor(Color.BLACK);
                address.setTextColor(Color.BLACK);
                paired.setVisibility(View.GONE);
                rssi.setVisibility(View.VISIBLE);
                rssi.setTextColor(Color.GREEN);
            }

            return vg;
        }
    }

    /**
     * A found device paired with its latest signal value; it is the unit the list sorts and the
     * click handler reads.
     */
    public static class DeviceEntry
    {
        BluetoothDevice device;
        int rssi;
    }



     /**
      * The position indexes deviceEntries directly, which holds because the adapter shows that
      * same list. A bonded device is returned at once; otherwise it becomes pendingDevice, and the
      * result arrives later through the bond-state broadcast.
      */
     static void onDeviceItemClick(CheckMeProSearchActivity that, AdapterView adapterView, View view, int position, long id) {
        AppLogger.info("selectDevice");
        DeviceEntry entry = that.deviceEntries.get(position);
        BluetoothDevice device = entry.device;
        AppLogger.info("onItemClick - " + entry.device.getName() + " - " + entry.device.getAddress());
        if( device.getBondState() != BluetoothDevice.BOND_BONDED){
            AppLogger.info("not bonded");

            try {
                that.pendingDevice = device;
                // Hidden BluetoothDevice methods, reached through reflection; newer Android has
                // no cancelPairingUserInput, and the bond is still asked for then
                try {
                    ((Boolean) device.getClass().getMethod("cancelPairingUserInput").invoke(device)).booleanValue();
                } catch (NoSuchMethodException e) {
                    AppLogger.debug(e.toString());
                }
                ((Boolean) device.getClass().getMethod("createBond").invoke(device)).booleanValue();
            } catch (Exception e) {
                // Any reflection failure, including a missing createBond, is only logged; the
                // screen stays open and pendingDevice stays set.
                e.printStackTrace();
                AppLogger.debug(e.toString());
            }

        }else if(device.getBondState() == BluetoothDevice.BOND_BONDED){
            that.returnDevice(device);
        }
    }

    /**
     * Cancelling the timer stops the throttle task from firing after exit. The screen then
     * finishes without setResult, so the caller gets RESULT_CANCELED.
     */
    static void cancelSearch(CheckMeProSearchActivity that) {
        AppLogger.debug("times is " + that.refreshCount);
        if (that.refreshTimer!=null) {
            that.refreshTimer.cancel();
        }
        if (that.entryAdapter != null){
            that.entryAdapter.entries.clear();
        }
        that.finish();
    }
}
