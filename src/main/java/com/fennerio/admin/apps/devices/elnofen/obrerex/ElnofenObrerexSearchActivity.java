/*
 * Runs a Bluetooth discovery scan for a blood-pressure monitor and hands the first match back to
 * the calling activity. onCreate starts the scan, and onStart and onStop register and unregister a
 * receiver for discovery broadcasts. The receiver restarts the scan each time it ends, until a
 * device is chosen. A device qualifies only if its name equals a fixed model name and its type is
 * Bluetooth LE. The first such device is stored in pairingDevice, and its address and name are
 * returned with RESULT_OK.
 */
package com.fennerio.admin.apps.devices.elnofen.obrerex;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennerio.admin.ElderAdminApplication;
import com.fennerio.manager.R;

import app.text.StringHelper;
import logging.AppLogger;

public class ElnofenObrerexSearchActivity extends Activity {

    public final static int REQUEST_CODE = 0;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Null until the first qualifying device is found. While it is null, finished scans are
     * restarted and new finds are still accepted.
     */
    private BluetoothDevice pairingDevice;

    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.log("onCreate");

        setContentView(R.layout.elnofen_obrerex_device_search_activity);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        tipView = (TextView)findViewById(R.id.search_tip);
        tipView.setText(R.string.Keep_obrerex_on_to_pair);

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        // Cancel finishes without calling setResult, so the caller gets RESULT_CANCELED and no
        // extras.
        btnCancel.setOnClickListener(this::onCancelClick);

        searchDevices();
    }

    @Override
    protected void onDestroy() {
        // Tells the application object the search screen is closing before the platform teardown
        // runs, whether it closed through a match or a cancel.
        ElderAdminApplication.instance.onDeviceSearchClosed();
        super.onDestroy();
    }

    public void onCancelClick(View view) {
        finish();
    }

    /**
     * Gets the default adapter again and stops any scan already running, so startDiscovery begins
     * a fresh scan instead of overlapping one in progress.
     */
    private void searchDevices() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.log("registerBluetoothReceiver");

        // Found and discovery-finished broadcasts are the two the receiver acts on. Pairing, bond
        // and disconnect broadcasts also reach it but match none of its branches.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        registerReceiver(discoveryReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Balances the registration in onStart, so no broadcast reaches the receiver while the
        // activity is stopped. A scan that ends during that time is not restarted.
        unregisterReceiver(discoveryReceiver);
    }

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Discovery stops on its own after a scan. Restarting it here keeps the search running
            // until a device is picked, and the null check stops restarts once one is.
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

                AppLogger.log("ACTION_DISCOVERY_FINISHED");
                setProgressBarIndeterminateVisibility(false);
                setTitle(R.string.select_device);

                if (pairingDevice == null) {
                    searchDevices();
                }
            }

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                AppLogger.log("ACTION_STATE_CHANGED");

                if (!bluetoothAdapter.isEnabled()) {
                    finish();
                }
            }

            // The emptiness check comes before equals because getName can return null. Devices
            // with any other name, or none, are ignored.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (!TextUtils.isEmpty(device.getName()) && device.getName().equals("eBlood-Pressure")) {
                    AppLogger.log(StringHelper.newBuilder("device type: ").append(device.getType()).append(". device found_ ").append(device.getName()).append(" ====").append(device.getAddress()).toString());

                    // Only the LE case takes the device. Classic devices with the same name are
                    // skipped, and so are dual-mode devices, since they match neither case.
                    switch (device.getType()) {
                        case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                            break;
                        case BluetoothDevice.DEVICE_TYPE_LE:

                            // discovered the obrerex
                            short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);

                            // Stops a second found broadcast that arrives before finish takes
                            // effect from replacing the chosen device or sending a second result.
                            // The signal strength read above is only logged.
                            if (pairingDevice == null) {
                                AppLogger.logInfo(StringHelper.concatInt("pairing started ", rssi));
                                pairingDevice = device;
                                deviceHasBeenMatchedWithActivityInterruption();
                            }
                            break;
                    }
                }
            }
        }
    };

    /**
     * Puts the address under EXTRA_DEVICE and the name under EXTRA_NAME, both as plain strings in
     * the result extras, then sets RESULT_OK and closes the activity.
     */
    private void deviceHasBeenMatchedWithActivityInterruption() {
        Bundle b = new Bundle();

        b.putString(BluetoothDevice.EXTRA_DEVICE, pairingDevice.getAddress());
        b.putString(BluetoothDevice.EXTRA_NAME, pairingDevice.getName());

        Intent result = new Intent();
        result.putExtras(b);

        setResult(RESULT_OK, result);
        finish();
    }
}
