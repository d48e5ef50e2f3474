/*
 * Scans for Bluetooth low-energy devices whose name contains "A&D" and lists them with the
 * strongest signal first. After the user picks one, it connects, runs TimeWriter on the connection
 * and returns the device's address and name as the activity result. Scan results from the
 * subscription in onCreate go to addOrUpdateDevice, which keeps foundDevices, deviceEntries and
 * rssiByAddress in step. It refreshes EntryAdapter at once for new devices, and at most once per 5
 * s for known ones. onDeviceSelected stops the scan, records selectedAddress, starts a 1-second
 * bond poll and calls connectDevice. The poll connects again whenever the device is bonded and no
 * connection is active.
 */
package com.fennerio.admin.apps.devices.and;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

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
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import logging.AppLogger;

public class AndDeviceSearchActivity extends Activity {


    private EntryAdapter entryAdapter;
    private BluetoothAdapter bluetoothAdapter;
    private TextView titleText;
    private Disposable scanSubscription;
    /**
     * True while a known device's update may re-sort and redraw the list. A refresh sets it false,
     * and a timer task sets it back to true 5 s later.
     */
    private boolean canRefresh = true;
    /**
     * Orders entries by descending RSSI, so the strongest signal is listed first.
     */
    RssiComparator comparator = new RssiComparator();
    private int refreshCount = 0;
    private Timer refreshTimer;
    /**
     * One BluetoothDevice per address in the order found; used for the duplicate check and for the
     * empty-list message.
     */
    ArrayList<BluetoothDevice> foundDevices;
    /**
     * Backs EntryAdapter, which keeps this same list. onDeviceSelected indexes it by list
     * position, so it must stay in displayed order.
     */
    ArrayList<DeviceEntry> deviceEntries;
    private Disposable connectSubscription;
    /**
     * Latest RSSI per address, written on every scan result.
     */
    Map<String, Integer> rssiByAddress;
    DeviceEntry lastEntry;
    private TextView tipText;
    private Handler handler;
    /**
     * Set on tap and read by boundRunnable on each tick, so it must be set before the poll is
     * first posted.
     */
    private String selectedAddress;

    private Toast toast;
    private Runnable boundRunnable;

    public static final int ZERO = 0;

    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            // When discovery is finished, change the Activity title
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
            {
                AndDeviceSearchActivity.this.setProgressBarIndeterminateVisibility(false);
                AndDeviceSearchActivity.this.setTitle(R.string.select_device);
                // Shows the no-devices text only when the scan has matched nothing.
                if (foundDevices.size() == ZERO)
                {
                    titleText.setText(R.string.no_ble_devices);
                }
            }

            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()))
            {
                if(!bluetoothAdapter.isEnabled())
                {
                    finish();
                }
            }
        }
    };


    /**
     *  Finish this Activity, return to the previous Activity.
     * */
    static void cancelSearch(AndDeviceSearchActivity activity) {

        // Cancels the refresh timer so no pending task runs after finish. Clearing
        // entryAdapter.entries also empties deviceEntries, because both names refer to the same
        // list.
        AppLogger.info("times is " + activity.refreshCount);
        if (activity.refreshTimer != null)
        {
            activity.refreshTimer.cancel();
        }

        if(activity.entryAdapter != null)
        {
            activity.entryAdapter.entries.clear();
        }

        activity.finish();
    }

    /**
     * For a new address, it appends an entry, re-sorts and redraws. For example, entries at -50
     * and -70 plus a new -60 become -50, -60, -70. For a known address, the RSSI is stored in the
     * map and the entry at once. The list is re-sorted and redrawn only when canRefresh allows, so
     * updates at 0 s, 2 s and 6 s refresh at 0 s and 6 s only.
     */
    private void addOrUpdateDevice(BluetoothDevice device, int rssi)
    {
        boolean found = false;
        // Linear search by address; addresses, not object identity, decide duplicates.
        for(BluetoothDevice d : this.foundDevices)
        {
            if(d.getAddress().equals(device.getAddress()))
            {
                found = true;
                break;
            }
        }

        this.rssiByAddress.put(device.getAddress(), rssi);

        // Addresses are unique in deviceEntries, so at most one entry is updated.
        for(DeviceEntry de : this.deviceEntries)
        {
            if(de.device.getAddress().equals(device.getAddress()))
            {
                de.rssi = rssi;
            }
        }

        if(!found)
        {
            this.lastEntry = new DeviceEntry();
            this.lastEntry.device = device;
            this.lastEntry.rssi = rssi;
            this.deviceEntries.add(lastEntry);
            // Sorting before notifyDataSetChanged keeps list positions aligned with deviceEntries
            // indices.
            Collections.sort(this.deviceEntries, comparator);
            this.foundDevices.add(device);
            entryAdapter.notifyDataSetChanged();
        }
        else
        {
            if (canRefresh)
            {
                canRefresh = false;
                refreshCount++;
                Log.i(">>>", StringHelper.newBuilder("refresh times").append(refreshCount).toString());
                // The timer is created lazily and reused; each refresh schedules one task.
                if (refreshTimer == null) refreshTimer = new Timer();
                refreshTimer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // Runs on the Timer thread 5 s after the refresh, so the next update of a
                        // known device can redraw.
                        canRefresh = true;
                    }
                }, 5000);
                Collections.sort(this.deviceEntries, comparator);
                entryAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Setup the window
        this.setContentView(R.layout.nonin_device_search_activity);

        AppLogger.debug("onCreate");
        titleText = (TextView) findViewById(R.id.title_devices);
        tipText = (TextView)findViewById(R.id.search_tip);

        tipText.setText(R.string.paring_message_bloodpressure_monitor);

        RippleBackground rippleBackground=(RippleBackground) findViewById(R.id.rippleBackground);
        rippleBackground.startRippleAnimation();

        // Created once and shown again on each unbonded poll tick; onDestroy cancels it.
        toast = Toast.makeText(this,"Acepte la solicitud de vinculación para continuar", Toast.LENGTH_SHORT);

        handler = new Handler();
        // Bond poll for the selected device, running every 1000 ms. While the device is not bonded
        // it shows the pairing toast; once bonded it starts connectDevice again unless a connection
        // is still under way. The unconditional repost means it runs until onDestroy.
        boundRunnable = new Runnable() {
            @Override
            public void run() {
                AppLogger.debug("boundHanlder - run");


                final RxBleDevice bleDevice = AppSingleton.getInstance().getBleClient().getBleDevice(selectedAddress);
                final int bondState = bleDevice.getBluetoothDevice().getBondState();
                if (bondState == BluetoothDevice.BOND_BONDED){
                    handler.removeCallbacks(boundRunnable);
                    // Connects again only while the activity is not finishing and no connection is
                    // active; a failed attempt leaves connectSubscription disposed, so the poll
                    // can retry it.
                    if (!isFinishing() && (connectSubscription == null || connectSubscription.isDisposed())) {
                        connectDevice(selectedAddress);
                    }
                }else{
                    toast.show();
                }
                AppLogger.debug(StringHelper.concatInt("boundHanlder - bondState", bondState));

                // Reposted unconditionally, so the poll keeps running every 1000 ms until
                // onDestroy removes it.
                handler.postDelayed(this, 1000);
            }
        };


        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        AppLogger.debug("populateList");
        // The lists and the adapter are built before the scan subscribes, because
        // addOrUpdateDevice uses them on the first result.
        this.foundDevices = new ArrayList<BluetoothDevice>();
        this.deviceEntries = new ArrayList<DeviceEntry>();
        new DeviceListAdapter(this, this.foundDevices);
        this.entryAdapter = new EntryAdapter(this, this.deviceEntries);
        this.rssiByAddress = new HashMap<String, Integer>();

        ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(this.entryAdapter);
        newDevicesListView.setOnItemClickListener(new AndDeviceSearchItemClickListener(this));


        for(BluetoothDevice d : this.bluetoothAdapter.getBondedDevices())
        {
        }

        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        titleText = (TextView) findViewById(R.id.title_devices);



        Button cancel = (Button) findViewById(R.id.btn_cancel);

        // Set listener for cancel
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancelSearch(AndDeviceSearchActivity.this);
            }
        });

        ScanSettings settings = new ScanSettings.Builder().build();
        // Results are observed on the main thread, so addOrUpdateDevice and adapter updates run on
        // the UI thread.
        scanSubscription = AppSingleton.getInstance().getBleClient().scanBleDevices(settings)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scanResult -> {
                    // Process scan result here.

                    final RxBleDevice bleDevice = scanResult.getBleDevice();
                    // Name-less results are dropped, which also keeps contains from running on a
                    // null name.
                    if(!TextUtils.isEmpty(bleDevice.getName()))
                    {
                        String name = bleDevice.getName();
                        UUID serviceUuid = AndDeviceManager.SERVICE_UUID;
                        if(name.contains("A&D"))
                        {
                            addOrUpdateDevice(bleDevice.getBluetoothDevice(), scanResult.getRssi());
                        }
                    }


                }, throwable -> AppLogger.logException(throwable));


    }


    @Override
    protected void onDestroy()
    {
        // Cleanup order: stop scanning, cancel the pending poll, hide the toast, then call super.
        if (scanSubscription != null){
            scanSubscription.dispose();
        }

        if (handler != null){
            handler.removeCallbacks(boundRunnable);
        }

        if (toast != null){
            toast.cancel();
        }

        super.onDestroy();
    }


    static void onDeviceSelected(AndDeviceSearchActivity activity, AdapterView parent, View v, int position, long id)
    {
        AppLogger.debug("selectDevice");
        // Disposing the scan first stops addOrUpdateDevice, so no re-sort happens after this
        // point, and position still picks the tapped entry.
        if (activity.scanSubscription != null){
            activity.scanSubscription.dispose();
        }

        // Holds data for the selected item
        DeviceEntry entry = activity.deviceEntries.get(position);
        BluetoothDevice device = entry.device;

        AppLogger.debug(StringHelper.newBuilder("onItemClick - ").append(entry.device.getName()).append(" - ").append(entry.device.getAddress()).toString());

        activity.selectedAddress = activity.deviceEntries.get(position).device.getAddress();

        // Removing before posting leaves one pending poll, first run 1000 ms after the tap.
        if (activity.handler != null && activity.boundRunnable != null){
            activity.handler.removeCallbacks(activity.boundRunnable);
            activity.handler.postDelayed(activity.boundRunnable, 1000);
        }

        // Connects at once; if this attempt fails, the poll retries it after bonding.
        activity.connectDevice(activity.deviceEntries.get(position).device.getAddress());

    }


    /**
     * Connect to given device
     * */
    private void connectDevice(String storedBluetoothDeviceAddress)
    {
        AppLogger.debug(StringHelper.concat2("[and] - and_write_link - " , storedBluetoothDeviceAddress));
        final RxBleDevice bleDevice = AppSingleton.getInstance().getBleClient().getBleDevice(storedBluetoothDeviceAddress);

        AppLogger.debug(StringHelper.newBuilder("[and] - BOND STATE - ").append(bleDevice.getBluetoothDevice().getBondState()).toString());
        AppLogger.debug("[and] - DEVICE ADDRESS - " + bleDevice.getBluetoothDevice().getAddress());

        if (connectSubscription != null){
            connectSubscription.dispose();
        }

        // The false argument connects directly. Each connection goes through TimeWriter.INSTANCE,
        // and any emitted value, whatever its length, is taken as success.
        connectSubscription = bleDevice.establishConnection(false)
                    .flatMapSingle(TimeWriter.INSTANCE)
                    .subscribe(characteristicValue -> {

                        AppLogger.debug("[and] - characteristicValue - OK");
                        connectSubscription.dispose();
                        Bundle b = new Bundle();
                        // The result uses the RxBleDevice's address and name, under the same
                        // extras keys the caller reads.
                        b.putString(BluetoothDevice.EXTRA_DEVICE, bleDevice.getMacAddress());
                        b.putString(BluetoothDevice.EXTRA_NAME, bleDevice.getName());
                        Intent result = new Intent();
                        result.putExtras(b);
                        setResult(Activity.RESULT_OK, result);
                        finish();

                    }, throwable -> {
                        AppLogger.debug("[and] - characteristicValue - KO");
                        AppLogger.logException(throwable);
                        // After this, isDisposed is true, which lets boundRunnable start a new
                        // connection on its next bonded tick.
                        connectSubscription.dispose();
                    });






    }


    @Override
    public void onStart() {
        super.onStart();
        // The receiver only updates the title and finishes when Bluetooth is turned off.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.registerReceiver(this.receiver, filter);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        this.unregisterReceiver(this.receiver);
    }


    class DeviceListAdapter extends BaseAdapter
    {
        List<BluetoothDevice> devices;
        LayoutInflater inflater;

        public DeviceListAdapter(Context context, List<BluetoothDevice> devices)
        {
            this.inflater = LayoutInflater.from(context);
            this.devices = devices;
        }

        @Override
        public int getCount()
        {
            return this.devices.size();
        }

        @Override
        public Object getItem(int position)
        {
            return this.devices.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int pos, View convert, ViewGroup parent)
        {
            ViewGroup view;

            if(convert != null)
            {
                view = (ViewGroup) convert;
            }
            else
            {
                // Inflate a new view.
                view = (ViewGroup) this.inflater.inflate(R.layout.ipd_device_list_item, null);
            }

            BluetoothDevice device = this.devices.get(pos);
            TextView addressView = (TextView) view.findViewById(R.id.address);
            TextView nameView = (TextView) view.findViewById(R.id.name);
            TextView pairedTextView = (TextView) view.findViewById(R.id.paired);
            TextView rssiView = (TextView) view.findViewById(R.id.rssi);

            rssiView.setVisibility(View.VISIBLE);
            // The RSSI comes from rssiByAddress. Narrowing to byte keeps values in -128..127
            // unchanged, e.g. -60. A zero leaves the previous text in place.
            byte rssiVal = (byte) AndDeviceSearchActivity.this.rssiByAddress.get(device.getAddress()).intValue();
            if(rssiVal != 0)
            {
                rssiView.setText(StringHelper.newBuilder("Rssi = ").append(String.valueOf(rssiVal)).toString());
            }

            nameView.setText(device.getName());
            addressView.setText(device.getAddress());

            if(device.getBondState() == BluetoothDevice.BOND_BONDED)
            {
                nameView.setTextColor(Color.GRAY);
                addressView.setTextColor(Color.GRAY);
                pairedTextView.setTextColor(Color.GRAY);
                pairedTextView.setVisibility(View.VISIBLE);
                pairedTextView.setText(R.string.paired);
                rssiView.setVisibility(View.GONE);
            }
            else
            {
                nameView.setTextColor(Color.BLACK);
                addressView.setTextColor(Color.BLACK);
                pairedTextView.setVisibility(View.GONE);
                rssiView.setVisibility(View.VISIBLE);
                rssiView.setTextColor(Color.GREEN);
            }

            return view;

        }

    }



    /**
     * Adapter of the list view, backed by the same list object as deviceEntries, so
     * notifyDataSetChanged reflects every change made in addOrUpdateDevice.
     */
    class EntryAdapter extends BaseAdapter
    {
        List<DeviceEntry> entries;
        LayoutInflater inflater;

        public EntryAdapter(Context context, List<DeviceEntry> entries)
        {
            this.inflater = LayoutInflater.from(context);
            this.entries = entries;
        }

        @Override
        public int getCount()
        {
            return this.entries.size();
        }

        @Override
        public Object getItem(int position)
        {
            return this.entries.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int pos, View convert, ViewGroup parent)
        {
            ViewGroup view;

            // Reuses a recycled row when given one; otherwise it inflates a new row.
            if(convert != null)
            {
                view = (ViewGroup) convert;
            }
            else
            {
                view = (ViewGroup) this.inflater.inflate(R.layout.ipd_device_list_item, null);
            }

            BluetoothDevice device = this.entries.get(pos).device;
            TextView addressView = (TextView) view.findViewById(R.id.address);
            TextView nameView = (TextView) view.findViewById(R.id.name);
            TextView pairedTextView = (TextView) view.findViewById(R.id.paired);
            TextView rssiView = (TextView) view.findViewById(R.id.rssi);

            rssiView.setVisibility(View.VISIBLE);
            byte rssiVal = (byte) this.entries.get(pos).rssi;
            // Zero is treated as no reading, so a recycled row keeps whatever RSSI text it showed
            // before.
            if(rssiVal != 0)
            {
                rssiView.setText(StringHelper.newBuilder("Rssi = ").append(String.valueOf(rssiVal)).toString());
            }

            nameView.setText(device.getName());
            addressView.setText(device.getAddress());

            // Both branches set every visibility and color because rows are recycled. Bonded rows
            // are grey with the RSSI hidden, and others are black with a green RSSI.
            if(device.getBondState() == BluetoothDevice.BOND_BONDED)
            {
                nameView.setTextColor(Color.GRAY);
                addressView.setTextColor(Color.GRAY);
                pairedTextView.setTextColor(Color.GRAY);
                pairedTextView.setVisibility(View.VISIBLE);
                pairedTextView.setText(R.string.paired);
                rssiView.setVisibility(View.GONE);
            }
            else
            {
                nameView.setTextColor(Color.BLACK);
                addressView.setTextColor(Color.BLACK);
                pairedTextView.setVisibility(View.GONE);
                rssiView.setVisibility(View.VISIBLE);
                rssiView.setTextColor(Color.GREEN);
            }

            return view;

        }

    }



    /**
     * Sorts by descending RSSI: compare(-50, -70) returns -1, so -50 comes first. The arguments
     * are cast to DeviceEntry, so it only works on lists of DeviceEntry.
     */
    public static class RssiComparator implements Comparator<Object>
    {
        public int compare(Object arg0, Object arg1)
        {
            int rssi1 =  ((DeviceEntry)arg0).rssi;
            int rssi2 = ((DeviceEntry)arg1).rssi;

            if(rssi1 < rssi2)
                return 1;
            else if(rssi1 == rssi2)
                return 0;
            else
                return -1;
        }

    }

    /**
     * One list row: a device and its latest RSSI, which addOrUpdateDevice updates in place.
     */
    public static class DeviceEntry
    {
        BluetoothDevice device;
        int rssi;
    }

}
