/*
 * Test screen that drives a HealthApi device: connecting over Bluetooth and starting or stopping
 * blood pressure, temperature, oximetry and ECG measurements from five buttons.
 * configureHealthMonitor registers three Handlers and three listener objects with the service.
 * Results come back through those Handlers and listeners and are written into the TextViews; each
 * measurement's idle flag is then reset so its button offers start again. When BLE notifications
 * are enabled, a Timer asks for the battery level every five minutes until onDestroy cancels it.
 * The listener classes reach this activity's package-private fields and its static helpers
 * directly, so those members cannot be made private without changing the listeners.
 */
package com.fennerio.admin.apps.health.ipd.test;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.text.StringHelper;

import com.fennerio.admin.apps.devices.ipd.IPDDeviceSearchActivity;
import com.fennerio.manager.R;
import com.zendatro.whealthService.HealthApi;

import java.util.HashMap;
import java.util.Timer;

import logging.AppLogger;

public class IPDMainActivity extends FragmentActivity {

    /**
     * These codes keep the flows apart: REQUEST_BLUETOOTH_DEVICE and REQUEST_ENABLE_BT in
     * onActivityResult, and REQUEST_LOCATION in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 100;
    private static final int REQUEST_BLUETOOTH_DEVICE = 0;
    private static final int REQUEST_ENABLE_BT = 2;

    public static final int defaultValue = 0;
    private Button bleButton;
    private Button bpButton;
    private Button tempButton;
    private Button oxButton;
    /**
     * Package-private because EcgDataListener resets its label when an ECG run finishes.
     */
    Button ecgButton;
    private TextView batteryText;

    private TextView systolicText;
    private TextView diastolicText;
    private TextView bpHeartRateText;

    private TextView spo2Text;
    private TextView oxHeartRateText;

    private TextView temperatureText;

    /**
     * The ECG TextViews and tag are package-private so that EcgDataListener can write and log
     * through them.
     */
    TextView rrMaxText;
    TextView rrMinText;
    TextView moodText;
    TextView ecgHeartRateText;
    TextView hrvText;
    TextView brText;
    String tag = "MainActivity";

    HealthApi healthService;

    /**
     * Changed only by handleBleState, on states 3 and 4, and not when the BLE button is pressed. A
     * connect or disconnect request therefore shows up only once the status callback arrives.
     */
    private boolean bleConnected = false;
    /**
     * Each idle flag is true while the matching button offers start. A press flips it to false,
     * and the result Handler or listener sets it back to true.
     */
    private boolean bpIdle = true;
    private boolean tempIdle = true;
    private boolean oxIdle = true;
    boolean ecgIdle = true;
    /**
     * Stays false until HealthEventListener gets 1 in reply to queryEcgModule, which
     * handleBleState sends on state 6. Until then the ECG button only shows a toast.
     */
    boolean ecgModuleAvailable = false;

    /**
     * Handlers built with the no-argument constructor use the Looper of the thread that creates
     * them. These are created as the activity is constructed, so handleMessage can update views
     * directly. Message 17 carries the temperature as the double "BodyTempResult", shown with one
     * decimal (36.94 becomes 36.9 after the label).
     */
    private Handler tempHandler = new Handler() {
        public void handleMessage(Message msg) {
            AppLogger.debug("mbtHandler - handleMessage - " + msg);
            switch (msg.what) {
                // temperature measurement finished
                case 17:
                    double result = msg.getData().getDouble("BodyTempResult");
                    temperatureText.setText(getString(R.string.historyItemBT) + String.format("%.1f", result));
                    tempIdle = true;
                    tempButton.setText(R.string.start_temp);
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler oxHandler = new Handler() {
        public void handleMessage(Message msg) {
            AppLogger.debug("moxHandler - handleMessage - " + msg);
            // let activity handle message
            switch (msg.what) {
                // oximetry result
                case 17:
                    double[] results = msg.getData().getDoubleArray("oxyResult");
                    if (results != null) {
                        spo2Text.setText(getString(R.string.oxygen) + (int) (results[1] + 0.5));
                        oxHeartRateText.setText(getString(R.string.historyItemHR) + (int) results[0]);
                        oxIdle = true;
                        oxButton.setText(R.string.startox);
                    }
                    break;
                // command timeout
                case 19:
                    // Message 19 only logs the command type stored under "ox_cmd_type".
                    int cmd_type = msg.getData().getInt("ox_cmd_type");
                    AppLogger.warn(StringHelper.concatInt("ox cmd timeout ", cmd_type));
                    break;
                // raw red channel value
                case 18:
                    final int ecg = msg.getData().getInt("oxDataRed");
                    break;
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler bpHandler = new Handler() {
        public void handleMessage(Message msg) {
            AppLogger.debug("mbpHandler - handleMessage - " + msg);
            // let activity handle message
            switch (msg.what) {
                // blood pressure measurement finished
                case 0:
                    int h = msg.arg1;
                    int l = msg.arg2;
                    int heartrate = msg.getData().getInt("heartRate");
                    systolicText.setText(getString(R.string.high_pressure) + h);
                    diastolicText.setText(getString(R.string.low_pressure) + l);
                    bpHeartRateText.setText(getString(R.string.historyItemHR) + heartrate);
                    bpIdle = true;
                    bpButton.setText(R.string.start_bp);
                    break;
                // cuff leak detected
                case 1:
                    Toast.makeText(getApplicationContext(), getString(R.string.leak), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * All five buttons share this listener and are told apart by view id, so any new button needs
     * its own case here.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ble_button: {
                    AppLogger.warn("ble button is pressed");
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    // If the adapter is missing or off, init_bt handles it. Otherwise a press
                    // disconnects when connected, or opens the device search screen, whose result
                    // comes back to onActivityResult as REQUEST_BLUETOOTH_DEVICE.
                    if (adapter != null && adapter.isEnabled()) {
                        if (!bleConnected) {
                            startActivityForResult(new Intent(IPDMainActivity.this, IPDDeviceSearchActivity.class), REQUEST_BLUETOOTH_DEVICE);
                        } else {
                            healthService.disconnectDevice();
                        }
                    } else {
                        init_bt();
                    }
                    break;
                }
                case R.id.bp_button: {
                    // Starting clears the result labels to their bare captions so old values are
                    // not shown during a new run.
                    if (bpIdle) {
                        healthService.startHeartRateMonitor();
                        bpIdle = false;
                        bpButton.setText("STOP");
                        systolicText.setText(R.string.high_pressure);
                        diastolicText.setText(R.string.low_pressure);
                        bpHeartRateText.setText(R.string.historyItemHR);
                    } else {
                        healthService.stopHeartRateMonitor();
                        bpIdle = true;
                        bpButton.setText(R.string.start_bp);
                    }
                    break;
                }
                case R.id.bt_button: {
                    if (tempIdle) {
                        healthService.startBpMeasure();
                        tempIdle = false;
                        tempButton.setText("STOP");
                        temperatureText.setText(R.string.historyItemBT);
                    } else {
                        tempIdle = true;
                        tempButton.setText(R.string.start_temp);
                    }
                    break;
                }
                case R.id.ox_button: {
                    if (oxIdle) {
                        healthService.startOxMeasure();
                        oxIdle = false;
                        oxButton.setText("STOP");
                        spo2Text.setText(R.string.oxygen);
                        oxHeartRateText.setText(R.string.historyItemHR);
                    } else {
                        healthService.stopOxMeasure();
                        oxIdle = true;
                        oxButton.setText(R.string.startox);
                    }
                    break;
                }
                case R.id.ecg_button: {
                    // The module check comes first, so before HealthEventListener reports a module
                    // the button never changes state. Starting resets all six ECG labels.
                    if (ecgModuleAvailable) {
                        if (ecgIdle) {
                            healthService.startEcgMeasure();
                            ecgIdle = false;
                            ecgButton.setText("STOP");
                            rrMaxText.setText("rrMax");
                            rrMinText.setText("rrMin");
                            moodText.setText("Mood");
                            ecgHeartRateText.setText("HR");
                            hrvText.setText("HRV");
                            brText.setText("BR");
                        } else {
                            healthService.stopBpMeasure();
                            ecgIdle = true;
                            ecgButton.setText(R.string.start_ecg);
                        }
                    } else {
                        Toast.makeText(IPDMainActivity.this, "no ecg module", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Created lazily by handleBleState and reused if it exists. onDestroy cancels it and sets it
     * back to null.
     */
    private Timer timer;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a picked device, the address is read from the result extras under
        // BluetoothDevice.EXTRA_DEVICE. A true return from connectDevice only leads to the OK
        // toast. bleConnected and the button label change later, when BleEventListener passes
        // state 3 to handleBleState.
        switch (requestCode) {
            case REQUEST_BLUETOOTH_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    AppLogger.debug("onActivityResult");
                    Bundle bd = data.getExtras();
                    String address = bd.getString(BluetoothDevice.EXTRA_DEVICE);
                    Toast.makeText(IPDMainActivity.this, "REQUEST_BLUETOOTH_DEVICE - " + address, Toast.LENGTH_SHORT).show();
                    if (!healthService.connectDevice(address)) {
                        AppLogger.warn("connect error");
                        Toast.makeText(IPDMainActivity.this, "REQUEST_BLUETOOTH_DEVICE - bleConnect - KO", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(IPDMainActivity.this, "REQUEST_BLUETOOTH_DEVICE - bleConnect - OK", Toast.LENGTH_SHORT).show();
                        AppLogger.debug("onActivityResult - " + address);
                    }
                }
                break;
            case REQUEST_ENABLE_BT:
                // Turning Bluetooth on only shows a toast. The user must press the BLE button
                // again to search for a device.
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(IPDMainActivity.this, "bt_turn_on", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(IPDMainActivity.this, "bt_turn_fail", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipd_main_test_activity);
        // The service and its listeners are set up before the views are looked up, and a callback
        // that reaches a view field first finds it still null.
        configureHealthMonitor();
        bleButton = (Button) findViewById(R.id.ble_button);
        bpButton = (Button) findViewById(R.id.bp_button);
        tempButton = (Button) findViewById(R.id.bt_button);
        oxButton = (Button) findViewById(R.id.ox_button);
        ecgButton = (Button) findViewById(R.id.ecg_button);

        bleButton.setOnClickListener(buttonClickListener);
        bpButton.setOnClickListener(buttonClickListener);
        tempButton.setOnClickListener(buttonClickListener);
        oxButton.setOnClickListener(buttonClickListener);
        ecgButton.setOnClickListener(buttonClickListener);

        batteryText = (TextView) findViewById(R.id.battery);
        systolicText = (TextView) findViewById(R.id.sys);
        diastolicText = (TextView) findViewById(R.id.dias);
        bpHeartRateText = (TextView) findViewById(R.id.bp_hr);
        spo2Text = (TextView) findViewById(R.id.spo2);
        oxHeartRateText = (TextView) findViewById(R.id.ox_hr);
        temperatureText = (TextView) findViewById(R.id.temperature);
        rrMaxText = (TextView) findViewById(R.id.rrmax);
        rrMinText = (TextView) findViewById(R.id.rrmin);
        moodText = (TextView) findViewById(R.id.mood);
        ecgHeartRateText = (TextView) findViewById(R.id.ecg_hr);
        hrvText = (TextView) findViewById(R.id.hrv);
        brText = (TextView) findViewById(R.id.br);

    }

    private void configureHealthMonitor() {
        AppLogger.debug("configureHealthMonitor");
        AppLogger.info("version -Va0.0.5");
        healthService = new HealthApi();
        healthService.setStatusListener(new BleEventListener(this));
        HealthApi.DeviceEventListener healthListener = new HealthEventListener(this);
        // The Handlers go in the order blood pressure, temperature, oximetry, with null in the
        // slot that follows. The status listener is set before connectToService is called.
        healthService.connectToService(getApplicationContext(), healthListener, bpHandler, tempHandler, oxHandler, null, new EcgDataListener(this));
    }

    /**
     * Static so that BleEventListener can call it with the activity as an argument. State 6 sends
     * the ECG module query and the first battery request. It then schedules PeriodicSyncTask with
     * a 300000 ms delay and period, so the first repeat comes five minutes later. States other
     * than 3, 4, 5 and 6 are only logged.
     */
    static void handleBleState(IPDMainActivity activity, int state) {
        AppLogger.debug("bleCallBack - " + state);
        switch (state) {
            case 3: {
                AppLogger.debug("bleCallBack - BLE_CONNECTED");
                activity.bleConnected = true;
                activity.bleButton.setText(R.string.button_ble_connected);
                break;
            }
            case 4: {
                AppLogger.debug("bleCallBack - BLE_DISCONNECTED");
                activity.bleConnected = false;
                activity.bleButton.setText(R.string.button_ble_not_connected);
                break;
            }
            case 6: {
                AppLogger.debug("bleCallBack - BLE_NOTIFICATION_ENABLED");
                activity.bleButton.setText("OK");
                activity.healthService.queryEcgModule();
                activity.healthService.requestBatteryLevel();
                if (activity.timer == null) {
                    activity.timer = new Timer();
                }
                // repeat every five minutes
                activity.timer.schedule(new PeriodicSyncTask(activity), 300000, 300000);
                break;
            }
            case 5: {
                AppLogger.debug("bleCallBack - BLE_NOTIFICATION_NOTENABLED");
                activity.bleButton.setText(R.string.notify_fail);
                break;
            }
        }
    }

    /**
     * Byte 0 picks the mode. In mode 0, byte 1 is the percentage, so {0, 85} shows 85%. Modes 1
     * and 2 show the charging and fully charged strings, and any other mode changes nothing.
     */
    static void updateBattery(IPDMainActivity activity, byte[] batteryData) {
        AppLogger.debug("setBatteryUi");
        switch (batteryData[0]) {
            case 0:
                AppLogger.info(activity.tag, "battery query");
                int battery = batteryData[1];
                activity.batteryText.setText(StringHelper.newBuilder("").append(battery).append("%").toString());
                break;
            case 1:
                AppLogger.info(activity.tag, "battery charing");
                activity.batteryText.setText(R.string.battery_charging);
                break;
            case 2:
                AppLogger.info(activity.tag, "battery full");
                activity.batteryText.setText(R.string.charging_complete);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.info(tag, "on destroy");
        // Disconnect comes before disconnectService() so the link is closed while the service still exists; the
        // timer is cancelled last so no sync task runs afterwards.
        if (healthService != null) {
            healthService.disconnectDevice();
        }
        if (healthService != null) {
            healthService.disconnectService();
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // ACCESS_FINE_LOCATION is first set to granted, and then each result overwrites it. If the
        // callback arrives with empty arrays, the seeded value stays, and the granted toast shows.
        // A denial closes the activity through finish().
        switch (requestCode) {
            case REQUEST_LOCATION:
                HashMap<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION,
                        PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "All Permission GRANTED",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this,
                            "One or More Permissions are DENIED Exiting App :(",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    /**
     * A null default adapter means the device has no Bluetooth, so only a toast is shown. If the
     * adapter is already enabled, nothing happens. Otherwise the system enable dialog opens, and
     * its result returns as REQUEST_ENABLE_BT.
     */
    private void init_bt() {
        BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (m_BluetoothAdapter == null) {
            Toast.makeText(IPDMainActivity.this, "no support ble4.0", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!m_BluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }
}
