/*
 * Wraps a locally bound OnBLEService behind one client-facing object. connectToService binds
 * through serviceConnection and registers statusReceiver. When that binding completes, the stored
 * handlers and the ECG listener are pushed into the service's modules and event 100 goes to
 * eventListener. bindActivity binds a second time through activityConnection, hands over the
 * device-list handler and reports 200 to statusListener. Broadcasts become numbered events on
 * those listeners. dataCallback turns measurement-library events into tagged int pairs while
 * advancing the service's measure step. Most other public methods call straight into bleService,
 * so they need a completed binding.
 */
package com.zendatro.whealthService;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.obrozo.ecg.EcgCallback;

public class HealthApi {
    private Activity activity;
    private Context context;
    private Intent serviceIntent;
    private BleStatusListener statusListener;
    private OnBLEService bleService;
    /**
     * Running highest and lowest blood pressure seen by dataCallback; zero in either means no
     * reading since construction or resetBloodPressure.
     */
    private int maxBloodPressure = 0;
    private int minBloodPressure = 0;
    /**
     * The handlers and listeners are kept here because bleService is still null when
     * connectToService or bindActivity returns; the connection callbacks hand them to the service
     * modules once the binder arrives.
     */
    private Handler heartRateHandler;
    private Handler deviceListHandler;
    private Handler bpMeasureHandler;
    private Handler oxHandler;
    private Handler bpHandler;


    public HealthApi() {

    }

    public interface BleStatusListener {
        void onStatusChanged(int eventID, Object objData);
    }

    public interface DeviceEventListener {
        void onEvent(int eventID, Object objData);
    }

    public interface EcgDataListener {
        void onEcgData(int[] data);
    }

    private DeviceEventListener eventListener;
    private EcgDataListener ecgDataListener;
    /**
     * Used only by bindActivity and unbindActivity, separate from serviceConnection, so an
     * activity and a longer-lived context can each hold their own binding to OnBLEService.
     */
    private ServiceConnection activityConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.e("HealthApi", "onServiceConnected");
            // The cast requires the binder to come from OnBLEService in this process; bleService
            // must be set before the next line, which goes through it.
            bleService = ((OnBLEService.LocalBinder) iBinder).getService();
            setDeviceListHandler(deviceListHandler);
            // statusListener has no null check here, so setStatusListener must be called before
            // this binding completes.
            statusListener.onStatusChanged(200, null);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clears the handler on the service before dropping the reference, because
            // setDeviceListHandler goes through bleService.
            setDeviceListHandler(null);
            bleService = null;
        }
    };
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.e("HealthApi", "onServiceConnected");
            bleService = ((OnBLEService.LocalBinder) iBinder).getService();
            // A failed scanner initialize is only logged; the handlers are still attached and
            // event 100 is still sent.
            if (!isBleReady()) {
                Log.e("HealthApi", "bleService inital error");
            }
            setHeartRateHandler(heartRateHandler);
            setBpMeasureHandler(bpMeasureHandler);
            setOxHandler(oxHandler);
            setBpHandler(bpHandler);
            // Re-running setEcgDataListener with the stored listener registers dataCallback with
            // the measure module when that listener is non-null.
            setEcgDataListener(ecgDataListener);
            // eventListener must be non-null here; connectToService sets it.
            eventListener.onEvent(100, null);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };



    /**
     * Routes each action registered in connectToService to one event. BLE_STATUS_BROADCAST goes to
     * statusListener as 101 with the int status, or 0 when the extra is missing. The other six
     * actions go to eventListener as 102 to 107, with their extra as payload, or null for 103.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("HealthApi", intent.getAction().toString());
            if (intent.getAction().equals("BLE_STATUS_BROADCAST")) {
                final int status = intent.getIntExtra("BLE_STATUS", 0);
                statusListener.onStatusChanged(101, status);
            } else if (intent.getAction().equals("BATTERY_ACTION")) {
                // The battery bytes are passed on unchanged; getExtras() must be non-null for this
                // and for the module queries below.
                byte[] battery = intent.getExtras().getByteArray("BATTERY_VALUE");
                eventListener.onEvent(102, battery);
            } else if (intent.getAction().equals("UPDATA_CON_INTERVAL_FAIL_ACTION")) {
                eventListener.onEvent(103, null);
            } else if (intent.getAction().equals("INTENT_ECG_MOUDEL_QUERY")) {
                byte modual = intent.getExtras().getByte("QUERY_ECG_MODULE_EXIT");
                Log.e("ecg", "modual = " + modual);
                eventListener.onEvent(104, modual);
            } else if (intent.getAction().equals("INTENT_DEVICE_VERSION_SOFE")) {
                String versionSoft = intent.getStringExtra("INTENT_DEVICE_VERSION_SOFE");
                eventListener.onEvent(105, versionSoft);
            } else if (intent.getAction().equals("INTENT_DEVICE_VERSION_HARD")) {
                String versionHard = intent.getStringExtra("INTENT_DEVICE_VERSION_HARD");
                eventListener.onEvent(106, versionHard);
            } else if (intent.getAction().equals("BS_MOUDEL_QUERY_ACTION")) {
                byte modual = intent.getExtras().getByte("QUERY_BS_MODULE_EXIT");
                Log.e("BS", "modual = " + modual);
                eventListener.onEvent(107, modual);
            }
        }
    };

    /**
     * Registers or removes dataCallback on the measure module, then stores the listener that
     * dataCallback forwards every tagged pair to; a null listener detaches the callback so no
     * pairs are produced.
     */
    private void setEcgDataListener(EcgDataListener ecgListener) {
        if (ecgListener == null) {
            bleService.measureModule.removeCallback();
        } else {
            bleService.measureModule.setCallback(dataCallback);
        }
        ecgDataListener = ecgListener;
    }

    /**
     * Each of these setters passes the handler straight to one service module; passing null
     * detaches it, as disconnectService does.
     */
    private void setBpHandler(Handler handler) {
        Log.d("HealthApi", "BP Handler set");
        bleService.bpModule.setHandler(handler);
    }

    private void setMeasureStep(int step) {
        bleService.measureModule.setStep(step);
    }

    /**
     * Only reports the scanner's initialize result; nothing else is checked.
     */
    private boolean isBleReady() {
        return bleService.deviceScanner.initialize();
    }

    private void setHeartRateHandler(Handler handler) {
        Log.d("HealthApi", "BP Handler set");
        bleService.heartRateModule.setHandler(handler);
    }

    private void setBpMeasureHandler(Handler handler) {
        Log.d("HealthApi", "BP Handler set");
        bleService.bpMeasureModule.setHandler(handler);
    }

    private void setOxHandler(Handler handler) {
        Log.d("HealthApi", "OX Handler set");
        bleService.oxModule.setHandler(handler);
    }

    /**
     * Each library event code i with payload o becomes a two-element array of tag and value for
     * ecgDataListener; codes 99 and 106 are only logged, and 105, 107 and 101 also move the
     * measure module's step.
     */
    private EcgCallback dataCallback = new EcgCallback() {
        @Override
        public void onEvent(int i, Object o) {
            int[] data = new int[2];
            switch (i) {
                case 99:
                    Log.e("HealthApi", "lib mesg error");
                    break;
                case 100:
                    // These casts need an Integer payload; anything else throws
                    // ClassCastException.
                    int ecgValue = (int) o;
                    Log.i("HealthApi", "ecg value = " + ecgValue);

                    data[0] = 1007;
                    data[1] = ecgValue;
                    ecgDataListener.onEcgData(data);
                    break;
                case 103:
                    data[0] = 1005;
                    data[1] = (int) o;
                    ecgDataListener.onEcgData(data);
                    break;
                case 106:

                    Log.i("MSG_ECG_STRESS: ", o + "\n");
                    break;
                case 108:
                    Log.i("Robust HR ", o + "\n");
                    data[0] = 1006;
                    data[1] = (int) o;
                    ecgDataListener.onEcgData(data);
                    break;
                case 107:
                    Log.i("HeartAge: ", o + "\n");
                    // Steps 3 and 4 each advance by one here and in case 105, so two such events
                    // take the sequence from 3 to 5.
                    if (getMeasureStep() == 3) {
                        setMeasureStep(getMeasureStep() + 1);
                    } else if (getMeasureStep() == 4) {
                        setMeasureStep(getMeasureStep() + 1);
                    }
                    break;
                case 101:
                    Log.i("HeartRate: ", o + "\n");
                    // Heart rate moves step 2 to 3. At step 5 it moves to 6, stops the measure
                    // module and first sends tag 1000 with value 0, before the heart-rate pair
                    // below.
                    if (getMeasureStep() == 2) {
                        setMeasureStep(getMeasureStep() + 1);
                    } else if (getMeasureStep() == 5) {
                        setMeasureStep(getMeasureStep() + 1);
                        stopBpMeasure();
                        data[0] = 1000;
                        ecgDataListener.onEcgData(data);
                    }

                    data[0] = 1004;
                    data[1] = (int) o;
                    ecgDataListener.onEcgData(data);
                    break;

                case 105:
                    if (getMeasureStep() == 3) {
                        setMeasureStep(getMeasureStep() + 1);
                    } else if (getMeasureStep() == 4) {
                        setMeasureStep(getMeasureStep() + 1);
                    }

                    data[0] = 1003;
                    data[1] = (int) o;
                    ecgDataListener.onEcgData(data);
                    break;
                case 102:
                    int bloodPressure = (int) o;
                    // Either bound at zero means no reading since reset, so the first value sets
                    // both bounds and reports both. Example: 120 sends 1001/120 and 1002/120; then
                    // 130 sends only 1001/130, 110 sends only 1002/110, and 125 sends nothing.
                    if (minBloodPressure == 0 || maxBloodPressure == 0) {
                        maxBloodPressure = bloodPressure;
                        minBloodPressure = bloodPressure;
                        data[0] = 1001;
                        data[1] = maxBloodPressure;
                        ecgDataListener.onEcgData(data);

                        // The same array is refilled after the previous onEcgData call, so a
                        // listener that keeps the array must copy it first.
                        data[0] = 1002;
                        data[1] = minBloodPressure;
                        ecgDataListener.onEcgData(data);
                    } else {
                        if (maxBloodPressure < bloodPressure) {
                            maxBloodPressure = bloodPressure;
                            data[0] = 1001;
                            data[1] = maxBloodPressure;
                            ecgDataListener.onEcgData(data);
                        }
                        if (minBloodPressure > bloodPressure) {
                            minBloodPressure = bloodPressure;
                            data[0] = 1002;
                            data[1] = minBloodPressure;
                            ecgDataListener.onEcgData(data);
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Zeroing both bounds makes the next blood-pressure event report both tags again; the measure
     * module is reset as well.
     */
    public void resetBloodPressure() {
        minBloodPressure = 0;
        maxBloodPressure = 0;
        bleService.measureModule.reset();
    }

    public void stopBpMeasure() {
        bleService.measureModule.stop();
    }

    /**
     * Reads the step that dataCallback compares and advances.
     */
    public int getMeasureStep() {
        return bleService.measureModule.getStep();
    }

    /**
     * Binding is asynchronous, so this only stores the listeners and handlers, and
     * serviceConnection pushes them into the service later. The receiver is registered on the
     * context that disconnectService unregisters from, so that context must stay valid until then.
     */
    public void connectToService(Context context, DeviceEventListener eventListener, Handler heartRateHandler, Handler bpMeasureHandler, Handler oxHandler,  Handler bpHandler, EcgDataListener ecgListener) {
        this.context = context;
        serviceIntent = new Intent(context, OnBLEService.class);
        this.context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        IntentFilter intentFilter = new IntentFilter("BLE_STATUS_BROADCAST");
        intentFilter.addAction("BATTERY_ACTION");
        intentFilter.addAction("BS_MOUDEL_QUERY_ACTION");
        intentFilter.addAction("INTENT_DEVICE_VERSION_HARD");
        intentFilter.addAction("INTENT_DEVICE_VERSION_SOFE");
        intentFilter.addAction("INTENT_ECG_MOUDEL_QUERY");
        intentFilter.addAction("UPDATA_CON_INTERVAL_FAIL_ACTION");

        this.context.registerReceiver(statusReceiver, intentFilter);
        this.eventListener = eventListener;
        this.heartRateHandler = heartRateHandler;
        this.bpMeasureHandler = bpMeasureHandler;
        this.oxHandler = oxHandler;
        this.bpHandler = null;
        this.ecgDataListener = ecgListener;
    }

    /**
     * The device-list handler is stored and handed to the service by activityConnection once
     * connected; statusListener must already be set by then.
     */
    public void bindActivity(Activity activity, Handler deviceListHandler) {
        this.activity = activity;
        serviceIntent = new Intent(activity, OnBLEService.class);
        this.activity.bindService(serviceIntent, activityConnection, Context.BIND_AUTO_CREATE);
        this.deviceListHandler = deviceListHandler;
    }

    /**
     * Must follow connectToService, since it uses the stored context. A normal unbind does not
     * call onServiceDisconnected, so bleService stays set and the null setters below still reach
     * the modules, detaching every handler and the ECG callback.
     */
    public void disconnectService() {
        context.unregisterReceiver(statusReceiver);
        context.unbindService(serviceConnection);
        setHeartRateHandler(null);
        setBpMeasureHandler(null);
        setOxHandler(null);
        setBpHandler(null);
        setEcgDataListener(null);
        eventListener = null;
        heartRateHandler = null;
        bpMeasureHandler = null;
        oxHandler = null;
        bpHandler = null;
        ecgDataListener = null;
        context = null;

    }

    /**
     * Also clears statusListener, so setStatusListener must be called again before the next
     * bindActivity.
     */
    public void unbindActivity() {
        activity.unbindService(activityConnection);
        deviceListHandler = null;
        statusListener = null;
        activity = null;
    }

    public void setStatusListener(BleStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Writes straight to the service field, so bleService must be set; activityConnection calls it
     * on connect and disconnect.
     */
    public void setDeviceListHandler(Handler handler) {
        Log.d("HealthApi", "Device List Handler set");
        bleService.deviceListHandler = handler;
    }

    public void startHeartRateMonitor() {
        bleService.heartRateModule.start();
    }

    public void startBpMeasure() {
        bleService.bpMeasureModule.start();
    }

    public void startOxMeasure() {
        bleService.oxModule.start();
    }

    public void stopHeartRateMonitor() {
        bleService.heartRateModule.stop();
    }

    public void stopOxMeasure() {
        bleService.oxModule.stop();
    }

    public void startEcgMeasure() {
        bleService.ecgMeasure.start();
    }

    /**
     * Returns whatever the scanner's connect returns for the given address.
     */
    public boolean connectDevice(String macAddress) {
        return bleService.deviceScanner.connect(macAddress);
    }

    public void disconnectDevice() {
        bleService.deviceScanner.disconnect();
    }

    public void setDeviceScan(boolean enable) {
        bleService.deviceScanner.setScanEnabled(enable);
    }


    public void stopBpCapture() {
        bleService.bpModule.stop();
    }

    public void startMeasure(){
        bleService.measureModule.start();
    }

    /**
     * Asks the monitor for its battery level; the reply comes back as device event 102.
     */
    public void requestBatteryLevel() {
        new com.zendatro.whealthService.task.BatteryTask(bleService).requestBatteryLevel();
    }

    /**
     * Asks the monitor whether it has the ECG module; the reply comes back as device event 104.
     */
    public void queryEcgModule() {
        new com.zendatro.whealthService.task.EcgTask(bleService).sendEcgStatusQuery();
    }
}
