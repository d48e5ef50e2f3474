/*
 * Scans for Linktop monitors through HealthApi and lists each one once. onCreate builds the list
 * and then binds the service, and the status listener starts scanning once the service reports it
 * is bound. Found devices arrive as messages on a main-thread Handler, which passes them to
 * addDevice. scanResults and the adapter grow together, so row n of the list matches entry n of
 * scanResults. onDestroy unbinds the service.
 */
package com.fennerio.admin.apps.devices.ipd;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennerio.manager.R;
import com.zendatro.whealthService.HealthApi;

import java.util.ArrayList;

/**
 * Lists the Linktop monitors that the health service finds while scanning; a tap returns the
 * device's address and name (DeviceSelectListener).
 */
public class IPDDeviceSearchActivity extends Activity {

    /** A found monitor. */
    public static class ScanResult2 {
        public final BluetoothDevice device;

        public ScanResult2(BluetoothDevice device) {
            this.device = device;
        }
    }

    /**
     * Holds the devices in the same order as their rows in adapter.
     */
    final ArrayList<ScanResult2> scanResults = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private HealthApi healthService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipd_device_search_activity);
        ((TextView) findViewById(R.id.search_tip)).setText(R.string.select_device);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.new_devices);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new DeviceSelectListener(this));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());

        healthService = new HealthApi();
        // Event ids other than 200 are ignored here.
        healthService.setStatusListener((eventID, objData) -> {
            // 200: the service is bound, scanning can start.
            if (eventID == 200) {
                healthService.setDeviceScan(true);
            }
        });
        // The Handler runs on the main looper, so addDevice, scanResults and the adapter are only
        // touched on the UI thread.
        healthService.bindActivity(this, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // 7: a monitor was found.
                if (message.what == 7) {
                    addDevice(message.getData().getParcelable(BluetoothDevice.EXTRA_DEVICE));
                }
            }
        });
    }

    void addDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        // Duplicates are found by address with a linear scan, so a monitor seen again during the
        // scan adds no second row.
        for (ScanResult2 result : scanResults) {
            if (result.device.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        scanResults.add(new ScanResult2(device));
        // The ternary binds before the concatenation. A nameless device shows only its address,
        // while a named one shows its name and, on a second line, its address.
        adapter.add(device.getName() == null ? device.getAddress() : device.getName() + "\n" + device.getAddress());
    }

    @Override
    protected void onDestroy() {
        // The service bound in onCreate is released here, before the activity is torn down.
        healthService.unbindActivity();
        super.onDestroy();
    }
}
