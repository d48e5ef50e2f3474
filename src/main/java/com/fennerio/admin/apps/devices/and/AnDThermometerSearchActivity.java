/*
 * Finds a Bluetooth low-energy device whose name contains AndDeviceManager.DEVICE_NAME, pairs with
 * it by connecting, and returns its address and name to the caller as the activity result.
 * Discovery starts in onCreate and restarts each time it finishes until a device is picked. The
 * receiver, registered between onStart and onStop, stores the first match in targetDevice, calls
 * connectDevice and schedules boundRunnable. After that, three paths can hand back the device: the
 * bond-state broadcast, the 5-second poll and the connection subscription. onDestroy disposes the
 * connection and cancels the poll.
 */
package com.fennerio.admin.apps.devices.and;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.text.StringHelper;
import com.fennerio.admin.AppSingleton;
import com.fennerio.manager.R;
import com.polidea.rxandroidble2.RxBleDevice;

import io.reactivex.disposables.Disposable;

import logging.AppLogger;

public class AnDThermometerSearchActivity extends Activity {


    private BluetoothAdapter bluetoothAdapter;
    /**
     * First matching low-energy device, or null until one is found; while null, each finished
     * discovery starts a new one, and once set no other device can replace it.
     */
    private BluetoothDevice targetDevice;
    private Handler handler;
    private TextView tipText;
    /**
     * Bond poll built in onCreate but first posted only from the receiver, after targetDevice is
     * set, because run dereferences targetDevice.
     */
    private Runnable boundRunnable;
    /**
     * Shared with the static connectDevice, which disposes the old subscription before storing a
     * new one; onDestroy disposes the last one.
     */
    private Disposable connectSubscription;

    public static final int ZERO = 0;

    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            // When discovery is finished, change the Activity title
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
            {
                AppLogger.debug("ACTION_DISCOVERY_FINISHED");
                AnDThermometerSearchActivity.this.setProgressBarIndeterminateVisibility(false);
                AnDThermometerSearchActivity.this.setTitle(R.string.select_device);
                // Restarting here keeps the search going until a match is found or the user
                // cancels.
                if (targetDevice == null){
                    startDiscovery();
                }

            }

            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()))
            {
                AppLogger.debug("ACTION_STATE_CHANGED");
                if(!bluetoothAdapter.isEnabled()){
                    finish();
                }
            }
            if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
            {
                AppLogger.debug("ACTION_BOND_STATE_CHANGED");
                if(targetDevice != null){
                    AppLogger.debug(StringHelper.newBuilder("ACTION_BOND_STATE_CHANGED ").append(targetDevice.getBondState()).toString());
                }
                // returnDeviceResult sets the result and calls finish, and connectDevice still
                // runs afterwards; the connection it opens lasts until onDestroy disposes it.
                if (targetDevice != null && targetDevice.getBondState() == BluetoothDevice.BOND_BONDED){
                    returnDeviceResult(targetDevice);
                    connectDevice(AnDThermometerSearchActivity.this, targetDevice.getAddress());
                }
            }
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action))
            {
                // Get the device MAC address and type
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices without a name are skipped, which also keeps the contains call below
                // from running on a null name.
                if(TextUtils.isEmpty(device.getName()))
                    return;

                if(device.getName().contains(AndDeviceManager.DEVICE_NAME))
                {
                    AppLogger.debug(StringHelper.newBuilder("device type: ").append(device.getType()).append(". device found_ ")
                            .append(device.getName()).append(" ====").append(device.getAddress()).toString());

                    if(device.getType() == BluetoothDevice.DEVICE_TYPE_LE)
                    {
                        intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                        tipText.setText("Configurando termómetro...");
                        // Only the first match starts pairing; later matches only refresh the tip
                        // text.
                        if(targetDevice == null)
                        {
                            AppLogger.warn("pairing started");
                            targetDevice = device;

                            // Removing before posting leaves exactly one pending poll, first run
                            // 5000 ms later.
                            if (handler != null && boundRunnable != null){
                                handler.removeCallbacks(boundRunnable);
                                handler.postDelayed(boundRunnable, 5000);
                            }

                            connectDevice(AnDThermometerSearchActivity.this, targetDevice.getAddress());

                        }
                    }
                }

            }
        }
    };


    /**
     *  Finish this Activity, return to the previous Activity.
     * */
    static void finishActivity(AnDThermometerSearchActivity activity) {
        activity.finish();
    }

    /**
     * Puts the address under EXTRA_DEVICE and the name under EXTRA_NAME, sets RESULT_OK and
     * finishes. Several paths can call it; each call sets the same result again.
     */
    private void returnDeviceResult(BluetoothDevice device)
    {

        Bundle b = new Bundle();
        b.putString(BluetoothDevice.EXTRA_DEVICE, device.getAddress());
        b.putString(BluetoothDevice.EXTRA_NAME, device.getName());
        Intent result = new Intent();
        result.putExtras(b);
        setResult(Activity.RESULT_OK, result);
        finish();

    }


    /**
     * Start to find devices nearby
     */
    private void startDiscovery()
    {
        // Cancelling a running discovery before starting makes each call begin a fresh scan.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter.isDiscovering())
        {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppLogger.debug("onCreate");

        // Setup the window
        this.setContentView(R.layout.and_thermometer_device_search_activity);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        tipText = (TextView)findViewById(R.id.search_tip);
        tipText.setText("Pulse el botón de encendido varias veces hasta ver 'Pr' en la pantalla.");

        // Initialize the button that cancels the search
        Button scanButton = (Button) findViewById(R.id.btn_cancel);
        scanButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finishActivity(AnDThermometerSearchActivity.this);
            }
        });


        startDiscovery();

        // The handler is created after startDiscovery, so a device found before this point skips
        // the poll scheduling, because the receiver checks handler for null.
        handler = new Handler();
        boundRunnable = new Runnable() {
            @Override
            public void run() {
                AppLogger.debug("mBoundRunnable - init");

                // Reads the bond state through the shared BLE client, using the address of
                // targetDevice.
                final int bondState = AppSingleton.getInstance().getBleClient().getBleDevice(targetDevice.getAddress()).getBluetoothDevice().getBondState();


                if (bondState == BluetoothDevice.BOND_BONDED){
                    AppLogger.debug("mBoundRunnable - BOND_BONDED");
                    handler.removeCallbacks(boundRunnable);
                    connectDevice(AnDThermometerSearchActivity.this, targetDevice.getAddress());
                    returnDeviceResult(targetDevice);

                }



                AppLogger.debug(StringHelper.concatInt("boundHanlder - bondState", bondState));

                // Reposted even after the device is bonded, so the poll runs every 5 s until
                // onDestroy removes it.
                handler.postDelayed(this, 5000);
            }
        };
    }


    @Override
    protected void onDestroy()
    {
        if (connectSubscription != null){
            connectSubscription.dispose();
        }

        if (handler != null){
            handler.removeCallbacks(boundRunnable);
        }

        super.onDestroy();
    }


    /**
     * Connect to given device
     * */
    static void  connectDevice(final AnDThermometerSearchActivity activity, String storedBluetoothDeviceAddress)
    {
        AppLogger.debug("[and] - and_write_link - " + storedBluetoothDeviceAddress);
        // Static, so it reaches the activity's connectSubscription and targetDevice through the
        // parameter.
        final RxBleDevice bleDevice = AppSingleton.getInstance().getBleClient().getBleDevice(storedBluetoothDeviceAddress);

        AppLogger.debug(StringHelper.newBuilder("[and] - BOND STATE - ").append(bleDevice.getBluetoothDevice().getBondState()).toString());
        AppLogger.debug("[and] - DEVICE ADDRESS - " + bleDevice.getBluetoothDevice().getAddress());

        // Disposing the previous subscription keeps at most one connection attempt open.
        if (activity.connectSubscription != null){
            activity.connectSubscription.dispose();
        }

        // The false argument connects directly rather than waiting for the device. Each connection
        // is passed to a BondedTimeWriter for the device, whose emitted byte array decides success
        // below.
        activity.connectSubscription = bleDevice.establishConnection(false)
                .flatMapSingle(new BondedTimeWriter(bleDevice))
                .subscribe(characteristicValue -> {

                    // A non-empty value counts as success and returns targetDevice. An empty value
                    // is only logged, and the connection stays open.
                    if (characteristicValue.length > 0){
                        AppLogger.debug("[and] - characteristicValue - OK SIZE");
                        activity.connectSubscription.dispose();
                        activity.returnDeviceResult(activity.targetDevice);
                    }else{
                        AppLogger.debug("[and] - characteristicValue KO - NOT BONDED");
                    }


                }, throwable -> {
                    AppLogger.debug("[and] - characteristicValue - KO");
                    AppLogger.logException(throwable);
                    // On error the subscription is disposed; no retry starts from here, so only a
                    // later bond event or poll tick connects again.
                    activity.connectSubscription.dispose();
                });



    }

    @Override
    public void onStart() {
        super.onStart();

        AppLogger.debug("registerBluetoothReceiver");
        // The receiver is live only between onStart and onStop, so broadcasts sent while the
        // activity is stopped are missed.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        this.registerReceiver(this.receiver, filter);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Unregister broadcast listeners
        this.unregisterReceiver(this.receiver);
    }

}
