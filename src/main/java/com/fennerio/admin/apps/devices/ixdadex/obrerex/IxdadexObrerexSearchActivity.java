/*
 * Runs a scan-and-pair screen for one Bluetooth device through the shared manager from
 * ManagerProvider, which every call here casts to AppConfig. onCreate sets up the user profile,
 * initialises Bluetooth, registers a state receiver and a progress listener, and then starts a
 * scan. The first device found is paired through StartPairingRunnable, and the result chain
 * through DeviceConnectedRunnable and connectToDevice ends with setResult and finish. Manager
 * callbacks are re-posted with runOnUiThread before they touch fields or views, and state shared
 * with the helper classes lives in the package-private fields connectedDevice, handler and
 * tipView.
 */
package com.fennerio.admin.apps.devices.ixdadex.obrerex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fennerio.admin.AppSingleton;
import com.fennerio.admin.ElderAdminApplication;
import com.fennerio.manager.R;

import broadcast.LocalBroadcast;
import callbacks.ScanCompleteListener;
import callbacks.ScanListener;
import tracking.ClientRegistry;
import app.config2.AppConfig;
import app.config2.BleManagerWrapper;
import app.config2.ManagerProvider;
import app.device.DeviceInfo;
import app.device.LabeledEntry;
import app.equipment.config.DeviceGroupLookup;
import logging.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class IxdadexObrerexSearchActivity extends Activity
{
    public static final int DEFAULT_STATE;

    /**
     * Filled from a successful scan; pairDevice always pairs element 0.
     */
    private ArrayList<DeviceInfo> scannedDevices;

    /**
     * Device indexes passed to connectWithUserProfile; the size of this list chooses the callback
     * in connectToDevice.
     */
    private ArrayList<Integer> deviceIndexes = new ArrayList<>();

    DeviceInfo connectedDevice;

    /**
     * Set only by pairDevice and never cleared in this class, so each activity instance pairs at
     * most once.
     */
    private boolean pairing = false;

    Handler handler;

    /**
     * A boxed flag that startScanning toggles; it must be assigned before startScanning runs, as
     * onCreate does, or unboxing it throws.
     */
    private Boolean scanning;

    TextView tipView;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Only checks for null and logs; no list or view changes.
     */
    static void resetDeviceList(IxdadexObrerexSearchActivity activity) {
        Objects.requireNonNull(activity);
        AppLogger.log("resetDeviceList");
    }

    /**
     * Re-posts every connection result to the UI thread. The flag is true for the first connect
     * from StartPairingRunnable and false for the result that comes back through
     * DeviceConnectCallbackListener.
     */
    static void onConnectResult(IxdadexObrerexSearchActivity activity, DeviceInfo deviceInfo, LabeledEntry labeledEntry, boolean flag) {
        activity.runOnUiThread(new DeviceConnectedRunnable(activity, labeledEntry, deviceInfo, flag));
    }

    /**
     * With more than one index, all of them are passed and DeviceConnectCallbackListener receives
     * the result; otherwise only the first index is wrapped in a new list, with
     * IxdadexObrerexSearchListener as the callback. Tracing onCreate: the field starts as an empty
     * list, so the null check is skipped and a single 1 is added, giving [1], which takes the
     * single-index branch. An empty list would throw at get(0).
     */
    static void connectToDevice(IxdadexObrerexSearchActivity activity, DeviceInfo deviceInfo) {
        if (activity.deviceIndexes.size() > 1) {
            BleManagerWrapper manager = ManagerProvider.getInstance(AppSingleton.getInstance().getContext());
            ArrayList<Integer> indexList = activity.deviceIndexes;
            DeviceConnectCallbackListener callbackListener = new DeviceConnectCallbackListener(activity);
            ((AppConfig) manager).connectWithUserProfile(deviceInfo, indexList, callbackListener);
            return;
        }
        BleManagerWrapper manager = ManagerProvider.getInstance(AppSingleton.getInstance().getContext());
        ArrayList<Integer> indexList = new ArrayList<>(Arrays.asList(activity.deviceIndexes.get(0)));
        IxdadexObrerexSearchListener searchListener = new IxdadexObrerexSearchListener(activity);
        ((AppConfig) manager).connectWithUserProfile(deviceInfo, indexList, searchListener);
    }

    /**
     * Synchronizing on the activity means two scan results cannot both start pairing, and the
     * pairing flag turns later calls into no-ops. The method marks the screen as no longer
     * scanning, records the first scanned device and starts the connection on the UI thread.
     */
    static void pairDevice(IxdadexObrerexSearchActivity activity) {
        synchronized (activity) {
            AppLogger.log("pairDevice");
            if (!activity.pairing) {
                activity.pairing = true;
                DeviceInfo deviceInfo = activity.scannedDevices.get(0);
                AppLogger.log("connectPeripheralWithWait");
                AppLogger.log("initLists");
                activity.scanning = Boolean.FALSE;
                activity.connectedDevice = deviceInfo;
                activity.runOnUiThread(new StartPairingRunnable(activity, deviceInfo));
            }
        }
    }

    /**
     * Only logs the text; no view is updated.
     */
    static void setStatus(IxdadexObrerexSearchActivity p2pIxdadexPairDevicesActivity, String str) {
        Objects.requireNonNull(p2pIxdadexPairDevicesActivity);
        AppLogger.log("setStatus " + str);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Action 0 is ACTION_DOWN, so each press of back stops the scan once; the event still goes
        // to super, which handles back as usual.
        if (keyEvent.getAction() == 0 && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            BleManagerWrapper manager = ManagerProvider.getInstance(AppSingleton.getInstance().getContext());
            ScanListener stopListener = new ScanListener() {
                @Override
                public void onScanStopped(LabeledEntry labeledEntry) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetDeviceList(IxdadexObrerexSearchActivity.this);
                        }
                    });
                }
            };
            ((AppConfig) manager).stopDeviceScan(stopListener);
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixdadex_obrerex_device_search_activity);
        this.scanning = Boolean.FALSE;
        if (this.deviceIndexes == null) {
            this.deviceIndexes = new ArrayList<>();
            this.deviceIndexes.add(1);
        }
        this.deviceIndexes.add(1);
        AppLogger.log("initLists");
        this.tipView = findViewById(R.id.search_tip);
        this.tipView.setText(R.string.ixdadex_pair_tip);
        findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener(this));
        AppLogger.log("startIxdadexPeripheralManager");
        DeviceGroupLookup config = ((AppConfig) ManagerProvider.getInstance(AppSingleton.getInstance().getContext())).getUserProfile();
        Objects.requireNonNull(config);
        AppLogger.log("Library Identifier : " + ClientRegistry.getApplicationUuid(AppConfig.appContext));
        DeviceGroupLookup.recentDevices = ElderAdminApplication.instance.getRecentDevices();
        DeviceGroupLookup.retryIntervalSeconds = 30;
        DeviceGroupLookup.selectedDeviceName = "<email_address_of_user>";
        DeviceGroupLookup.scanning = false;
        ((AppConfig) ManagerProvider.getInstance(AppSingleton.getInstance().getContext())).setUserProfile(config);
        ((AppConfig) ManagerProvider.getInstance(AppSingleton.getInstance().getContext())).initBluetooth();
        // This receiver is unregistered in onDestroy; the two calls must stay paired.
        LocalBroadcast.getInstance(this).registerReceiver(bluetoothStateReceiver, new IntentFilter("OMRONBLECentralManagerDidUpdateStateNotification"));
        BleManagerWrapper manager = ManagerProvider.getInstance(AppSingleton.getInstance().getContext());
        StatusCallbackListener callbackListener = new StatusCallbackListener(this);
        ((AppConfig) manager).setProgressListener(callbackListener);
        // scanning is FALSE at this point, so this call starts a scan and sets the flag to true.
        startScanning();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcast.getInstance(this).unregisterReceiver(bluetoothStateReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0 and is logged as the unknown state; values other than 0,
            // 1 and 2 are ignored.
            int bluetoothState = intent.getIntExtra("OMRONBLEBluetoothStateKey", 0);

            if (bluetoothState == 0) {
                AppLogger.log("Bluetooth is in unknown state");
            } else if (bluetoothState == 1) {
                AppLogger.log("Bluetooth is currently powered off");
            } else if (bluetoothState == 2) {
                AppLogger.log("Bluetooth is currently powered on");
            }
        }
    };

    // Each call either stops a running scan or starts a new one, then flips the flag
    private void startScanning() {
        AppLogger.log("startScanning");
        // When a scan is running, the stop result goes to PairResultRunnable, which shows a toast
        // for any nonzero code.
        if (this.scanning.booleanValue()) {
            BleManagerWrapper manager = ManagerProvider.getInstance(AppSingleton.getInstance().getContext());
            ScanListener scanListener = new ScanListener() {
                @Override
                public void onScanStopped(LabeledEntry resultEntry) {
                    runOnUiThread(new PairResultRunnable(IxdadexObrerexSearchActivity.this, resultEntry));
                }
            };
            ((AppConfig) manager).stopDeviceScan(scanListener);
        } else {
            AppLogger.log("resetVitalDataResult");
            AppLogger.log("scanning...");
            BleManagerWrapper manager = ManagerProvider.getInstance(AppSingleton.getInstance().getContext());
            ScanCompleteListener scanCompleteListener = new ScanCompleteListener() {
                @Override
                public void onScanComplete(ArrayList<DeviceInfo> list, LabeledEntry labeledEntry) {
                    AppLogger.log("startScanPeripherals - onScanCompleted");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Code 0 keeps the list and pairs its first entry if there is one; a
                            // null or empty list ends here and leaves scanning true.
                            if (labeledEntry.getCode() == 0) {
                                IxdadexObrerexSearchActivity.this.scannedDevices = list;
                                if (list != null && list.size() > 0) {
                                    IxdadexObrerexSearchActivity.pairDevice(IxdadexObrerexSearchActivity.this);
                                    return;
                                }
                                return;
                            }
                            IxdadexObrerexSearchActivity activity = IxdadexObrerexSearchActivity.this;
                            // A failed scan flips the flag back to false first, so for code 4 the
                            // startScanning call below starts a fresh scan instead of stopping
                            // one, and that call sets the flag to true again.
                            activity.scanning =   !activity.scanning;
                            Objects.requireNonNull(IxdadexObrerexSearchActivity.this);
                            Objects.requireNonNull(IxdadexObrerexSearchActivity.this);
                            IxdadexObrerexSearchActivity.resetDeviceList(IxdadexObrerexSearchActivity.this);
                            AppLogger.log(labeledEntry.getCode() + " / " + labeledEntry.getDetail());
                            AppLogger.log(labeledEntry.getLabel());
                            if (labeledEntry.getCode() == 4) {
                                IxdadexObrerexSearchActivity.this.startScanning();
                            }
                        }
                    });
                }
            };
            ((AppConfig) manager).startDeviceScan(scanCompleteListener);
        }
        this.scanning =  !this.scanning;
    }

    // Each granted request asks for the next permission in the chain
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strArr, int[] iArr) {
        // The grant results are not inspected: any non-empty array moves on. On API 23 and above
        // the codes chain from 1 to 2 (call log), 2 to 3 (phone state), 3 to 4 (read SMS) and 4 to
        // 5 (receive SMS); code 5 and unknown codes stop the chain.
        if (iArr != null && iArr.length > 0) {
            if (requestCode != 1) {
                if (requestCode != 2) {
                    if (requestCode != 3) {
                        if (requestCode != 4) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(new String[]{"android.permission.RECEIVE_SMS"}, 5);
                        }
                    } else if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{"android.permission.READ_SMS"}, 4);
                    }
                } else if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 3);
                }
            } else if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{"android.permission.READ_CALL_LOG"}, 2);
            }
        }
    }
}
