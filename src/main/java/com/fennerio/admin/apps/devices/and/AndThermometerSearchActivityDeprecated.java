/*
 * Scans for Bluetooth LE devices whose advertised name contains AndDeviceManager.DEVICE_NAME and
 * lists them strongest signal first. When one is tapped, it stops the scan, connects, writes the
 * current date and time to the device, and returns the device's address and name with RESULT_OK.
 * Scan results arrive on the main thread and go through addDevice, which keeps deviceEntries,
 * foundDevices and rssiByAddress in step. A bond-poll runnable on bondHandler retries the
 * connection once the tapped device reports BOND_BONDED. A receiver registered between onStart and
 * onStop closes the screen when Bluetooth is turned off.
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

import com.fennerio.admin.AppSingleton;
import com.fennerio.manager.R;
import com.polidea.rxandroidble2.RxBleClient;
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

import logging.AppLogger;

public class AndThermometerSearchActivityDeprecated extends Activity {

    public static final int DEFAULT_CODE = 0;
    private BluetoothAdapter bluetoothAdapter;

/** Definicion de disposables */
    private Disposable scanSubscription;
    /**
     * Kept so that a new attempt in connectToDevice, its own result handlers and onDestroy can
     * each dispose the current connection.
     */
    private Disposable connectSubscription;

/** Dispositivos encontrados */
    ArrayList<DeviceRssiEntry> deviceEntries;
    /**
     * Grows together with deviceEntries, since addDevice appends to both for each new address; it
     * serves the duplicate check and its size drives the no-devices message.
     */
    ArrayList<BluetoothDevice> foundDevices;


    /**
     * Holds deviceEntries by reference, so stopAndFinish clears the shown list through it.
     */
    private DiscoveredDeviceAdapter listAdapter;

    /**
     * Latest RSSI per device address, overwritten on every matching scan result;
     * BondedDeviceAdapter reads it by address.
     */
    Map<String, Integer> rssiByAddress;

    /**
     * Throttle for re-sorting on repeat results: addDevice clears it and a timer task sets it back
     * 5000 ms later.
     */
    private boolean refreshAllowed = true;

    /**
     * Shared instance used for every sort in addDevice, so the strongest signal is first.
     */
    RssiComparator entryComparator = new RssiComparator();

    /**
     * Created on the first throttled refresh and reused after that; stopAndFinish cancels it.
     */
    private Timer refreshTimer;
    /**
     * Counts the throttled refreshes; it is only logged.
     */
    private int refreshCount = 0;

    DeviceRssiEntry lastAddedEntry;
    /**
     * Set by the last tap; the bond-poll runnable looks the device up by this address on each run.
     */
    private String selectedAddress;
    private Handler bondHandler;
    private Runnable bondCheckRunnable;
    private TextView tipView;
    private TextView titleView;

    /**
     * Built once, so repeated show calls from the bond poll reuse one toast and onDestroy can
     * cancel it.
     */
    private Toast pairingToast;

    /**
     * On discovery finished, it resets the title and shows a no-devices message if nothing was
     * added. When the adapter reports a state change and Bluetooth is off, it finishes the
     * activity.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent){

            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())){
                setProgressBarIndeterminateVisibility(false);
                setTitle(R.string.select_device);
                if (AndThermometerSearchActivityDeprecated.this.foundDevices.size() == 0) {
                    titleView.setText(R.string.no_ble_devices);
                }
            }
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())){
                if (!AndThermometerSearchActivityDeprecated.this.bluetoothAdapter.isEnabled()){
                    AndThermometerSearchActivityDeprecated.this.finish();
                    return;
                }
            }

        }
    };

    /**
     * Renders deviceEntries rows; because it shares that list, changes made in addDevice appear
     * after notifyDataSetChanged.
     */
    class DiscoveredDeviceAdapter extends BaseAdapter{

        LayoutInflater inflater;
        List<DeviceRssiEntry> entries;

        public DiscoveredDeviceAdapter(Context context, List<DeviceRssiEntry> entries) {
            this.inflater = LayoutInflater.from(context);
            this.entries = entries;

        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int i) {
            return entries.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewGroup vg;

            // Reuses a recycled row when one is given, otherwise inflates a new one with no
            // parent.
            if (convertView != null){
                vg = (ViewGroup) convertView;
            } else {
                vg = (ViewGroup) inflater.inflate(R.layout.ipd_device_list_item, null);
            }

            BluetoothDevice bluetoothDevice =  entries.get(i).device;
            TextView macAdressTextView = (TextView) vg.findViewById(R.id.address);
            TextView nameTextView = (TextView) vg.findViewById(R.id.name);
            TextView pairedView = (TextView) vg.findViewById(R.id.paired);
            TextView rssi = (TextView) vg.findViewById(R.id.rssi);

            rssi.setVisibility(View.VISIBLE);
            // The RSSI is narrowed to a byte, so usual values such as -60 show as "Rssi = -60". At
            // 0 the text is left unset and the row keeps its previous text.
            byte rssiValue = (byte)entries.get(i).rssi;


            if (rssiValue != 0) {
                rssi.setText("Rssi = " + String.valueOf(rssiValue));
            }

            nameTextView.setText(bluetoothDevice.getName()) ;
            macAdressTextView.setText(bluetoothDevice.getAddress());
            // Bonded devices are greyed out, marked as paired and have their RSSI hidden; others
            // show the RSSI in green.
            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                nameTextView.setTextColor(Color.GRAY);
                macAdressTextView.setTextColor(Color.GRAY);
                pairedView.setTextColor(Color.GRAY);
                pairedView.setVisibility(View.VISIBLE);
                pairedView.setText(R.string.paired);
                rssi.setVisibility(View.GONE);
            } else {
                nameTextView.setTextColor(Color.BLACK);
                macAdressTextView.setTextColor(Color.BLACK);
                pairedView.setVisibility(View.GONE);
                rssi.setVisibility(View.VISIBLE);
                rssi.setTextColor(Color.GREEN);
            }
            return vg;
        }
    }

    /**
     * Same row layout as DiscoveredDeviceAdapter, but it works over plain BluetoothDevice objects
     * and takes each RSSI from rssiByAddress.
     */
    class  BondedDeviceAdapter extends  BaseAdapter  {

        LayoutInflater inflater;
        List<BluetoothDevice> devices;

        public BondedDeviceAdapter(Context context, List<BluetoothDevice> devices) {
            this.inflater = LayoutInflater.from(context);
            this.devices = devices;

        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewGroup vg;

            if (convertView != null){
                vg = (ViewGroup) convertView;
            } else {
                vg = (ViewGroup) inflater.inflate(R.layout.ipd_device_list_item, null);
            }

            BluetoothDevice bluetoothDevice =  devices.get(position);
            TextView macAdressTextView = (TextView) vg.findViewById(R.id.address);
            TextView nameTextView = (TextView) vg.findViewById(R.id.name);
            TextView pairedView = (TextView) vg.findViewById(R.id.paired);
            TextView rssi = (TextView) vg.findViewById(R.id.rssi);

            rssi.setVisibility(View.VISIBLE);
            // Each device shown needs an entry in rssiByAddress, because the looked-up Integer is
            // unboxed.
            byte rssiValue = (byte)AndThermometerSearchActivityDeprecated.this.rssiByAddress.get(bluetoothDevice.getAddress()).intValue();


            if (rssiValue != 0) {
                rssi.setText("Rssi = " + String.valueOf(rssiValue));
            }

            nameTextView.setText(bluetoothDevice.getName()) ;
            macAdressTextView.setText(bluetoothDevice.getAddress());
            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                nameTextView.setTextColor(Color.GRAY);
                macAdressTextView.setTextColor(Color.GRAY);
                pairedView.setTextColor(Color.GRAY);
                pairedView.setVisibility(View.VISIBLE);
                pairedView.setText(R.string.paired);
                rssi.setVisibility(View.GONE);
            } else {
                nameTextView.setTextColor(Color.BLACK);
                macAdressTextView.setTextColor(Color.BLACK);
                pairedView.setVisibility(View.GONE);
                rssi.setVisibility(View.VISIBLE);
                rssi.setTextColor(Color.GREEN);
            }
            return vg;
        }
    }

    /**
     * Sets up the views, the pairing toast, the bond-poll runnable and the adapters, then
     * subscribes to the scan. Results are observed on the main thread, so addDevice and the
     * adapter are only touched there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nonin_device_search_activity);
        AppLogger.debug("onCreate");

        titleView = (TextView) findViewById(R.id.title_devices);
        tipView = (TextView) findViewById(R.id.search_tip);
        tipView.setText(R.string.paring_message_bloodpressure_monitor);

        RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.rippleBackground);
        rippleBackground.d();
        pairingToast = Toast.makeText(this, "Acepte la solicitud de vinculaci\u00f3n para continuar", Toast.LENGTH_SHORT);
        bondHandler = new Handler();
        // Each run fetches the selected device from the shared client. Once it is bonded, the
        // runnable cancels its pending posts and connects; otherwise it shows the pairing toast.
        bondCheckRunnable = new Runnable() {
            @Override
            public void run() {

                AppLogger.debug("boundHanlder - run");

                // Depends on handleDeviceClick having set selectedAddress before posting this
                // runnable.
                RxBleDevice bleDevice = AppSingleton.getInstance().getBleClient().getBleDevice(selectedAddress);
                final int bondState = bleDevice.getBluetoothDevice().getBondState();

                if (bondState == BluetoothDevice.BOND_BONDED) {
                    // Removing pending posts first means no queued copy runs after the connection
                    // has started.
                    bondHandler.removeCallbacks(bondCheckRunnable);
                    connectToDevice(selectedAddress);
                    return;
                } else {
                    pairingToast.show();
                }
                AppLogger.debug("boundHanlder - bondState" + bondState);
                // The runnable posts itself again until the device is bonded and the connection
                // starts, or until onDestroy or a later click stops the loop.
                bondHandler.postDelayed(this, 1000);
                }
            };

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        AppLogger.debug("populateList");
        // Both lists must exist before the adapters are built, because the adapters keep these
        // same references.
        foundDevices = new ArrayList<>();
        deviceEntries = new ArrayList<>();

        BondedDeviceAdapter bondedDeviceAdapter = new BondedDeviceAdapter(this, foundDevices);
        listAdapter = new DiscoveredDeviceAdapter(this, deviceEntries);
        rssiByAddress = new HashMap<>();

        ListView listView =(ListView) findViewById(R.id.new_devices);
        // Only the discovered-device adapter is attached to the list.
        listView.setAdapter(this.listAdapter);

        listView.setOnItemClickListener(new AndThermometerSearchItemClickListener(this));

        for (BluetoothDevice bluetoothDevice : bluetoothAdapter.getBondedDevices()) {
        }

        // Se instancia el compomente BluetoothAdapter.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        titleView = (TextView) findViewById(R.id.title_devices);

        //Button Cancel
        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goes through stopAndFinish so the refresh timer is cancelled before the activity
                // closes.
                AndThermometerSearchActivityDeprecated.stopAndFinish(AndThermometerSearchActivityDeprecated.this);
            }
        });

        AppLogger.debug("startScan");
        //Obtener el comportamiento del cliente
        final RxBleClient bleClient = AppSingleton.getInstance().getBleClient();
        // Default scan settings, with no filters; name filtering happens in the result handler.
        ScanSettings scanSettings = new ScanSettings.Builder().build();

        //Se inicia el escaneo con las caracteristicas descritas
        this.scanSubscription = bleClient.scanBleDevices(scanSettings).observeOn(AndroidSchedulers.mainThread()).subscribe(
                scanResult -> {
                    RxBleDevice rxBleDevice = scanResult.getBleDevice();
                    AppLogger.debug("scanResult" + rxBleDevice.getName());

                    // Only results with a non-empty name that contains DEVICE_NAME reach
                    // addDevice, so nameless advertisements are dropped. Scan errors are only
                    // logged.
                    if (!TextUtils.isEmpty(rxBleDevice.getName()) && rxBleDevice.getName().contains(AndDeviceManager.DEVICE_NAME)) {
                    addDevice(rxBleDevice.getBluetoothDevice(), scanResult.getRssi());
                    }
                }, throwable -> AppLogger.error(throwable)
        );
    }

    @Override
    protected void onDestroy() {
        // Stops the scan, the connection, the bond poll and the toast so no callback reaches a destroyed activity.
        Disposable disposable = this.scanSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        if (this.connectSubscription != null) {
            this.connectSubscription.dispose();
        }
        Handler handler = this.bondHandler;
        if (handler != null) {
            handler.removeCallbacks(this.bondCheckRunnable);
        }
        Toast toast = this.pairingToast;
        if (toast != null) {
            toast.cancel();
        }
        super.onDestroy();
    }

    /**
     * Disposes any earlier connection, then connects directly, writes the current date and time
     * through DeprecatedTimeWriter, and on the first successful write returns the address and name
     * with RESULT_OK and finishes. On failure it logs and disposes, and the bond poll may call it
     * again.
     */
    private void connectToDevice(String deviceMacAddress){
        AppLogger.debug("[and] - and_write_link - "  + deviceMacAddress);

        final RxBleDevice bleDevice = AppSingleton.getInstance().getBleClient().getBleDevice(deviceMacAddress);
        AppLogger.debug("[and] - BOND STATE - " + bleDevice.getBluetoothDevice().getBondState());
        AppLogger.debug("[and] - DEVICE ADDRESS - " + bleDevice.getBluetoothDevice().getAddress());
        if(this.connectSubscription != null){
            this.connectSubscription.dispose();

        }
        // Passing false asks for a direct connection, not one that waits for the device to come in
        // range.
        connectSubscription = bleDevice.establishConnection(false)
                .flatMapSingle(DeprecatedTimeWriter.INSTANCE)//funcion que lanza el escritura del tiempo
                .subscribe(characteristicValue -> {
                    AppLogger.debug("[and] - characteristicValue - OK");
                    // Disposing on the first value closes the connection after that single write.
                    connectSubscription.dispose();

                    Bundle bundle = new Bundle();
                    // The device's MAC address and name are returned under the
                    // BluetoothDevice.EXTRA_DEVICE and EXTRA_NAME keys.
                    bundle.putString(BluetoothDevice.EXTRA_DEVICE,bleDevice.getMacAddress());
                    bundle.putString(BluetoothDevice.EXTRA_NAME,bleDevice.getName());

                    Intent intent = new Intent();
                    intent.putExtras(bundle);

                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }, throwable -> {
                    AppLogger.debug("[and] - characteristicValue - KO");
                    AppLogger.error(throwable);
                    connectSubscription.dispose();
                });
    }

@Override
     public void onStart() {
            super.onStart();
            // One filter listens for both discovery finished and adapter state changes.
            IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(this.stateReceiver, intentFilter);
        }

@Override
        public void onStop() {
            super.onStop();

            // Matches the registerReceiver call in onStart; the receiver must be registered here,
            // or this call throws.
            unregisterReceiver(this.stateReceiver);
        }

    /**
     * Cancels the refresh timer, empties the shown list and finishes. Disposing the scan is left
     * to onDestroy.
     */
    static void stopAndFinish(final AndThermometerSearchActivityDeprecated andThermometerSearchActivity) {
        AppLogger.info("times is " + andThermometerSearchActivity.refreshCount);
        Timer timer = andThermometerSearchActivity.refreshTimer;
        if (timer != null) {
            timer.cancel();
        }
        DiscoveredDeviceAdapter discoveredDeviceAdapter = andThermometerSearchActivity.listAdapter;
        if (discoveredDeviceAdapter != null) {
            discoveredDeviceAdapter.entries.clear();
        }
        andThermometerSearchActivity.finish();
    }

    /**
     * Stops the scan, records the tapped address, restarts the bond poll one second later and
     * starts a connection right away. Position i indexes deviceEntries, the same list the adapter
     * renders.
     */
    static void handleDeviceClick(final  AndThermometerSearchActivityDeprecated andThermometerSearchActivity, AdapterView<?> adapterView, View view, int i, long j) {
        AppLogger.debug("selectDevice");
        if (andThermometerSearchActivity.scanSubscription != null) {
            andThermometerSearchActivity.scanSubscription.dispose();
        }

        BluetoothDevice device = andThermometerSearchActivity.deviceEntries.get(i).device;
        AppLogger.debug("onItemClick - "+andThermometerSearchActivity.deviceEntries.get(i).device.getName()+" - "+andThermometerSearchActivity.deviceEntries.get(i).device.getAddress());
        andThermometerSearchActivity.selectedAddress = andThermometerSearchActivity.deviceEntries.get(i).device.getAddress();

        if(andThermometerSearchActivity.bondHandler != null  && andThermometerSearchActivity.bondCheckRunnable != null)
        {
            // Removing the runnable before posting keeps a second tap from starting a second poll
            // loop.
            andThermometerSearchActivity.bondHandler.removeCallbacks(andThermometerSearchActivity.bondCheckRunnable);
            andThermometerSearchActivity.bondHandler.postDelayed(andThermometerSearchActivity.bondCheckRunnable, 1000);
        }
        andThermometerSearchActivity.connectToDevice(andThermometerSearchActivity.deviceEntries.get(i).device.getAddress());
    }

    /**
     * Stores the latest RSSI for the address and updates any entry already listed. A new address
     * is appended, sorted and shown; a known one triggers a re-sort at most once per 5 s. Example:
     * A at -70 then B at -50 gives the order B, A, and a later A at -40 inside an open window
     * re-sorts to A, B.
     */
    private void addDevice(BluetoothDevice device, int rssi){

        AppLogger.debug("addDevice");
        boolean flag = false;

        // Devices are matched by address, not by object identity.
        for (BluetoothDevice listDev : foundDevices) {
            if (listDev.getAddress().equals(device.getAddress())) {
                flag = true;
            }
        }

        rssiByAddress.put(device.getAddress(), rssi);
        for (DeviceRssiEntry deviceRssiEntry :deviceEntries){

            if (deviceRssiEntry.device.getAddress().equals(device.getAddress())){
                deviceRssiEntry.rssi = rssi;
            }
        }

        if (!flag) {

            DeviceRssiEntry deviceRssiEntry = new DeviceRssiEntry();
            lastAddedEntry = deviceRssiEntry;
            deviceRssiEntry.device = device;
            deviceRssiEntry.rssi = rssi;
            deviceEntries.add(deviceRssiEntry);

            Collections.sort(deviceEntries, entryComparator);
            this.foundDevices.add(device);
            this.listAdapter.notifyDataSetChanged();

        } else if (refreshAllowed){

            // Closes the window until the timer task below reopens it.
            refreshAllowed = false;
            refreshCount++;
            Log.i(">>>", "refresh times"+refreshCount);
            if (refreshTimer == null) {
                refreshTimer = new Timer();
            }
            // Runs on the Timer thread after 5000 ms and only reopens the window; the sort itself
            // happens here, on the main thread.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshAllowed = true;
                }
            }, 5000);

            Collections.sort(deviceEntries, entryComparator);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mutable pair: addDevice updates rssi in place on later results for the same address.
     */
    public static class DeviceRssiEntry {
        BluetoothDevice device;
        int rssi;
    }

    /**
     * Sorts higher RSSI first. For entries at -70 and -50, compare returns 1, so the -50 entry
     * comes ahead.
     */
    public static class RssiComparator implements Comparator<DeviceRssiEntry> {

        @Override
        public int compare(DeviceRssiEntry e1, DeviceRssiEntry e2) {
            if (e1.rssi < e2.rssi) { return  1;}
            if (e1.rssi == e2.rssi) {return  0;}
            else {                       return  -1;  }
        }
    }

}
