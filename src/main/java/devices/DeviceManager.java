/*
 * Drives Bluetooth health devices through one ElnofenClient and addresses them by type code: 0 is
 * the device measureBloodPressure connects, 1 the bracelet, 2 the pulse oximeter and 4 the
 * thermometer. The constructor registers six SDK listeners. Most of them only log, while the
 * thermometer, oximeter and type-0 result handlers pass readings on to callbacks stored by the
 * set...Listener methods. A measurement starts by connecting the device at its saved address, a
 * single shared progress dialog is shown meanwhile, and the stop methods disconnect and dismiss
 * it. The callback setters write to the shared instance, so getInstance must have run before them.
 */
package devices;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fennerio.admin.apps.devices.elnofen.pulsioximeter.PulsioximeterAddressStore;
import com.fennerio.admin.apps.devices.elnofen.pulsioximeter.PulsioximeterListener;
import com.fennerio.admin.apps.devices.elnofen.obrerex.ObrerexAddressStore;
import com.fennerio.admin.apps.devices.elnofen.obrerex.ObrerexCallback;
import com.fennerio.admin.apps.devices.elnofen.thermometer.ThermometerCallback;
import com.fennerio.admin.apps.devices.elnofen.thermometer.ThermometerPreferences;
import com.fennerio.manager.R;

import es.elnofen.sdk.DeviceScanResult;
import es.elnofen.sdk.ElnofenClient;
import es.elnofen.sdk.PulsioximeterReading;
import es.elnofen.sdk.ObrerexReading;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import bracelet.DailyRecord;
import bracelet.HistoryRecord;
import bracelet.SleepSummary;

import bluetooth.BluetoothHelper;
import listeners.BraceletListener;
import listeners.ConnectionListener;
import listeners.DeviceScanListener;
import listeners.HeartDeviceListener;
import listeners.OximeterListener;
import listeners.ThermometerListener;

import logging.AppLogger;

import app.text.StringHelper;

public class DeviceManager {
    final private BluetoothHelper bluetoothHelper;
    final private ThermometerPreferences thermometerDevice;
    final private PulsioximeterAddressStore oximeterDevice;
    final private ObrerexAddressStore obrerexDevice;
  /**
   * This is the SDK client despite the name; every connect, disconnect and connection check goes
   * through it.
   */
  final private ElnofenClient deviceManager;
    /**
     * Only getInstance sets this; calling the public constructor directly leaves it untouched.
     */
    static DeviceManager instance;
    /**
     * These stay null until the setters run; each result handler checks for null before
     * forwarding.
     */
    private ObrerexCallback obrerexCallback;
    private PulsioximeterListener oximeterCallback;
    private ThermometerCallback thermometerCallback;

  /**
   * The scan result map is keyed by device type code, and each entry holds the devices found of
   * that type.
   */
  private DeviceScanListener deviceScanListener = new DeviceScanListener() {
    @Override
    public void allDevicesDetected(ConcurrentHashMap<Integer, List<DeviceScanResult>> devices) {
      AppLogger.log("allDevicesDetected");
      for (Map.Entry<Integer, List<DeviceScanResult>> deviceEntry : devices.entrySet()) {
        // Only the first result of each type is logged, so an empty list for a type would throw
        // IndexOutOfBoundsException here.
        AppLogger.log("deviceEntry " + deviceEntry.getKey() + ". address: " + deviceEntry.getValue().get(0).getDeviceAddress());
        // Thermometer results (type 4) are picked out but not acted upon
        if (deviceEntry.getKey() != null) {
          if (deviceEntry.getKey() == 4) {
            List<DeviceScanResult> thermometers = deviceEntry.getValue();
          }
        }
      }
    }
  };
  /**
   * Connection events are only logged; callers get no notice of errors or status changes.
   */
  private ConnectionListener connectionListener = new ConnectionListener() {
    @Override
    public void deviceOnConnectionError(int deviceType, int errorCode) {
      AppLogger.log(MessageFormat.format("deviceOnConnectionError deviceType: {0} - errorCode: {1}", deviceType, errorCode));
      // Codes -9, -8 and -11 each get their own log message, and any other code gets a generic
      // one.
      if (errorCode == -9) {
        AppLogger.log("ERROR: Debe activar permisos localización");
      } else if (errorCode == -8) {
        AppLogger.log("ERROR: El bluetooth no está activado");
      } else if (errorCode == -11) {
        AppLogger.log("ERROR: La Ubicación está apagada");
      } else {
        AppLogger.log("ERROR: Desconocido");
      }
    }

    @Override
    public void deviceOnConnectionChanged(int deviceType, int status) {
      AppLogger.log(MessageFormat.format("deviceOnConnectionChanged deviceType: {0} - status: {1}", deviceType, status));
      // Statuses -1 to 2 get a named log line; any other value is logged only by the line above.
      if (status == -1) {
        AppLogger.log("STATUS_DISCONNECTED");
      } else if (status == 0) {
        AppLogger.log("STATUS_SCANNING");
      } else if (status == 1) {
        AppLogger.log("STATUS_CONNECTING");
      } else if (status == 2) {
        AppLogger.log("STATUS_CONNECTED");
      }
    }
  };
  /**
   * Every bracelet event is only logged and nothing is forwarded to a caller.
   */
  private BraceletListener braceletListener = new BraceletListener() {
    @Override
    public void braceletParameterSet(int i) {
      AppLogger.log(MessageFormat.format("braceletParameterSet: {0}", i));
    }

    @Override
    public void braceletBeepReceived() {
      AppLogger.log("braceletBeepReceived");
    }

    @Override
    public void braceletCurrentStepsReceived(DailyRecord dailyRecord) {
      // A new day/month/year hour:minute formatter is built on each call to format the timestamp,
      // which is then logged with the step count.
      AppLogger.log(MessageFormat.format("braceletCurrentStepsReceived: {0} - {1}",new SimpleDateFormat("dd/MM/yyyy HH:mm").format(dailyRecord.getTimestamp()),dailyRecord.getSteps()));
    }

    @Override
    public void braceletSyncHeartReceived(List<HistoryRecord> list) {
      AppLogger.log(MessageFormat.format("braceletSyncHeartReceived: {0}", list.toString()));
    }

    @Override
    public void braceletSyncSleepReceived(List<SleepSummary> list) {
      AppLogger.log(MessageFormat.format("braceletSyncSleepReceived: {0}", list.toString()));
    }

    @Override
    public void braceletInfoReceived(String s) {
      AppLogger.log(MessageFormat.format("braceletInfoReceived: {0}", s));
    }

    @Override
    public void braceletCurrentBattery(int i) {
      AppLogger.log(MessageFormat.format("braceletCurrentBattery: {0}", i));
    }

    @Override
    public void braceletSyncStepsReceived(List<DailyRecord> list) {
      AppLogger.log(MessageFormat.format("braceletSyncStepsReceived: {0}", list.toString()));
    }

    @Override
    public void braceletHeartDataReceived(int i) {
      AppLogger.log(MessageFormat.format("braceletHeartDataReceived: {0}", i));
    }

    @Override
    public void braceletActivityStarted() {
      AppLogger.log("braceletActivityStarted");
    }

    @Override
    public void braceletActivityStepsReceived(int i) {
      AppLogger.log(MessageFormat.format("braceletActivityStepsReceived: {0}", i));
    }

    @Override
    public void braceletActivityFinished() {
      AppLogger.log("braceletActivityFinished");
    }
  };
  private ThermometerListener thermometerEvents = new ThermometerListener() {
    @Override
    public void onThermometerDeviceError(int errorCode) {
      AppLogger.log(StringHelper.concatInt( "onThermometerDeviceError - ", errorCode));
    }

    @Override
    public void onThermometerCommandSuccess(int commandCode, int requestResult) {
      // Only the request result is logged; the command code is ignored.
      AppLogger.log(StringHelper.concatInt( "onThermometerCommandSuccess - ", requestResult));
    }

    @Override
    public void onThermometerDeviceResult(int thermometerMode, int temperatureUnit, double temperatureValue) {
      AppLogger.log(StringHelper.concatInt( "onThermometerDeviceResult - thermometerMode - ", thermometerMode));
      AppLogger.log("onThermometerDeviceResult - temperatureUnit - " + temperatureUnit);
      AppLogger.log("onThermometerDeviceResult - temperatureValue - " + temperatureValue);
      // Only the value reaches the callback. Mode and unit are logged but dropped, so the callback
      // gets the number in whatever unit the device reported.
      if (thermometerCallback != null) {
        thermometerCallback.onTemperature(temperatureValue);
      }
    }
  };
  private OximeterListener oximeterEvents = new OximeterListener() {
    @Override
    public void oximeterDeviceOnProgressMeasurement(int progress) {
      AppLogger.log(StringHelper.concatInt( "oximeterDeviceOnProgressMeasurement - ", progress));
    }

    @Override
    public void oximeterDeviceOnResult(PulsioximeterReading reading) {
      AppLogger.log("oximeterDeviceOnResult");
      // The whole reading object is handed over, unlike on the thermometer path.
      if (oximeterCallback != null) {
        oximeterCallback.onData(reading);
      }
    }
  };
  private HeartDeviceListener heartEvents = new HeartDeviceListener() {
    @Override
    public void heartDeviceOnBatteryResult(int battery) {
      AppLogger.log(StringHelper.concatInt( "heartDeviceOnBatteryResult - ", battery));
    }

    @Override
    public void heartDeviceOnProgressMeasurement(int progress) {
      AppLogger.log(StringHelper.concatInt( "heartDeviceOnProgressMeasurement - ", progress));
    }

    @Override
    public void heartDeviceOnResult(ObrerexReading reading) {
      AppLogger.log(StringHelper.newBuilder("heartDeviceOnResult - ").append(reading.getResultSummary()).toString());
      // The type-0 reading goes to the callback stored by setObrerexListener.
      if (obrerexCallback != null) {
        obrerexCallback.onData(reading);
      }
    }
  };
    /**
     * Creates the shared instance on the first call. Later calls return it and ignore ctx, so the
     * first caller's context is the one kept.
     */
    public static DeviceManager getInstance(Context ctx) {
        if (instance == null) instance = new DeviceManager(ctx);
        return instance;
    }

    public DeviceManager(Context ctx) {
        this.bluetoothHelper = new BluetoothHelper(ctx);
        this.thermometerDevice = new ThermometerPreferences(ctx);
        this.oximeterDevice = new PulsioximeterAddressStore(ctx);
        this.obrerexDevice = new ObrerexAddressStore(ctx);
        this.deviceManager = new ElnofenClient(ctx);
        // The listener fields are initialized before this constructor body runs, so none of the
        // six registered here is null.
        deviceManager.setConnectionListener(connectionListener);
        deviceManager.setScanListener(deviceScanListener);
        deviceManager.setBraceletListener(braceletListener);
        deviceManager.setThermometerDeviceListener(thermometerEvents);
        deviceManager.setOximeterDeviceListener(oximeterEvents);
        deviceManager.setHeartDeviceListener(heartEvents);
    }

    public void disconnectBracelet() {
        AppLogger.log("disconnectBracelet");
        deviceManager.disconnectDevice(1);
    }

    public void disconnectPulsioximeter() {
        AppLogger.log("disconnectPulsioximeter");
        deviceManager.disconnectDevice(2);
    }

    public void disconnectObrerex() {
        AppLogger.log("disconnectObrerex");
        deviceManager.disconnectDevice(0);
    }

    public void disconnectThermometer() {
        AppLogger.log("disconnectThermometer");
        deviceManager.disconnectDevice(4);
    }

    public void dismissProgressDialog() {
      try {
        // Any exception from dismissing is logged instead of thrown, and the field keeps its
        // reference to the dialog.
        if (progressDialog != null) progressDialog.dismiss();
      } catch (Exception e) {
        StringHelper.logExceptions(e, e );
      }
    }

    public void measureBloodPressure() {
        AppLogger.log("getBloodPressure");
        // Starting a measurement means connecting with the stored address. When the device is
        // already connected nothing is sent and only a log line is written, and results arrive
        // later through heartEvents.
        if (!deviceManager.isDeviceConnected(0)) {
            AppLogger.log("isDeviceConnected false");
            deviceManager.connectDevice(0, 20000, obrerexDevice.getAddress());
        } else {
            AppLogger.log("isDeviceConnected true");
        }
    }

    public void measureOxygen() {
        AppLogger.log("getO2");
        if (!deviceManager.isDeviceConnected(2)) {
            AppLogger.log("isDeviceConnected false");
            // This follows the same pattern as above, with device type 2, a value of 10000 instead
            // of 20000 and the oximeter's stored address; results arrive through oximeterEvents.
            deviceManager.connectDevice(2, 10000, oximeterDevice.getAddress());
        } else {
            AppLogger.log("isDeviceConnected true");
        }
    }

    public void measureTemperature() {
        AppLogger.log("getTemperature");
        // Unlike the other two methods, neither branch logs the connection state.
        if (!deviceManager.isDeviceConnected(4)) {
            deviceManager.connectDevice(4, 10000, thermometerDevice.getThermometerAddress());
        }
    }

    public PulsioximeterAddressStore getPulsioximeter() {
        return this.oximeterDevice;
    }

    public ThermometerPreferences getThermometer() {
        return this.thermometerDevice;
    }

    public ObrerexAddressStore getObrerex() {
        return this.obrerexDevice;
    }

    public boolean hasPulsioximeterAddress() {
        // TextUtils.isEmpty is true for both null and an empty string, so either one counts as no
        // saved address.
        return !TextUtils.isEmpty(this.oximeterDevice.getAddress());
    }

    public boolean hasObrerexAddress() {
        return !TextUtils.isEmpty(this.obrerexDevice.getAddress());
    }

    public boolean hasThermometerAddress() {
        return !TextUtils.isEmpty(this.thermometerDevice.getThermometerAddress());
    }

  /**
   * One dialog is shared by all three show methods and by dismissProgressDialog, so only one
   * measurement progress is tracked at a time.
   */
  private ProgressDialog progressDialog;

  // The callback setters store on the shared instance rather than on this object
  public void setPulsioximeterListener(
    PulsioximeterListener pulsioximeterCallback
  ) {
    // Writing through the static instance means a null instance throws NullPointerException. An
    // object built directly with the constructor never sees the callback in its own listeners.
    instance.oximeterCallback = pulsioximeterCallback;
  }

  public void setObrerexListener(
    ObrerexCallback obrerexCallback
  ) {
    instance.obrerexCallback = obrerexCallback;
  }

  public void setThermometerListener(
    ThermometerCallback thermometerCallback
  ) {
    instance.thermometerCallback = thermometerCallback;
  }

  public void showPulsioximeterProgress(android.content.Context context, View.OnClickListener buttonClickListener) {
    try {
      // When a dialog is already showing, this returns at once, so the new click listener is not
      // attached and the old dialog stays.
      if ((progressDialog != null) && progressDialog.isShowing()) return;
      progressDialog = new ProgressDialog(context);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setCancelable(false);
      // show comes before setContentView because showing creates the dialog and installs its own
      // layout, which would replace a custom layout set earlier.
      progressDialog.show();
      progressDialog.setTitle(context.getResources().getString(R.string.esperando_medicion));
      progressDialog.setContentView(R.layout.elnofen_oximeter_meassure_progress_view);
      // The cancel button is looked up only after the custom layout is in place. If the layout
      // lacks it, the resulting NullPointerException ends in the catch below with the dialog still
      // shown.
      progressDialog
        .findViewById(R.id.heathProgressCancelButton)
        .setOnClickListener(buttonClickListener);
    } catch (Exception e) {
      StringHelper.logExceptions(e, e );
    }
  }

  public void showThermometerProgress(android.content.Context context, View.OnClickListener buttonClickListener) {
    try {
      // This shares the dialog field with the other two show methods, so a dialog opened by any of
      // them blocks this one.
      if ((progressDialog != null) && progressDialog.isShowing()) return;
      progressDialog = new ProgressDialog(context);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setCancelable(false);
      progressDialog.show();
      progressDialog.setTitle(context.getResources().getString(R.string.esperando_medicion));
      progressDialog.setContentView(R.layout.elnofen_thermometer_meassure_progress_view);
      progressDialog
        .findViewById(R.id.heathProgressCancelButton)
        .setOnClickListener(buttonClickListener);
    } catch (Exception e) {
      StringHelper.logExceptions(e, e );
    }
  }

  /**
   * Same steps as the two methods above, differing only in the layout.
   */
  public void showObrerexProgress(android.content.Context context, View.OnClickListener buttonClickListener) {
    try {
      if ((progressDialog != null) && progressDialog.isShowing()) return;
      progressDialog = new ProgressDialog(context);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setCancelable(false);
      progressDialog.show();
      progressDialog.setTitle(context.getResources().getString(R.string.esperando_medicion));
      progressDialog.setContentView(R.layout.elnofen_obrerex_meassure_progress_view);
      progressDialog
        .findViewById(R.id.heathProgressCancelButton)
        .setOnClickListener(buttonClickListener);
    } catch (Exception e) {
      StringHelper.logExceptions(e, e );
    }
  }

  /**
   * Ends a thermometer measurement: the thermometer is let go and the progress closed.
   */
  public void stopThermometer() {
    // The disconnect goes first, and the dialog is dismissed whichever device it was opened for.
    disconnectThermometer();
    dismissProgressDialog();
  }

  /**
   * Ends a pulse oximeter or blood pressure measurement: both are let go and the progress closed.
   */
  public void stopMeasurement() {
    // Both devices are disconnected whichever one was measuring; disconnecting one that is not
    // connected is left to the SDK.
    disconnectPulsioximeter();
    disconnectObrerex();
    dismissProgressDialog();
  }
}
