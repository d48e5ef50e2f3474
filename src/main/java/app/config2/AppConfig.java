/*
 * Runs Bluetooth device sessions on Android: it gates every call on the configured partner id and
 * a ready definition file, scans for devices, connects to one and pulls its records, and reports
 * each outcome to caller callbacks as a LabeledEntry. Public calls set the int field state and
 * then start a chain of listener fields. Scan results lead to prepareConnection and startSetup,
 * the MeasureListener leads to notification setup and then string and bundle registration, and the
 * bundle step starts the data session whose listeners group records and finish. Each listener
 * reads state to choose a callback. setDeviceId and initBluetooth come first.
 */
package app.config2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDeviceInterface;
import ohqlistener.ScanCallback;
import ohqlistener.BluetoothStateListener;
import result.ResultCodes;
import broadcast.LocalBroadcast;
import callbacks.DataProgressCallback;
import callbacks.DataTransferCallback;
import callbacks.DeviceConnectCallback;
import callbacks.ScanCompleteListener;
import callbacks.ScanListener;
import callbacks.StatusCallback;
import app.config.DeviceListConfigDataModel;
import app.config.EquipmentInfo;
import app.config.LanguageInfo;
import app.config.UnitConfig;
import app.config.RegionalConfigDataModel;
import app.config.TerminalCustomConfigDataModel;
import app.config.UpdateInfoListModel;
import app.device.DeviceBase;
import app.device.AbstractDeviceListConfigDataModel;
import app.device.DeviceInfo;
import app.device.LabeledEntry;
import app.device2.BundleListener;
import app.device2.DeviceApi;
import app.device2.DeviceApiFactory;
import app.device2.ItemListener;
import app.device2.MeasureListener;
import app.device2.NotificationSetting;
import app.device2.ProgressListener;
import app.device2.RecordListener;
import app.device2.ResultListener;
import app.device2.SessionRequest;
import app.device2.SessionResult;
import app.device2.StringListener;
import app.equipment.config.DefinitionManager;
import app.equipment.config.DefinitionPaths;
import app.equipment.config.DeviceDataBuilder;
import app.equipment.config.DeviceGroupLookup;
import app.equipment.config.UserProfile;
import app.errors.ErrorMessages;
import logging.Log2;
import app.pairing.PairingOptions;
import app.data.DataRecord;
import app.result.ApiResult;
import app.text.StringHelper;
import app.util2.BaseStats;
import device.util.StringUtil;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParserException;

public class AppConfig implements BleManagerWrapper {
    /**
     * Set by the constructor and held statically, so the newest instance's context is the one used
     * by every instance, the background configuration task and the Bluetooth state broadcast.
     */
    public static Context appContext;
    /**
     * Full path of the definition file picked by startConfigUpgrade; the background task reads it
     * after it has been set.
     */
    public static String cachePath;
    /** Folder the definition paths of DefinitionPaths are relative to: the app's files folder. */
    public static String basePath = "";
    private static final String TAG = Log2.tagFor(AppConfig.class);
    /**
     * Static byte chunks written out in order when records are grouped; connect, transferData and
     * startDeviceScan each replace it with an empty list.
     */
    private static List<byte[]> pendingChunks = new ArrayList<>();
    /**
     * Map built by loadDeviceConfig and handed out by getDeviceConfig; it stays null until
     * loadDeviceConfig has run.
     */
    private HashMap<String, Object> deviceConfigMap;
    private ScanCompleteListener connectionListener;
    private DeviceConnectCallback profileCallback;
    private DataTransferCallback dataCallback;
    private ScanListener statusCallback;
    private StatusCallback progressCallback;
    private DataProgressCallback dataProgressCallback;
    /**
     * Operation in progress, read by every listener to decide which callback to notify: 0 device
     * scan, 1 connect, 2 data transfer, 4 stop scan, and -1 once an operation has completed or
     * failed. The listeners also handle the values 5 and 100.
     */
    private int state;
    /**
     * Protocol object for the device being talked to, created by prepareConnection through
     * createProtocol; fallbackScanner keeps one instance across transfers for equipment ids 67,
     * 670, 672 and 108 until the MeasureListener sees connection state 1.
     */
    private DeviceApi bleScanner;
    private DeviceApi fallbackScanner;
    /**
     * Obtained only in initBluetooth; the scan, connect and transfer calls read its Bluetooth
     * state directly, so initBluetooth has to succeed before any of them.
     */
    private OhqBleManager bleCentral;
    /**
     * When non-null, prepareConnection starts from the bundle cached for the equipment id instead
     * of building one from the definition store.
     */
    HashMap<Integer, Bundle> bundleCache;
    UpdateInfoListModel current;
    TerminalCustomConfigDataModel deviceInfo;
    PairingOptions deviceSettings;
    DeviceListConfigDataModel deviceConfig;
    RegionalConfigDataModel notifyList;
    public ArrayList<UnitConfig> notificationList;
    private AbstractDeviceListConfigDataModel deviceListConfig;
    List<HashMap<String, String>> userProfileList;
    DeviceGroupLookup userProfile;
    DefinitionManager configStore;
    private DeviceInfo currentDevice;
    private int deviceCategory;
    private EquipmentInfo deviceGroup;
    /**
     * Lower-cased local names already reported in the current discovery scan, used so each device
     * enters discoveredDevices once.
     */
    private ArrayList<String> localNames;
    private ArrayList<DeviceInfo> discoveredDevices;
    /**
     * One record list per progress callback of a data session, grouped by RecordGrouper when the
     * session finishes; transferData replaces it with an empty list.
     */
    private ArrayList<ArrayList<DataRecord>> measurementChunks;
    private ArrayList<EquipmentInfo> groupList;
    /**
     * totalBytes is summed from each user's data entry in startDataFetch; receivedBytes starts
     * equal to it and drops by one on each progress callback, so their difference counts the
     * callbacks received.
     */
    private int totalBytes = 0;
    private int receivedBytes = 0;
    /**
     * Copied from transferData's fullSession argument; when set, a finished data session reports
     * success right after grouping instead of first loading the record back.
     */
    private boolean forceAllTransfer = false;
    /**
     * Set from connect's preferredDeviceList; with it, bundleCallback ends a connect with the
     * parsed settings instead of starting a data session.
     */
    private boolean pairingMode = false;
    /**
     * Connection index handed to the definition store when building the device bundle: connect
     * sets 0 and transferData the caller's index, while the default bundle is always built first
     * with -1.
     */
    private int count = -1;
    /**
     * Used in place of DeviceGroupLookup.userHash when that is null, and in startSetup also when
     * it is empty, as the source of the hash sent to the device.
     */
    private String defaultUserHash = "defaultuser@mail.example";
    /**
     * Partner id set by setDeviceId; isAuthorized, startConfigUpgrade and filterDeviceList look it
     * up in the flag, override and default setting maps.
     */
    private String deviceId = "";

    /**
     * Receives connection-state changes after startSetup. It forwards a mapped status to
     * progressCallback, reports failures to the connect or transfer callback, and when type 2
     * reports connection state 3 it moves on to notification setup or string registration.
     */
    final MeasureListener connectCallback = new MeasureListener() {
        @Override
        public void onMeasure(int type, int connectionState, int reason, ApiResult result) {
            // Connection states other than 2, 3 or 4 are reported as 5; e.g. state 1 gives 5,
            // after which progressCallback is dropped, so a listener hears one final status.
            Integer status = 5;
            // For these four equipment ids the reused protocol instance is discarded on connection
            // state 1, so the next transferData creates a new one through prepareConnection.
            if (connectionState == 1 && (AppConfig.this.deviceCategory == 67 || AppConfig.this.deviceCategory == 670 || AppConfig.this.deviceCategory == 672 || AppConfig.this.deviceCategory == 108)) {
                AppConfig.this.fallbackScanner = null;
            }
            if (AppConfig.this.progressCallback != null) {
                if (connectionState == 2) {
                    status = 2;
                } else if (connectionState == 3) {
                    status = 3;
                } else if (connectionState == 4) {
                    status = 4;
                }
                AppConfig.this.progressCallback.onStatusChanged(status);
                if (status.intValue() == 5) {
                    AppConfig.this.progressCallback = null;
                }
            }

            // A non-zero result ends the operation with error 104 and the library's detail code:
            // in state 1 or 100 it goes to profileCallback, or to dataCallback when no profile
            // callback is set, and in state 2 to dataCallback.
            if (!result.isZero()) {
                ErrorMessages.detailNumberFromDetailInfo2(StringUtil.toPaddedHex(result.getValue(), 16));
                LabeledEntry error = AppConfig.this.buildErrorResult(104, result.getValue());
                if (AppConfig.this.state == 1 || AppConfig.this.state == 100) {
                    if (AppConfig.this.profileCallback != null) {
                        AppConfig.this.profileCallback.onConnectComplete(null, error);
                    } else if (AppConfig.this.dataCallback != null) {
                        AppConfig.this.dataCallback.onDataTransferComplete(null, error);
                    }
                } else if (AppConfig.this.state == 2) {
                    AppConfig.this.dataCallback.onDataTransferComplete(null, error);
                }
                AppConfig.this.state = -1;
            } else if (type == 2 && connectionState == 3) {
                // In state 100 the connection alone completes the call with a success entry;
                // otherwise a ready protocol goes through startNotificationSetup, whose listener
                // calls restartDiscovery afterwards, and one that is not ready calls
                // restartDiscovery at once.
                if (AppConfig.this.state == 100) {
                    LabeledEntry success = new LabeledEntry(0, null);
                    if (AppConfig.this.profileCallback != null) {
                        AppConfig.this.profileCallback.onConnectComplete(AppConfig.this.currentDevice, success);
                    } else if (AppConfig.this.dataCallback != null) {
                        AppConfig.this.dataCallback.onDataTransferComplete(AppConfig.this.currentDevice, success);
                    }
                } else if (AppConfig.this.bleScanner.isReady()) {
                    AppConfig.this.startNotificationSetup();
                } else {
                    restartDiscovery(AppConfig.this);
                }
            } else if (type == 4 && connectionState == 1) {
                // Type 4 with connection state 1 ends the connect or transfer with the category of
                // error 104, which is 4, and no message, then resets state to -1.
                if (AppConfig.this.state == 1 || AppConfig.this.state == 100) {
                    AppConfig.this.profileCallback.onConnectComplete(null, new LabeledEntry(mapErrorCategory(104), null));
                } else if (AppConfig.this.state == 2) {
                    AppConfig.this.dataCallback.onDataTransferComplete(null, new LabeledEntry(mapErrorCategory(104), null));
                } else if (AppConfig.this.state == 5) {
                    throw new NullPointerException();
                }
                AppConfig.this.state = -1;
            }
        }
    };

    /**
     * Listener handed to setUsers by startNotificationSetup; on success it continues with
     * restartDiscovery, the same step a protocol that was not ready takes directly.
     */
    final ResultListener notifyCallback = new ResultListener() {
        @Override
        public void onResult(ApiResult result) {
            if (!result.isZero()) {
                ErrorMessages.detailNumberFromDetailInfo2(StringUtil.toPaddedHex(result.getValue(), 16));
                LabeledEntry error = AppConfig.this.buildErrorResult(104, result.getValue());
                if (AppConfig.this.state == 1) {
                    AppConfig.this.profileCallback.onConnectComplete(null, error);
                } else if (AppConfig.this.state == 2 || AppConfig.this.state == 100) {
                    AppConfig.this.dataCallback.onDataTransferComplete(null, error);
                } else if (AppConfig.this.state == 5) {
                    throw new NullPointerException();
                }
                AppConfig.this.state = -1;
            } else {
                restartDiscovery(AppConfig.this);
            }
        }
    };

    /**
     * Listener registered by restartDiscovery. On success it stores the received string on
     * currentDevice, fills the model name and series from the profile entry matching the local
     * name, then registers bundleCallback for the next step.
     */
    final StringListener stringCallback = new StringListener() {
        @Override
        public void onString(String value, ApiResult result) {
            if (!result.isZero()) {
                ErrorMessages.detailNumberFromDetailInfo2(StringUtil.toPaddedHex(result.getValue(), 16));
                LabeledEntry error = AppConfig.this.buildErrorResult(104, result.getValue());
                if (AppConfig.this.state == 1) {
                    AppConfig.this.profileCallback.onConnectComplete(null, error);
                } else if (AppConfig.this.state == 2 || AppConfig.this.state == 100) {
                    AppConfig.this.dataCallback.onDataTransferComplete(null, error);
                } else if (AppConfig.this.state == 5) {
                    throw new NullPointerException();
                }
                AppConfig.this.state = -1;
            } else {
                AppConfig.this.currentDevice.setErrorMessage(value);
                String localName = AppConfig.this.currentDevice.getLocalName();
                if (localName != null) {
                    // An empty map means no profile entry matches the local name, and the device
                    // keeps the name and address it already had.
                    HashMap<String, String> groupMap = StringUtil.findDeviceGroupMap(localName, AppConfig.this.userProfileList);
                    if (groupMap.size() > 0) {
                        String modelName = groupMap.get("modelName");
                        String modelSeries = groupMap.get("modelSeries");
                        AppConfig.this.currentDevice.setDeviceName(modelName);
                        AppConfig.this.currentDevice.setDeviceAddress(modelSeries);
                    }
                }

                // Registering the bundle listener hands control to bundleCallback; a failure here
                // is reported the same way as a failed string result.
                BaseStats status = AppConfig.this.bleScanner.registerBundleListener(AppConfig.this.bundleCallback);
                if (!status.isZero()) {
                    ErrorMessages.detailNumberFromDetailInfo2(StringUtil.toPaddedHex(status.getValue(), 16));
                    LabeledEntry error = AppConfig.this.buildErrorResult(104, status.getValue());
                    if (AppConfig.this.state == 1) {
                        AppConfig.this.profileCallback.onConnectComplete(null, error);
                    } else if (AppConfig.this.state == 2 || AppConfig.this.state == 100) {
                        AppConfig.this.dataCallback.onDataTransferComplete(null, error);
                    } else if (AppConfig.this.state == 5) {
                        throw new NullPointerException();
                    }
                    AppConfig.this.state = -1;
                }
            }
        }
    };

    /**
     * Last setup step before data. A connect started with pairingMode ends here with the device's
     * parsed settings; every other case hands the bundle to startDataFetch for the user ids
     * already set on currentDevice.
     */
    final BundleListener bundleCallback = new BundleListener() {
        @Override
        public void onBundle(Bundle bundle, ApiResult result) {
            if (!result.isZero()) {
                ErrorMessages.detailNumberFromDetailInfo2(StringUtil.toPaddedHex(result.getValue(), 16));
                LabeledEntry error = AppConfig.this.buildErrorResult(104, result.getValue());
                if (AppConfig.this.state == 1) {
                    AppConfig.this.profileCallback.onConnectComplete(null, error);
                } else if (AppConfig.this.state == 2 || AppConfig.this.state == 100) {
                    AppConfig.this.dataCallback.onDataTransferComplete(null, error);
                } else if (AppConfig.this.state == 5) {
                    throw new NullPointerException();
                }
                AppConfig.this.state = -1;
            } else {
                if (AppConfig.this.state == 1 && AppConfig.this.pairingMode) {
                    // parseSettings is called with true on this pairing path and with false in
                    // resultCallback after a data session.
                    AppConfig.this.currentDevice.setUserSettings(AppConfig.this.userProfileList);
                    AppConfig.this.currentDevice.parseSettings(bundle, true);
                    LabeledEntry success = new LabeledEntry(0, null);
                    AppConfig.this.profileCallback.onConnectComplete(AppConfig.this.currentDevice, success);
                    return;
                }
                AppConfig.this.startDataFetch(bundle, AppConfig.this.currentDevice.getUserIds());
            }
        }
    };

    /**
     * Progress listener of the session started in startDataFetch. It acts only in transfer states
     * 2 and 100, turning each bundle into timed records appended to measurementChunks and
     * reporting progress when a progress listener is set.
     */
    final ProgressListener fetchCallback = new ProgressListener() {
        @Override
        public void onProgress(Bundle bundle, ApiResult result) {
            if (!result.isZero()) {
                ErrorMessages.detailNumberFromDetailInfo2(StringUtil.toPaddedHex(result.getValue(), 16));
                LabeledEntry error = AppConfig.this.buildErrorResult(104, result.getValue());
                if (AppConfig.this.state == 1) {
                    AppConfig.this.profileCallback.onConnectComplete(null, error);
                } else if (AppConfig.this.state == 2 || AppConfig.this.state == 100) {
                    AppConfig.this.dataCallback.onDataTransferComplete(null, error);
                } else if (AppConfig.this.state == 5) {
                    throw new NullPointerException();
                }
            } else if (AppConfig.this.state == 2 || AppConfig.this.state == 100) {
                Log2.debug(TAG, "Vital Data - " + bundle);
                // The definition store is created here if no earlier step has created it.
                if (AppConfig.this.configStore == null) {
                    AppConfig.this.configStore = new DefinitionManager(appContext);
                }
                // The device's time zone id is added to the bundle before conversion, so
                // collectTimedRecords receives it along with the measurement values.
                bundle.putString("timezone", Calendar.getInstance().getTimeZone().getID());
                ArrayList<DataRecord> records = AppConfig.this.configStore.collectTimedRecords(AppConfig.this.deviceCategory, bundle);
                AppConfig.this.measurementChunks.add(records);
                Objects.requireNonNull(AppConfig.this.currentDevice);
                if (AppConfig.this.dataProgressCallback != null) {
                    // With totalBytes 8, the first call lowers receivedBytes from 8 to 7 and
                    // reports (8 - 7) / 8 = 0.125, the second reports 0.25, and the eighth 1.0.
                    AppConfig.this.receivedBytes -= 1;
                    float progress = (float) (AppConfig.this.totalBytes - AppConfig.this.receivedBytes) / AppConfig.this.totalBytes;
                    AppConfig.this.dataProgressCallback.onProgress(progress, AppConfig.this.totalBytes, AppConfig.this.receivedBytes);
                }
            }
        }
    };

    /**
     * Record listener of the data session; the int it returns goes back to the caller of onRecord,
     * 4 when a successful result arrives without a bundle and 0 otherwise. When finished is true
     * it builds the settings bundle and then, by state, groups the records, loads the record back
     * or completes; when false it reports success at once.
     */
    final RecordListener resultCallback = new RecordListener() {
        @Override
        public int onRecord(Bundle bundle, SessionRequest sessionRequest, boolean finished, ApiResult result) {
            boolean success = result.isZero();
            // The category of error 104, which mapErrorCategory gives as 4, is what the caller
            // receives when the bundle is missing.
            int errorCode = mapErrorCategory(104);
            if (!success) {
                ErrorMessages.detailNumberFromDetailInfo2(StringUtil.toPaddedHex(result.getValue(), 16));
                LabeledEntry error = AppConfig.this.buildErrorResult(104, result.getValue());
                if (AppConfig.this.state == 1) {
                    AppConfig.this.profileCallback.onConnectComplete(null, error);
                } else if (AppConfig.this.state == 2 || AppConfig.this.state == 100) {
                    AppConfig.this.dataCallback.onDataTransferComplete(null, error);
                } else if (AppConfig.this.state == 5) {
                    throw new NullPointerException();
                }
                AppConfig.this.state = -1;
            } else {
                if (bundle == null) {
                    if (AppConfig.this.state == 1) {
                        AppConfig.this.profileCallback.onConnectComplete(null, new LabeledEntry(errorCode, null));
                    } else if (AppConfig.this.state == 2 || AppConfig.this.state == 100) {
                        AppConfig.this.dataCallback.onDataTransferComplete(null, new LabeledEntry(errorCode, null));
                    } else if (AppConfig.this.state == 5) {
                        throw new NullPointerException();
                    }
                    return 4;
                }
                if (finished) {
                    // The hash falls back to the default only when the configured one is null; an
                    // empty configured hash is passed on as it is, unlike in startSetup.
                    String hash = AppConfig.this.defaultUserHash;
                    if (DeviceGroupLookup.userHash != null) {
                        hash = DeviceGroupLookup.userHash;
                    }
                    UserProfile profile = new UserProfile();
                    profile.setUserHash(hash);
                    profile.setCategoryId(AppConfig.this.deviceGroup.getCategoryId2());
                    profile.setInternalCategoryId(AppConfig.this.deviceGroup.getInternalClassfiedId2());
                    profile.setType(AppConfig.this.deviceGroup.getType2());
                    profile.setLocalName(AppConfig.this.currentDevice.getLocalName());
                    profile.setUuid(AppConfig.this.currentDevice.getUuid());
                    DeviceDataBuilder dataBuilder = new DeviceDataBuilder();
                    // Only state 5 passes the group lookup held in userProfile to the builder;
                    // every other state passes null.
                    if (AppConfig.this.state == 5) {
                        dataBuilder.buildSettingsBundle(bundle, profile, AppConfig.this.userProfile, AppConfig.this.bleScanner, AppConfig.this.userProfileList, AppConfig.this.currentDevice.getUserIds());
                    } else {
                        dataBuilder.buildSettingsBundle(bundle, profile, null, AppConfig.this.bleScanner, AppConfig.this.userProfileList, AppConfig.this.currentDevice.getUserIds());
                    }
                }
                AppConfig.this.currentDevice.setUserSettings(AppConfig.this.userProfileList);
                AppConfig.this.currentDevice.parseSettings(bundle, false);
                if (finished) {
                    int mode = AppConfig.this.state;
                    if (mode == 2) {
                        // With forceAllTransfer the transfer ends here with success and the
                        // grouped records set on the device, without loading a record back; state
                        // is left as it was.
                        if (AppConfig.this.forceAllTransfer) {
                            int category = StringUtil.getCategory(AppConfig.this.currentDevice.getLocalName(), AppConfig.this.userProfileList);
                            RecordGrouper recordGroup = new RecordGrouper(AppConfig.this.measurementChunks, AppConfig.this.notificationList, category);
                            AppConfig.this.currentDevice.setListener(recordGroup.buildResult());
                            if (AppConfig.this.measurementChunks.size() > 0 && AppConfig.this.deviceGroup.getCategoryId2().intValue() == 0) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                for (byte[] chunk : AppConfig.pendingChunks) {
                                    stream.write(chunk, 0, chunk.length);
                                }
                                stream.toByteArray();
                            }
                            LabeledEntry userResult = new LabeledEntry(0, null);
                            AppConfig.this.dataCallback.onDataTransferComplete(AppConfig.this.currentDevice, userResult);
                            return 0;
                        }
                        // Without forceAllTransfer the record is first loaded back into the
                        // protocol with a timestamp of now and the third argument true; only if
                        // that succeeds are the records grouped, and this branch then returns
                        // without calling dataCallback.
                        SessionRequest request = new SessionRequest();
                        request.setTimestamp(Calendar.getInstance());
                        request.setEnabled(false);
                        if (!AppConfig.this.bleScanner.loadRecord(bundle, request, true).isZero()) {
                            AppConfig.this.dataCallback.onDataTransferComplete(null, AppConfig.this.buildErrorResult(104, result.getValue()));
                            AppConfig.this.state = -1;
                            return 0;
                        }
                        int category = StringUtil.getCategory(AppConfig.this.currentDevice.getLocalName(), AppConfig.this.userProfileList);
                        RecordGrouper recordGroup = new RecordGrouper(AppConfig.this.measurementChunks, AppConfig.this.notificationList, category);
                        AppConfig.this.currentDevice.setListener(recordGroup.buildResult());
                        if (AppConfig.this.measurementChunks.size() > 0 && AppConfig.this.deviceGroup.getCategoryId2().intValue() == 0) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            for (byte[] chunk : AppConfig.pendingChunks) {
                                stream.write(chunk, 0, chunk.length);
                            }
                            stream.toByteArray();
                        }
                        return 0;
                    } else if (mode == 100) {
                        int category = StringUtil.getCategory(AppConfig.this.currentDevice.getLocalName(), AppConfig.this.userProfileList);
                        RecordGrouper recordGroup = new RecordGrouper(AppConfig.this.measurementChunks, AppConfig.this.notificationList, category);
                        AppConfig.this.currentDevice.setListener(recordGroup.buildResult());
                        if (AppConfig.this.measurementChunks.size() > 0 && AppConfig.this.deviceGroup.getCategoryId2().intValue() == 0) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            for (byte[] chunk : AppConfig.pendingChunks) {
                                stream.write(chunk, 0, chunk.length);
                            }
                            stream.toByteArray();
                        }
                        LabeledEntry userResult = new LabeledEntry(0, null);
                        AppConfig.this.dataCallback.onDataTransferComplete(AppConfig.this.currentDevice, userResult);
                        return 0;
                    } else if (mode == 1 || mode == 5) {
                        SessionRequest request = new SessionRequest();
                        request.setTimestamp(Calendar.getInstance());
                        request.setEnabled(false);
                        if (!AppConfig.this.bleScanner.loadRecord(bundle, request, false).isZero()) {
                            if (AppConfig.this.state == 5) {
                                AppConfig.this.buildErrorResult(104, result.getValue());
                                throw new NullPointerException();
                            }
                            AppConfig.this.profileCallback.onConnectComplete(null, AppConfig.this.buildErrorResult(104, result.getValue()));
                            AppConfig.this.state = -1;
                        }
                    } else {
                        return 0;
                    }
                } else {
                    // A call with finished false completes a transfer (state 2 or 100) or a
                    // connect (state 1) with success and currentDevice and resets state; other
                    // states just return 0.
                    int mode = AppConfig.this.state;
                    if (mode == 2 || mode == 100) {
                        LabeledEntry userResult = new LabeledEntry(0, null);
                        AppConfig.this.dataCallback.onDataTransferComplete(AppConfig.this.currentDevice, userResult);
                        AppConfig.this.state = -1;
                        return 0;
                    }
                    if (mode != 1 && mode != 5) {
                        return 0;
                    }
                    LabeledEntry userResult = new LabeledEntry(0, null);
                    if (AppConfig.this.state == 5) {
                        throw new NullPointerException();
                    }
                    AppConfig.this.profileCallback.onConnectComplete(AppConfig.this.currentDevice, userResult);
                    AppConfig.this.state = -1;
                    // The data progress listener is cleared once a connect has completed.
                    if (AppConfig.this.dataProgressCallback != null) {
                        AppConfig.this.dataProgressCallback = null;
                    }
                }
            }
            return 0;
        }
    };

    /**
     * Item listener passed to every startMeasurement call; it does nothing with the results it
     * receives.
     */
    final ItemListener resultItemCallback = new ItemListener() {
        @Override
        public void onItem(SessionResult result) {
        }
    };

    /**
     * Scan callback for every startScan call, branching on state: 0 builds the discovered-device
     * list, 4 reports the outcome of stopping, 2 and 5 wait for the advertisement of currentDevice
     * and then connect to it, and any other state is ignored.
     */
    final ScanCallback deviceCallback = new ScanCallback() {
        @Override
        public void onScanResult(OhqDeviceInterface device, int rssi, Bundle advertisement, BaseStats result) {
            int mode = AppConfig.this.state;
            if (mode != 0) {
                if (mode != 2) {
                    if (mode == 4) {
                        long code = result.getValue();
                        // ResultCodes.SCAN_STOPPED counts as a normal stop and is reported as
                        // success; any other code becomes error 107, which gives message id 4001
                        // and category 4.
                        if (ResultCodes.SCAN_STOPPED == code) {
                            LabeledEntry success = new LabeledEntry(0, null);
                            AppConfig.this.statusCallback.onScanStopped(success);
                        } else {
                            ErrorMessages.detailNumberFromDetailInfo2(StringUtil.toPaddedHex(code, 16));
                            AppConfig.this.statusCallback.onScanStopped(AppConfig.this.buildErrorResult(107, code));
                        }
                        AppConfig.this.state = -1;
                        return;
                    }
                    if (mode != 5) {
                        return;
                    }
                }
                long code = result.getValue();
                if (result.isZero()) {
                    if (device == null || advertisement == null) {
                        return;
                    }
                    String localName = advertisement.get("localName").toString();
                    // The local name is compared without regard to case, and the scan is stopped
                    // at the first match so that a single connection starts from it.
                    if (localName != null && localName.equalsIgnoreCase(AppConfig.this.currentDevice.getLocalName())) {
                        if (AppConfig.this.bleCentral != null) {
                            AppConfig.this.bleCentral.stopScan(AppConfig.this.deviceCallback);
                        }
                        String uuid = advertisement.get("uuid").toString();
                        HashMap<String, String> groupMap = StringUtil.findDeviceGroupMap(localName, AppConfig.this.userProfileList);
                        String modelSeries;
                        String modelName;
                        if (groupMap.size() > 0) {
                            modelName = groupMap.get("modelName");
                            modelSeries = groupMap.get("modelSeries");
                        } else {
                            modelName = "";
                            modelSeries = "";
                        }
                        DeviceInfo foundDevice = new DeviceInfo(localName, uuid, device, rssi, result, advertisement, modelName, modelSeries);
                        // The new DeviceInfo carries fresh scan data but no user ids, so the ids
                        // set by transferData are copied over before the old object is replaced.
                        ArrayList<Integer> userIds = AppConfig.this.currentDevice.getUserIds();
                        AppConfig.this.currentDevice = foundDevice;
                        AppConfig.this.currentDevice.setUserIds(userIds);
                        // prepareConnection sets state to -1 when it has already reported a
                        // failure, which is why setup is skipped in that case.
                        AppConfig.this.prepareConnection(device, advertisement);
                        if (AppConfig.this.state == -1) {
                            return;
                        }
                        AppConfig.this.startSetup(0, AppConfig.this.connectCallback, AppConfig.this.resultItemCallback);
                    }
                } else if (ResultCodes.SCAN_STOPPED != code) {
                    // Codes other than a normal stop end the transfer with error 107 and reset
                    // state.
                    ErrorMessages.detailNumberFromDetailInfo2(StringUtil.toPaddedHex(code, 16));
                    if (AppConfig.this.state == 5) {
                        AppConfig.this.buildErrorResult(107, code);
                        throw new NullPointerException();
                    }
                    AppConfig.this.dataCallback.onDataTransferComplete(null, AppConfig.this.buildErrorResult(107, code));
                    AppConfig.this.state = -1;
                }
            } else {
                long code = result.getValue();
                if (result.isZero()) {
                    if (device == null || advertisement == null) {
                        return;
                    }
                    String localName = advertisement.get("localName").toString();
                    // Each local name is added once per scan, compared lower-cased, yet the
                    // listener gets the whole list on every successful result. E.g. results for A,
                    // a and B call onScanComplete three times with [A], [A] and [A, B].
                    if (!AppConfig.this.localNames.contains(localName.toLowerCase())) {
                        String uuid = advertisement.get("uuid").toString();
                        HashMap<String, String> groupMap = StringUtil.findDeviceGroupMap(localName, AppConfig.this.userProfileList);
                        String modelSeries;
                        String modelName;
                        if (groupMap.size() > 0) {
                            modelName = groupMap.get("modelName");
                            modelSeries = groupMap.get("modelSeries");
                        } else {
                            modelName = "";
                            modelSeries = "";
                        }
                        DeviceInfo foundDevice = new DeviceInfo(localName, uuid, device, rssi, result, advertisement, modelName, modelSeries);
                        AppConfig.this.discoveredDevices.add(foundDevice);
                        AppConfig.this.localNames.add(advertisement.get("localName").toString().toLowerCase());
                    }
                    AppConfig.this.connectionListener.onScanComplete(AppConfig.this.discoveredDevices, new LabeledEntry(0, null));
                } else if (ResultCodes.SCAN_STOPPED != code) {
                    ErrorMessages.detailNumberFromDetailInfo2(StringUtil.toPaddedHex(code, 16));
                    AppConfig.this.connectionListener.onScanComplete(null, AppConfig.this.buildErrorResult(107, code));
                    AppConfig.this.state = -1;
                }
            }
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ErrorMessages bleHelper;

    static {
        new ArrayList<>();
    }

    /**
     * Only stores the context, its files path and an ErrorMessages helper; setDeviceId and
     * initBluetooth are still needed before any device call.
     */
    public AppConfig(Context context) {
        appContext = context;
        basePath = context.getFilesDir().getPath();
        bleHelper = new ErrorMessages(appContext);
    }

    /**
     * Returns the entries of deviceList whose id matches, ignoring case, one of the ids listed for
     * deviceName in the flag, override and default settings, in that map order. Per listed id only
     * the first matching entry is taken, and an id listed in several maps is added once per map;
     * an unlisted deviceName gives an empty list. E.g. flag ids [b, a] over the list [a, b] give
     * [b, a].
     */
    private List<HashMap<String, String>> filterDeviceList(List<HashMap<String, String>> deviceList, String deviceName) {
        HashMap<String, Object> mappings = DefinitionManager.getFlagSettings();
        List<HashMap<String, String>> filteredList = new ArrayList<HashMap<String, String>>();
        if (mappings.get(deviceName) != null) {
            for (String deviceId : (String[]) mappings.get(deviceName)) {
                for (HashMap<String, String> device : deviceList) {
                    if (device.get("id").equalsIgnoreCase(deviceId)) {
                        filteredList.add(device);
                        break;
                    }
                }
            }
        }
        mappings = DefinitionManager.getOverrideSettings();
        if (mappings.get(deviceName) != null) {
            for (String deviceId : (String[]) mappings.get(deviceName)) {
                for (HashMap<String, String> device : deviceList) {
                    if (device.get("id").equalsIgnoreCase(deviceId)) {
                        filteredList.add(device);
                        break;
                    }
                }
            }
        }
        mappings = DefinitionManager.getDefaultSettings();
        if (mappings.get(deviceName) != null) {
            for (String deviceId : (String[]) mappings.get(deviceName)) {
                for (HashMap<String, String> device : deviceList) {
                    if (device.get("id").equalsIgnoreCase(deviceId)) {
                        filteredList.add(device);
                        break;
                    }
                }
            }
        }
        return filteredList;
    }

    /**
     * Starts the measurement handshake on bleScanner with the MD5 digest of the user hash and the
     * equipment group's connect timeout; later steps arrive through measureCallback. A failed
     * start is reported to the callback of the current state, with currentDevice, and ends the
     * operation.
     */
    private void startSetup(final int scanTag, final MeasureListener measureCallback, final ItemListener itemCallback) {
        // the configured user hash is preferred; the default one is used when it is missing or empty
        byte[] deviceHash;
        if (DeviceGroupLookup.userHash != null) {
            if (DeviceGroupLookup.userHash.length() > 0) {
                deviceHash = StringUtil.md5(DeviceGroupLookup.userHash);
            } else {
                deviceHash = StringUtil.md5(defaultUserHash);
            }
        } else {
            deviceHash = StringUtil.md5(defaultUserHash);
        }

        // deviceGroup must already have been chosen by selectDeviceGroup or startDeviceScan, since
        // the timeout comes from it.
        int timeout = deviceGroup.getDeviceConnectTimeout2();
        BaseStats status = bleScanner.startMeasurement(scanTag, deviceHash, timeout,
                measureCallback, itemCallback);
        if (!status.isZero()) {
            if (state == 1 || state == 100) {
                profileCallback.onConnectComplete(currentDevice, buildErrorResult(104, status.getValue()));
            } else if (state == 2) {
                dataCallback.onDataTransferComplete(currentDevice, buildErrorResult(104, status.getValue()));
            } else if (state == 5) {
                buildErrorResult(104, status.getValue());
                throw new NullPointerException();
            }
            state = -1;
        }
    }

    /**
     * Maps the equipment group's standard to a factory id: standard 1 gives 0, 2 gives 1, 3 gives
     * 2 and any other value gives 0. E.g. standard 3 passes both inner tests and keeps the initial
     * 2.
     */
    private DeviceApi createProtocol(OhqDeviceInterface device) {
        int standard = deviceGroup.getStandard2();
        int id = 2;
        if (1 != standard) {
            if (2 == standard) {
                id = 1;
            } else if (3 != standard) {
                id = 0;
            }
        } else {
            id = 0;
        }
        return DeviceApiFactory.create(id, device);
    }

    /**
     * Turns an internal error type and a library detail code into a LabeledEntry: the switch picks
     * the message id for ErrorMessages.getMessage, mapErrorCategory supplies the numeric category,
     * and a non-zero detail code is turned into 16 hex digits and looked up as the entry's
     * message. Unlisted types use message id 2001. E.g. type 104 gives message id 4009 and
     * category 4; type 600 gives 4004 and category 1.
     */
    private LabeledEntry buildErrorResult(int errorType, long errorCode) {
        int detailId;
        switch (errorType) {
            case 3:
                detailId = 3004;
                break;
            case 4:
                detailId = 3002;
                break;
            case 8:
                detailId = 1003;
                break;
            case 9:
                detailId = 1004;
                break;
            case 100:
                detailId = 4007;
                break;
            case 101:
                detailId = 4006;
                break;
            case 102:
                detailId = 4008;
                break;
            case 103:
                detailId = 4014;
                break;
            case 104:
                detailId = 4009;
                break;
            case 105:
                detailId = 4017;
                break;
            case 106:
                detailId = 4013;
                break;
            case 107:
                detailId = 4001;
                break;
            case 108:
                detailId = 4018;
                break;
            case 109:
                detailId = 6106;
                break;
            case 200:
                detailId = 5012;
                break;
            case 201:
                detailId = 5019;
                break;
            case 203:
                detailId = 5017;
                break;
            case 204:
                detailId = 5028;
                break;
            case 205:
                detailId = 5021;
                break;
            case 206:
                detailId = 5009;
                break;
            case 210:
                detailId = 1009;
                break;
            case 212:
                detailId = 5020;
                break;
            case 213:
                detailId = 5027;
                break;
            case 214:
                detailId = 5015;
                break;
            case 215:
                detailId = 5016;
                break;
            case 216:
                detailId = 5001;
                break;
            case 217:
                detailId = 5002;
                break;
            case 218:
                detailId = 5022;
                break;
            case 219:
                detailId = 5029;
                break;
            case 299:
                detailId = 5020;
                break;
            case 400:
                detailId = 1005;
                break;
            case 401:
                detailId = 1010;
                break;
            case 402:
                detailId = 1006;
                break;
            case 403:
                detailId = 1007;
                break;
            case 404:
                detailId = 1008;
                break;
            case 405:
                detailId = 1009;
                break;
            case 406:
                detailId = 1012;
                break;
            case 600:
                detailId = 4004;
                break;
            case 601:
                detailId = 4020;
                break;
            case 602:
                detailId = 1001;
                break;
            case 700:
                detailId = 2002;
                break;
            case 701:
                detailId = 2003;
                break;
            case 702:
                detailId = 2010;
                break;
            default:
                detailId = 2001;
                break;
        }
        int category = mapErrorCategory(errorType);
        // A zero detail code skips the lookup and leaves the message empty.
        String errorMessage = errorCode != 0L
                ? ErrorMessages.detailNumberFromDetailInfo2(StringUtil.toPaddedHex(errorCode, 16))
                : "";
        String message = ErrorMessages.getMessage(detailId);
        LabeledEntry result = new LabeledEntry(category, errorMessage);
        result.setLabel(message);
        return result;
    }

    /**
     * Registers stringCallback on the protocol, the step after a completed connection or
     * notification setup; a failed registration is reported for state 1 or 2 and ends the
     * operation.
     */
    static void restartDiscovery(AppConfig app) {
        BaseStats status = app.bleScanner.registerStringListener(app.stringCallback);
        if (!status.isZero()) {
            ErrorMessages.detailNumberFromDetailInfo2(StringUtil.toPaddedHex(status.getValue(), 16));
            LabeledEntry result = app.buildErrorResult(104, status.getValue());
            if (app.state == 1) {
                app.profileCallback.onConnectComplete(null, result);
            } else if (app.state == 2) {
                app.dataCallback.onDataTransferComplete(null, result);
            } else if (app.state == 5) {
                throw new NullPointerException();
            }
            app.state = -1;
        }
    }

    /**
     * Chooses the definition file for deviceId and checks it against the recorded library version
     * in the background. On the main thread it records the outcome and always runs
     * ConfigurationTask with the result code.
     */
    @SuppressLint("StaticFieldLeak")
    private void startConfigUpgrade() {
        // The files folder path plus a slash forms the prefix of cachePath.
        StringBuilder builder = new StringBuilder().append(appContext.getFilesDir().getAbsolutePath()).append("/");
        // The first file name is kept when the flag map lists deviceId or when no map does;
        // otherwise the override map selects the second name and the default map the third.
        String fileName = "batchdl_us_001_006_00000";
        if (DefinitionManager.getFlagSettings().get(deviceId) == null) {
            if (DefinitionManager.getOverrideSettings().get(deviceId) != null) {
                fileName = "batchdl_eu_001_006_00000";
            } else if (DefinitionManager.getDefaultSettings().get(deviceId) != null) {
                fileName = "batchdl_ap_001_006_00000";
            }
        }
        cachePath = builder.append(fileName).toString();
        new AsyncTask<String, Integer, Integer>() {
            @Override
            protected Integer doInBackground(String... strings) {
                Integer result;
                try {
                    Boolean update = false;
                    // Library version stored by onPostExecute after an earlier 7000 result; a
                    // missing or different value takes the upgrade branch.
                    SharedPreferences sharedPreferences = appContext.getSharedPreferences("IXDADEX_LIBRARY_PREFERENCE_NAME", 0);
                    String libVersion = sharedPreferences.getString("IXDADEX_LIB_VERSION", null);
                    if (libVersion == null) {
                        update = true;
                    } else if (!libVersion.equalsIgnoreCase("3.0.19")) {
                        update = true;
                    }
                    if (update) {
                        Log2.i(TAG, "Version upgrade required");
                        DefinitionPaths deviceRepository = new DefinitionPaths(appContext);
                        // In the upgrade branch an existing cached file is deleted first, and the
                        // result then depends on the repository status: 1 gives 7000, anything
                        // else 7002.
                        File config = new File(cachePath);
                        if (config.exists()) {
                            Log2.i(TAG, "Clear existing configurations");
                            deviceRepository.deleteFile(config);
                        }
                        if (deviceRepository.getStatus() == 1) {
                            result = 7000;
                        } else {
                            result = 7002;
                        }
                    } else {
                        Log2.i(TAG, "Version upgrade not required");
                        File config = new File(cachePath);
                        // Without an upgrade an existing file gives 7000 at once; a missing one is
                        // checked through a new DefinitionPaths, with status 1 giving 7000 and
                        // anything else 7001.
                        if (!config.exists()) {
                            DefinitionPaths deviceRepository = new DefinitionPaths(appContext);
                            if (deviceRepository.getStatus() == 1) {
                                result = 7000;
                            } else {
                                result = 7001;
                            }
                        } else {
                            result = 7000;
                        }
                    }
                } catch (Exception ex) {
                    // Any exception during the check becomes 7001, the code that the entry points
                    // label as a configuration file error.
                    result = 7001;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Only 7000 records the version and sets the availability flag read by
                // isConfigAvailable; 7001 and 7002 leave the stored values as they were.
                if (result == 7000) {
                    SharedPreferences sharedPreferences = appContext.getSharedPreferences("IXDADEX_LIBRARY_PREFERENCE_NAME", 0);
                    SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
                    preferenceEditor.putString("IXDADEX_LIB_VERSION", "3.0.19");
                    preferenceEditor.putBoolean("IXDADEX_CONFIG_AVAILABLE", true);
                    // commit writes synchronously, so the flag is stored before
                    // ConfigurationTask starts.
                    preferenceEditor.commit();
                }
                // ConfigurationTask runs for every result code, after any preference write above.
                new ConfigurationTask(AppConfig.this, result).execute(new String[0]);
            }
        }.execute(new String[0]);
    }

    /**
     * deviceId counts as authorized when any of the three setting maps has an entry for it; each
     * public device call checks this first and answers 6000 otherwise.
     */
    private boolean isAuthorized() {
        if (DefinitionManager.getFlagSettings().get(deviceId) != null) {
            return true;
        }
        if (DefinitionManager.getOverrideSettings().get(deviceId) != null) {
            return true;
        }
        return DefinitionManager.getDefaultSettings().get(deviceId) != null;
    }

    /**
     * Reads the flag that startConfigUpgrade stores after a 7000 result; it defaults to false, so
     * until such a result every device call answers 7001.
     */
    private boolean isConfigAvailable() {
        SharedPreferences sharedPref = appContext.getSharedPreferences("IXDADEX_LIBRARY_PREFERENCE_NAME", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("IXDADEX_CONFIG_AVAILABLE", false);
    }

    /**
     * Reads the root device list, keeps the entries allowed for deviceId in userProfileList, and
     * publishes a new map under the key DeviceConfig, where the second put replaces the full list
     * with the filtered one.
     */
    final void loadDeviceConfig() {
        configStore = new DefinitionManager(appContext);
        HashMap<String, Object> configMap = new HashMap<String, Object>();
        try {
            configMap.put("DeviceConfig", (deviceListConfig = configStore.readRootConfig()).getDeviceList());
            configMap.put("DeviceConfig", userProfileList = filterDeviceList(deviceListConfig.getDeviceList(), deviceId));
        } catch (Exception e) {
            // whatever was loaded before the failure is kept
        }
        deviceConfigMap = configMap;
    }

    private void startDataFetch(Bundle deviceBundle, ArrayList<Integer> userIds) {
        try {
            // totalBytes is added to rather than reset; connect and transferData clear it
            // beforehand. A user without the expected sub-bundle or data entry throws and zeroes
            // both counters. E.g. users [1, 2] with data 5 and 3 give totalBytes 8 and
            // receivedBytes 8.
            for (int index = 0; index < userIds.size(); ++index) {
                Integer user = userIds.get(index);
                Bundle temp = deviceBundle.getBundle(String.valueOf(user));
                temp = temp.getBundle("1003");
                totalBytes += Integer.valueOf(String.valueOf(temp.get("data")));
            }
            receivedBytes = totalBytes;
        } catch (Exception e) {
            totalBytes = 0;
            receivedBytes = 0;
        }

        // The same null-only fallback as in resultCallback; the profile is then built from the
        // equipment group and the device identity and merged into the session bundle.
        String hash = defaultUserHash;
        if (DeviceGroupLookup.userHash != null) {
            hash = DeviceGroupLookup.userHash;
        }
        UserProfile userProfile = new UserProfile();
        userProfile.setUserHash(hash);
        userProfile.setCategoryId(deviceGroup.getCategoryId2());
        userProfile.setInternalCategoryId(deviceGroup.getInternalClassfiedId2());
        userProfile.setType(deviceGroup.getType2());
        userProfile.setLocalName(currentDevice.getLocalName());
        userProfile.setUuid(currentDevice.getUuid());
        Bundle sessionBundle = new DeviceDataBuilder().buildDeviceBundle(deviceBundle, userProfile,
                userProfileList, userIds);
        BaseStats status = bleScanner.startSession(userIds, sessionBundle,
                fetchCallback, resultCallback);
        if (!status.isZero()) {
            ErrorMessages.detailNumberFromDetailInfo2(StringUtil.toPaddedHex(status.getValue(), 16));
            LabeledEntry result = buildErrorResult(104, status.getValue());
            if (state == 1) {
                profileCallback.onConnectComplete(null, result);
            } else if (state == 2 || state == 100) {
                dataCallback.onDataTransferComplete(null, result);
            } else if (state == 5) {
                throw new NullPointerException();
            }
            state = -1;
        }
    }

    /**
     * Copies each option that is zero or more into one parameter bundle and applies it to both the
     * manager and the device classes; a negative option leaves that parameter unset. Options used
     * as flags become booleans, with any non-zero value true. E.g. a retry count of -1 is skipped,
     * while an auto-pair flag of 2 is stored as true.
     */
    private void generateAdvertiseSetup(PairingOptions options) {
        Bundle parameters = new Bundle();
        int value = options.getUnstableConnectionTimeout();
        if (value >= 0)
            parameters.putInt("bleUnstableConnectionTimeout", value);
        value = options.getUnstableConnectionRetryCount();
        if (value >= 0)
            parameters.putInt("bleUnstableConnectionRetryCount", value);
        value = options.getConnectionLimit();
        if (value >= 0)
            parameters.putInt("bleConnectionLimit", value);
        value = options.getParallelConnectionLimit();
        if (value >= 0)
            parameters.putInt("bleParallelConnectionLimit", value);
        value = options.getOsMessageFromBluetooth();
        if (value >= 0)
            parameters.putBoolean("bleOsMessageFromBluetooth", value != 0);
        value = options.getConnectionOptimizationTimeout();
        if (value >= 0)
            parameters.putInt("bleConnectionOptimizationTimeOut", value);
        value = options.getGuardTimeout();
        if (value >= 0)
            parameters.putInt("bleGardTimeOut", value);
        value = options.getCallCreateBondFlag();
        if (value >= 0)
            parameters.putBoolean("bleCallCreateBondFlag", value != 0);
        value = options.getCallRemoveBondFlag();
        if (value >= 0)
            parameters.putBoolean("bleCallRemoveBondFlag", value != 0);
        value = options.getCallRefreshFlag();
        if (value >= 0)
            parameters.putBoolean("bleCallRefreshFlag", value != 0);
        value = options.getAutoPairFlag();
        if (value >= 0)
            parameters.putBoolean("bleAutoPairFlag", value != 0);
        value = options.getAutoSetPinFlag();
        if (value >= 0)
            parameters.putBoolean("bleAutoSetPinFlag", value != 0);
        value = options.getCreateBondValue();
        if (value >= 0)
            parameters.putInt("bleCallCreateBondFlag", value);
        value = options.getBlockComWriteTimeInterval();
        if (value >= 0)
            parameters.putInt("ohqBlockComWriteTimeInterval", value);
        // This flag is set on every call, whatever the options hold.
        parameters.putBoolean("bleCANSServerEnabled", true);
        OhqBleManager.setParameter(parameters);
        OhqBleDevice.setParameter(parameters);
    }

    /**
     * Expects a name with an underscore followed by at least eight hex digits: the first four give
     * the category id and the next four the internal group id, e.g. X_00020001 gives 2 and 1. The
     * first matching entry sets deviceCategory and deviceGroup; with no match both keep their
     * earlier values. A name without an underscore or with fewer digits throws.
     */
    private void selectDeviceGroup(String deviceId) {
        String[] tempArray = deviceId.split("_");
        int categoryId = Integer.decode(StringHelper.newBuilder("0x").append(tempArray[1].substring(0, 4)).toString());
        int internalGroupId = Integer.decode(StringHelper.newBuilder("0x").append(tempArray[1].substring(4, 8)).toString());
        // The equipment list is read from deviceConfig the first time and reused afterwards.
        if (groupList == null)
            groupList = deviceConfig.getEquipmentInfoDataList2();
        for (EquipmentInfo eqInfo : groupList) {
            if (eqInfo.getClassfiedId2().intValue() == categoryId && eqInfo.getInternalClassfiedId2().intValue() == internalGroupId) {
                deviceCategory = eqInfo.getEquipmentId4();
                deviceGroup = eqInfo;
                break;
            }
        }
    }

    /**
     * Builds one notification setting per entry of notifyList, plus one for each extra package,
     * and sends them to the device with setUsers, whose listener continues the connect chain.
     */
    private void startNotificationSetup() {
        ArrayList packageNames = new ArrayList<>();
        // The break leaves only the inner loop, so when several recent devices carry the key, the
        // last one's list is used.
        for (HashMap device : DeviceGroupLookup.recentDevices) {
            for (Object key : device.keySet()) {
                if (key.toString().equalsIgnoreCase("IXDADEXDeviceNotificationSettingsKey")) {
                    // The list is copied, so the removals below leave the list kept in
                    // recentDevices intact.
                    packageNames = new ArrayList<>((ArrayList) device.get(key));
                    break;
                }
            }
        }
        Log2.i(TAG, StringHelper.newBuilder("Notifications available = ").append(packageNames.toString()).toString());
        ArrayList<NotificationSetting> settings = new ArrayList<NotificationSetting>();
        int identifier = 0;
        for (LanguageInfo language : notifyList.getLanguageInfoList()) {
            String appPackageName = language.getLanguageName();
            boolean enableFlag;
            // A listed package is enabled and then removed from the copy, so only unlisted
            // packages remain for the extra entries.
            if (packageNames.contains(appPackageName)) {
                Log2.i(TAG, StringHelper.concat2("package name - ", appPackageName));
                enableFlag = true;
            } else {
                enableFlag = false;
            }
            // Integer.decode accepts decimal, 0x-prefixed hex and leading-zero octal ids.
            identifier = Integer.decode(language.getLanguageId());
            byte category = (byte) language.getSortOrder().intValue();
            String priorityText = language.getLanguageCode();
            NotificationSetting notification = new NotificationSetting(identifier,
                    appPackageName, category, enableFlag, priorityText);
            settings.add(notification);
            packageNames.remove(appPackageName);
            Log2.i(TAG, StringHelper.concatInt("Notification identifier = ", identifier));
            Log2.i(TAG, StringHelper.concat2("Notification appPackageName = ", appPackageName));
            Log2.i(TAG, StringHelper.concatInt("Notification category = ", category));
            Log2.i(TAG, "Notification notifyEnable = " + enableFlag);
            Log2.i(TAG, StringHelper.concat2("Notification priorityText = ", priorityText));
        }
        // Extra packages share the id one above the last entry's id, with category -1 and enabled.
        // E.g. packages [a, b, c] against entries a (id 3) and x (id 5) give a enabled, x
        // disabled, then b and c both with id 6; with no entries the extras get id 1.
        for (String appPackageName : (ArrayList<String>) packageNames) {
            settings.add(new NotificationSetting(identifier + 1, appPackageName, (byte) -1, true, ""));
        }
        BaseStats status = bleScanner.setUsers(settings, notifyCallback);
        if (!status.isZero()) {
            LabeledEntry result = buildErrorResult(104, status.getValue());
            if (state == 1)
                profileCallback.onConnectComplete(null, result);
            else if (state == 2)
                dataCallback.onDataTransferComplete(null, result);
            else if (state == 5)
                throw new NullPointerException();
            state = -1;
        }
    }

    /**
     * Selects the equipment group from the local name, creates or reuses the protocol, assembles
     * its settings bundle from the definition store and the terminal settings, applies the
     * connection parameters and executes the protocol with the bundle. Any failure is reported for
     * the current state and sets state to -1, which callers test before going on.
     */
    private void prepareConnection(OhqDeviceInterface device, Bundle deviceBundle) {
        // With no advertisement bundle, as in transferData, the name comes from currentDevice.
        selectDeviceGroup(deviceBundle == null ? currentDevice.getLocalName()
                : deviceBundle.get("localName").toString());
        // these equipment types keep reusing the first protocol instance
        if (deviceCategory != 67 && deviceCategory != 670 && deviceCategory != 672 && deviceCategory != 108) {
            bleScanner = createProtocol(device);
        } else if (fallbackScanner == null) {
            fallbackScanner = bleScanner = createProtocol(device);
        }

        if (bleScanner == null) {
            if (state == 1 || state == 100) {
                profileCallback.onConnectComplete(null, new LabeledEntry(mapErrorCategory(104), null));
            } else if (state == 2) {
                dataCallback.onDataTransferComplete(null, new LabeledEntry(mapErrorCategory(104), null));
            } else if (state == 5) {
                throw new NullPointerException();
            }
            state = -1;
        } else {
            int equipmentId = deviceCategory;
            Bundle settings = new Bundle();
            if (configStore == null)
                configStore = new DefinitionManager(appContext);

            // Terminal settings are built once from the phone model and SDK level and kept for
            // later connections.
            if (deviceSettings == null) {
                if (deviceInfo == null)
                    deviceInfo = configStore.loadTerminalCustomConfig(current);
                deviceSettings = configStore.createDeviceInfo(Build.MODEL,
                        String.valueOf(Build.VERSION.SDK_INT), deviceInfo);
            }

            if (bundleCache != null) {
                settings = bundleCache.get(equipmentId);
                // The cached bundle is replaced by one for the connection index when the index is
                // 0 or the call is a connect (state 1 or 5).
                if (count == 0 || state == 1 || state == 5) {
                    settings = configStore.findEquipmentBundle(deviceConfig, equipmentId, count);
                }
                try {
                    configStore.applyPairingFlags(equipmentId, settings, deviceSettings, deviceConfig);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    settings = configStore.buildBundleForDevice(equipmentId, deviceSettings, deviceConfig, -1);
                    // The default bundle for index -1 is built first and rebuilt for count when
                    // count is 0 or a connect is running. E.g. a transfer with index 2 keeps the
                    // default, while a connect, with count 0, uses index 0.
                    if (count != 0) {
                        if (state == 1 || state == 5) {
                            settings = configStore.buildBundleForDevice(equipmentId, deviceSettings, deviceConfig, count);
                        }
                    } else {
                        settings = configStore.buildBundleForDevice(equipmentId, deviceSettings, deviceConfig, count);
                    }
                } catch (XmlPullParserException ex) {
                    ex.printStackTrace();
                }
            }
            boolean forcedTransfer;
            // The forced-transfer flag is true only for a data transfer while
            // DeviceGroupLookup.scanning is set; every other case writes false.
            if (state == 2 && (forcedTransfer = DeviceGroupLookup.scanning)) {
                settings.putBoolean("ogscForcedAllTransferForDebug", forcedTransfer);
            } else {
                settings.putBoolean("ogscForcedAllTransferForDebug", false);
            }
            PairingOptions options = deviceSettings;
            if (options != null) {
                generateAdvertiseSetup(options);
            }

            if (!bleScanner.execute(settings).isZero()) {
                if (state == 1 || state == 100) {
                    profileCallback.onConnectComplete(null, new LabeledEntry(mapErrorCategory(104), null));
                } else if (state == 2) {
                    dataCallback.onDataTransferComplete(null, new LabeledEntry(mapErrorCategory(104), null));
                } else if (state == 5) {
                    throw new NullPointerException();
                }
                state = -1;
            }
        }
    }

    /**
     * Scans for the given names and service uuids, telling the manager it is pairing when state is
     * 0, 1 or 100; results arrive at deviceCallback. Callers pass retryIntervalSeconds as the
     * timeout, or 60 when that is 0 or less.
     */
    private ApiResult startScan(String[] localNames, String[] uuids, int timeout) {
        Bundle options = new Bundle();
        if (state != 0 && state != 1 && state != 100) {
            options.putBoolean("PAIRING_MODE", false);
        } else {
            options.putBoolean("PAIRING_MODE", true);
        }
        return ApiResult.of(bleCentral.startScan(uuids, localNames, options, timeout, deviceCallback));
    }

    /**
     * Connects to a device chosen from a scan. After the shared checks (authorization 6000,
     * configuration 7001, Bluetooth state, null device, user hash 8002) it confirms that the
     * personal settings its category needs are stored, answering 8000 otherwise, then prepares the
     * protocol and starts setup; the rest arrives through the listeners.
     */
    public void connect(DeviceInfo device, boolean preferredDeviceList, DeviceConnectCallback connectionCallback) {
        pairingMode = preferredDeviceList;
        state = 1;
        count = 0;
        profileCallback = connectionCallback;
        if (!isAuthorized()) {
            if (profileCallback != null) {
                LabeledEntry result = new LabeledEntry(6000, String.valueOf(6000));
                result.setLabel("Partner Authentication Failure");
                profileCallback.onConnectComplete(null, result);
                state = -1;
            }
        } else if (!isConfigAvailable()) {
            if (profileCallback != null) {
                LabeledEntry result = new LabeledEntry(7001, String.valueOf(7001));
                result.setLabel("Configuration File Error");
                profileCallback.onConnectComplete(null, result);
                state = -1;
            }
        } else {
            int status = bleCentral.getBluetoothState();
            // Bluetooth state 2 lets the call go on; 1 is reported as powered off (error 601) and
            // any other value as unavailable (error 600), both with category 1.
            if (status != 2) {
                int errorType = 601;
                long detailCode = ResultCodes.BLUETOOTH_POWERED_OFF;
                if (status != 1) {
                    errorType = 600;
                    detailCode = ResultCodes.BLUETOOTH_UNAVAILABLE;
                }
                profileCallback.onConnectComplete(null, buildErrorResult(errorType, detailCode));
                state = -1;
            } else if (device == null) {
                profileCallback.onConnectComplete(null, new LabeledEntry(mapErrorCategory(104), null));
                state = -1;
            } else {
                // Any scan still running on deviceCallback is stopped before connecting.
                if (bleCentral != null) {
                    bleCentral.stopScan(deviceCallback);
                }
                String hash = DeviceGroupLookup.userHash;
                if (hash != null && !hash.equalsIgnoreCase("")) {
                    int deviceCategory = StringUtil.getCategory(device.getLocalName(), userProfileList);
                    boolean loadPairingModeData;
                    // height, weight and stride are required
                    if (deviceCategory == 2) {
                        loadPairingModeData = false;
                        // One recent-device entry whose personal settings hold all three keys is
                        // enough, since inside the loop the flag is only ever set to true.
                        for (HashMap item : DeviceGroupLookup.recentDevices) {
                            for (Object key : item.keySet()) {
                                if (key.toString().equalsIgnoreCase("IXDADEXDevicePersonalSettingsKey")) {
                                    HashMap settings = (HashMap) item.get(key);
                                    if (settings.containsKey("IXDADEXDevicePersonalSettingsUserHeightKey")
                                            && settings.containsKey("IXDADEXDevicePersonalSettingsUserWeightKey")
                                            && settings.containsKey("IXDADEXDevicePersonalSettingsUserStrideKey")) {
                                        loadPairingModeData = true;
                                    }
                                    break;
                                }
                            }
                        }
                    // height, gender and date of birth are required
                    } else if (deviceCategory == 1) {
                        loadPairingModeData = false;
                        for (HashMap item : DeviceGroupLookup.recentDevices) {
                            for (Object key : item.keySet()) {
                                if (key.toString().equalsIgnoreCase("IXDADEXDevicePersonalSettingsKey")) {
                                    HashMap settings = (HashMap) item.get(key);
                                    if (settings.containsKey("IXDADEXDevicePersonalSettingsUserHeightKey")
                                            && settings.containsKey("IXDADEXDevicePersonalSettingsUserGenderKey")
                                            && settings.containsKey("IXDADEXDevicePersonalSettingsUserDateOfBirthKey")) {
                                        loadPairingModeData = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        loadPairingModeData = true;
                    }

                    if (!loadPairingModeData) {
                        if (profileCallback != null) {
                            LabeledEntry result = new LabeledEntry(8000, String.valueOf(8000));
                            if (deviceCategory == 2)
                                result.setLabel("User profile settings missing (height, weight, stride)");
                            else if (deviceCategory == 1)
                                result.setLabel("User profile settings missing (height, date of birth, gender)");
                            profileCallback.onConnectComplete(null, result);
                            state = -1;
                        }
                    } else {
                        currentDevice = device;
                        // A device without user ids is connected for user 1.
                        if (device.getUserIds().size() == 0) {
                            currentDevice.setUserIds(new ArrayList<>(Arrays.asList(1)));
                        } else {
                            currentDevice.setUserIds(device.getUserIds());
                        }
                        // Transfer counters and pendingChunks start fresh for this connection.
                        totalBytes = 0;
                        receivedBytes = 0;
                        pendingChunks = new ArrayList<>();
                        new ArrayList<>();
                        // The protocol is prepared from the device object and advertisement bundle
                        // kept on the scanned DeviceInfo.
                        prepareConnection((OhqDeviceInterface) currentDevice.getDeviceData(),
                                currentDevice.getInfoBundle());
                        if (state == -1) {
                            return;
                        }
                        currentDevice.getDeviceData();
                        currentDevice.getInfoBundle();
                        // Setup starts with tag 1 here, while the transfer paths and the scan
                        // callback pass 0.
                        startSetup(1, connectCallback, resultItemCallback);
                    }
                } else {
                    LabeledEntry result = new LabeledEntry(8002, String.valueOf(8002));
                    result.setLabel("User Hash for device configuration/encryption missing");
                    profileCallback.onConnectComplete(null, result);
                    state = -1;
                }
            }
        }
    }

    /**
     * Reads records again from the device set up by an earlier connect, without scanning: it needs
     * bleScanner and a currentDevice holding a settings bundle, and otherwise ends with the
     * category of error 104. It rebuilds the settings bundle and loads the record with the third
     * argument true.
     */
    public void fetchData(DataTransferCallback callback) {
        forceAllTransfer = false;
        state = 2;
        if (dataProgressCallback != null)
            dataProgressCallback = null;
        dataCallback = callback;
        if (!isAuthorized()) {
            if (dataCallback != null) {
                LabeledEntry result = new LabeledEntry(6000, String.valueOf(6000));
                result.setLabel("Partner Authentication Failure");
                dataCallback.onDataTransferComplete(null, result);
                state = -1;
            }
        } else if (!isConfigAvailable()) {
            if (dataCallback != null) {
                LabeledEntry result = new LabeledEntry(7001, String.valueOf(7001));
                result.setLabel("Configuration File Error");
                dataCallback.onDataTransferComplete(null, result);
                state = -1;
            }
        } else {
            int status = bleCentral.getBluetoothState();
            if (status != 2) {
                int errorType = 601;
                long detailCode = ResultCodes.BLUETOOTH_POWERED_OFF;
                if (status != 1) {
                    errorType = 600;
                    detailCode = ResultCodes.BLUETOOTH_UNAVAILABLE;
                }
                dataCallback.onDataTransferComplete(null, buildErrorResult(errorType, detailCode));
                state = -1;
            } else {
                if (bleScanner != null) {
                    DeviceBase device = currentDevice;
                    if (device != null && device.getSettingsBundle() != null) {
                        String userHash = DeviceGroupLookup.userHash;
                        if (userHash != null && !userHash.equalsIgnoreCase("")) {
                            String hash = DeviceGroupLookup.userHash != null ? DeviceGroupLookup.userHash : defaultUserHash;
                            Bundle deviceBundle = currentDevice.getSettingsBundle();
                            UserProfile userProfile = new UserProfile();
                            userProfile.setUserHash(hash);
                            userProfile.setCategoryId(deviceGroup.getCategoryId2());
                            userProfile.setInternalCategoryId(deviceGroup.getInternalClassfiedId2());
                            userProfile.setType(deviceGroup.getType2());
                            userProfile.setLocalName(currentDevice.getLocalName());
                            userProfile.setUuid(currentDevice.getUuid());
                            new DeviceDataBuilder().buildSettingsBundle(deviceBundle, userProfile, null, bleScanner, userProfileList, currentDevice.getUserIds());
                            SessionRequest request = new SessionRequest();
                            request.setTimestamp(Calendar.getInstance());
                            request.setEnabled(false);
                            // A failed load ends the call with error 104 and its detail code; on
                            // success the method returns without calling dataCallback itself.
                            BaseStats status2 = bleScanner.loadRecord(deviceBundle, request, true);
                            if (!status2.isZero()) {
                                dataCallback.onDataTransferComplete(null, buildErrorResult(104, status2.getValue()));
                                state = -1;
                            }
                            return;
                        }
                        LabeledEntry result = new LabeledEntry(8002, String.valueOf(8002));
                        result.setLabel("User Hash for device configuration/encryption missing");
                        dataCallback.onDataTransferComplete(null, result);
                        state = -1;
                        return;
                    }
                }
                dataCallback.onDataTransferComplete(null, new LabeledEntry(mapErrorCategory(104), null));
                state = -1;
            }
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceGroupLookup getUserProfile() {
        loadDeviceConfig();
        return userProfile;
    }

    public void setProgressListener(StatusCallback listener) {
        progressCallback = listener;
    }

    /**
     * Starts a data session for chosen users on a device that already holds a settings bundle,
     * skipping scan and setup. Each requested id must be among those allowed for the device's
     * local name, otherwise the call ends with 9000; e.g. allowed [1, 2] and requested [1, 3]
     * fails on 3.
     */
    public void connectWithUserProfile(DeviceInfo device, ArrayList<Integer> userIds, DeviceConnectCallback connectionCallback) {
        pairingMode = false;
        state = 1;
        count = 0;
        profileCallback = connectionCallback;
        if (!isAuthorized()) {
            if (profileCallback != null) {
                LabeledEntry result = new LabeledEntry(6000, String.valueOf(6000));
                result.setLabel("Partner Authentication Failure");
                profileCallback.onConnectComplete(null, result);
                state = -1;
            }
        } else if (!isConfigAvailable()) {
            if (profileCallback != null) {
                LabeledEntry result = new LabeledEntry(7001, String.valueOf(7001));
                result.setLabel("Configuration File Error");
                profileCallback.onConnectComplete(null, result);
                state = -1;
            }
        } else {
            int status = bleCentral.getBluetoothState();
            if (status != 2) {
                int errorType = 601;
                long detailCode = ResultCodes.BLUETOOTH_POWERED_OFF;
                if (status != 1) {
                    errorType = 600;
                    detailCode = ResultCodes.BLUETOOTH_UNAVAILABLE;
                }
                profileCallback.onConnectComplete(null, buildErrorResult(errorType, detailCode));
                state = -1;
            } else if (device == null) {
                profileCallback.onConnectComplete(null, new LabeledEntry(mapErrorCategory(104), null));
                state = -1;
            } else {
                String hash = DeviceGroupLookup.userHash;
                if (hash != null && !hash.equalsIgnoreCase("")) {
                    ArrayList<Integer> preferredUserProfile = StringUtil.getUserIds(device.getLocalName(), userProfileList);
                    for (int index = 0; index < userIds.size(); index++) {
                        if (!preferredUserProfile.contains(userIds.get(index))) {
                            if (profileCallback != null) {
                                LabeledEntry result = new LabeledEntry(9000, String.valueOf(9000));
                                result.setLabel("Error trying to connect device with invalid user profile");
                                profileCallback.onConnectComplete(null, result);
                                state = -1;
                            }
                            return;
                        }
                    }
                    currentDevice = device;
                    device.setUserIds(userIds);
                    // The data session uses bleScanner and deviceGroup as left by an earlier
                    // connect or transfer.
                    startDataFetch(currentDevice.getSettingsBundle(), userIds);
                    return;
                }
                LabeledEntry result = new LabeledEntry(8002, String.valueOf(8002));
                result.setLabel("User Hash for device configuration/encryption missing");
                profileCallback.onConnectComplete(null, result);
                state = -1;
            }
        }
    }

    /**
     * Returns the map built by the last loadDeviceConfig, or null before that has run.
     */
    public HashMap<String, Object> getDeviceConfig(Context context) {
        return deviceConfigMap;
    }

    /**
     * Stores the partner id and starts the configuration check for it in the background; device
     * calls made before that check records a 7000 result answer 7001.
     */
    public void setDeviceId(String deviceIdinfo, HashMap<String, String> info) {
        deviceId = deviceIdinfo;
        startConfigUpgrade();
    }

    public void setUserProfile(DeviceGroupLookup profile) {
        userProfile = profile;
    }

    /**
     * Transfers records for one user. After checking the user hash, the session mode, Bluetooth,
     * the device and the user id, it resets the transfer buffers, picks the equipment group from
     * the local name, then either scans for the device by name and uuid or, for equipment ids 67,
     * 670, 672 and 108, connects through a protocol that may be reused between transfers.
     */
    public void transferData(DeviceInfo device, int userId, boolean fullSession, int connectionIndex,
                             DataTransferCallback transferCallback) {
        forceAllTransfer = fullSession;
        count = connectionIndex;
        ArrayList<Integer> userIds = new ArrayList<>(Arrays.asList(userId));
        state = 2;
        dataCallback = transferCallback;
        if (!isAuthorized()) {
            if (dataCallback != null) {
                LabeledEntry result = new LabeledEntry(6000, String.valueOf(6000));
                result.setLabel("Partner Authentication Failure");
                dataCallback.onDataTransferComplete(null, result);
                state = -1;
            }
        } else if (!isConfigAvailable()) {
            if (dataCallback != null) {
                LabeledEntry result = new LabeledEntry(7001, String.valueOf(7001));
                result.setLabel("Configuration File Error");
                dataCallback.onDataTransferComplete(null, result);
                state = -1;
            }
        } else {
            String hash = DeviceGroupLookup.userHash;
            if (hash != null && !hash.equalsIgnoreCase("")) {
                // Only full sessions are supported; a call with fullSession false ends with 8001
                // before Bluetooth is checked.
                if (!forceAllTransfer) {
                    if (dataCallback != null) {
                        LabeledEntry result = new LabeledEntry(8001, String.valueOf(8001));
                        result.setLabel("Library parameter(s) not supported");
                        dataCallback.onDataTransferComplete(null, result);
                        state = -1;
                    }
                } else {
                    int status = bleCentral.getBluetoothState();
                    if (status != 2) {
                        int errorType = 601;
                        long detailCode = ResultCodes.BLUETOOTH_POWERED_OFF;
                        if (status != 1) {
                            errorType = 600;
                            detailCode = ResultCodes.BLUETOOTH_UNAVAILABLE;
                        }
                        dataCallback.onDataTransferComplete(null, buildErrorResult(errorType, detailCode));
                        state = -1;
                    } else if (device != null) {
                        ArrayList<Integer> preferredUserProfile = StringUtil.getUserIds(device.getLocalName(), userProfileList);
                        for (int index = 0; index < userIds.size(); index++) {
                            if (!preferredUserProfile.contains(userIds.get(index))) {
                                if (dataCallback != null) {
                                    LabeledEntry result = new LabeledEntry(9000, String.valueOf(9000));
                                    result.setLabel("Error trying to transfer data from invalid user profile");
                                    dataCallback.onDataTransferComplete(null, result);
                                    state = -1;
                                }
                                return;
                            }
                        }

                        totalBytes = 0;
                        receivedBytes = 0;
                        measurementChunks = new ArrayList<>();
                        pendingChunks = new ArrayList<>();
                        new ArrayList<>();
                        List<String> namesList = new ArrayList<>();
                        List<String> serviceList = new ArrayList<>();
                        String localName = device.getLocalName();
                        String uuid = device.getUuid();
                        currentDevice = device;
                        device.setUserIds(userIds);
                        if (localName != null) {
                            selectDeviceGroup(localName);
                            // The scan looks for the normalized name and its upper-case form, so
                            // either spelling in the advertisement matches.
                            namesList.add(StringUtil.normalizeName(localName));
                            namesList.add(StringUtil.normalizeName(localName.toUpperCase()));
                        }
                        String[] scanNames = namesList.toArray(new String[namesList.size()]);
                        serviceList.add(uuid);
                        String[] serviceUuids = serviceList.toArray(new String[serviceList.size()]);

                        // Other equipment always scans first; deviceCallback connects once
                        // currentDevice's name is seen, with a timeout of retryIntervalSeconds or
                        // 60 when that is 0 or less.
                        if (deviceCategory != 67 && deviceCategory != 670 && deviceCategory != 672 && deviceCategory != 108) {
                            int timeout = DeviceGroupLookup.retryIntervalSeconds;
                            BaseStats status2 = startScan(scanNames, serviceUuids, timeout > 0 ? timeout : 60);
                            if (!status2.isZero()) {
                                dataCallback.onDataTransferComplete(null, buildErrorResult(104, status2.getValue()));
                                state = -1;
                            }
                            return;
                        }
                        // With no cached protocol a new one is prepared for the device the manager
                        // knows by uuid; if it is ready, setup starts at once, otherwise the
                        // device is scanned for as above.
                        DeviceApi fallback = fallbackScanner;
                        if (fallback == null) {
                            prepareConnection(bleCentral.getOhqBleDevice(currentDevice.getUuid()), null);
                            if (state == -1) {
                                return;
                            }
                            if (bleScanner.isReady()) {
                                bleCentral.getOhqBleDevice(currentDevice.getUuid());
                                startSetup(0, connectCallback, resultItemCallback);
                                return;
                            }
                            int timeout = DeviceGroupLookup.retryIntervalSeconds;
                            BaseStats status2 = startScan(scanNames, serviceUuids, timeout > 0 ? timeout : 60);
                            if (!status2.isZero()) {
                                dataCallback.onDataTransferComplete(null, buildErrorResult(104, status2.getValue()));
                                state = -1;
                            }
                            return;
                        }
                        // With a cached protocol its current state goes to progressCallback (2, 3
                        // and 4 as they are, anything else as 5) and the chain resumes at the
                        // notification step, skipping startSetup.
                        bleScanner = fallback;
                        prepareConnection(bleCentral.getOhqBleDevice(currentDevice.getUuid()), null);
                        if (state == -1) {
                            return;
                        }
                        int sessionState = bleScanner.getState();
                        if (progressCallback != null) {
                            Integer stateId;
                            switch (sessionState) {
                                case 2:
                                    stateId = 2;
                                    break;
                                case 3:
                                    stateId = 3;
                                    break;
                                case 4:
                                    stateId = 4;
                                    break;
                                default:
                                    stateId = 5;
                            }
                            progressCallback.onStatusChanged(stateId);
                        }
                        startNotificationSetup();
                    } else {
                        dataCallback.onDataTransferComplete(null, new LabeledEntry(mapErrorCategory(104), null));
                        state = -1;
                    }
                }
            } else {
                LabeledEntry result = new LabeledEntry(8002, String.valueOf(8002));
                result.setLabel("User Hash for device configuration/encryption missing");
                dataCallback.onDataTransferComplete(null, result);
                state = -1;
            }
        }
    }

    /**
     * Creates the Bluetooth manager unless the single configured device group uses the audio
     * protocol, forwards each Bluetooth state change as a local broadcast, and applies connection
     * parameters built from the terminal settings. It does nothing when deviceId is not
     * authorized.
     */
    public void initBluetooth() {
        if (isAuthorized()) {
            int audioOnly = 0;
            List<HashMap<String, String>> devices = DeviceGroupLookup.deviceGroups;
            // an audio-only configuration does not use Bluetooth
            if (devices.size() == 1) {
                for (HashMap<String, String> device : devices) {
                    if (device.get("deviceProtocol") != null
                            && device.get("deviceProtocol").equalsIgnoreCase("IXDADEXAudioProtocol")) {
                        audioOnly = 1;
                        break;
                    }
                }
            }
            if (audioOnly == 0) {
                Bundle parameters = new Bundle();
                // The server flag is set before getInstance creates the manager, and
                // generateAdvertiseSetup sets it again along with the other parameters.
                parameters.putBoolean("bleCANSServerEnabled", true);
                OhqBleManager.setParameter(parameters);
                bleCentral = OhqBleManager.getInstance(appContext);
                bleCentral.setStateListener(new BluetoothStateListener() {
                    @Override
                    public void onStateChange(int bluetoothState) {
                        // Each state change is broadcast with the new state as an extra for as
                        // long as the listener stays set.
                        Intent intent = new Intent("OMRONBLECentralManagerDidUpdateStateNotification");
                        intent.putExtra("OMRONBLEBluetoothStateKey", bluetoothState);
                        LocalBroadcast.getInstance(AppConfig.appContext).sendBroadcast(intent);
                    }
                });
                // Terminal settings are loaded once; when none can be loaded the method returns
                // without applying parameters, though the manager and its state listener are
                // already in place.
                if (deviceSettings == null) {
                    if (configStore == null)
                        configStore = new DefinitionManager(appContext);
                    if (deviceInfo == null)
                        deviceInfo = configStore.loadTerminalCustomConfig(current);
                    if (deviceInfo != null) {
                        deviceSettings = configStore.createDeviceInfo(Build.MODEL,
                                String.valueOf(Build.VERSION.SDK_INT), deviceInfo);
                    } else {
                        return;
                    }
                }
                if (deviceSettings != null)
                    generateAdvertiseSetup(deviceSettings);
            }
        }
    }

    /**
     * Discovers devices of every configured device group. Each group must be found by
     * userProfile's lookup, answering 8003 otherwise with state left at 0; the scan names come
     * from the equipment entries matching the group ids, and results reach the listener through
     * deviceCallback.
     */
    public void startDeviceScan(ScanCompleteListener listener) {
        state = 0;
        connectionListener = listener;
        if (!isAuthorized()) {
            if (connectionListener != null) {
                LabeledEntry result = new LabeledEntry(6000, String.valueOf(6000));
                result.setLabel("Partner Authentication Failure");
                connectionListener.onScanComplete(null, result);
                state = -1;
            }
        } else if (!isConfigAvailable()) {
            if (connectionListener != null) {
                LabeledEntry result = new LabeledEntry(7001, String.valueOf(7001));
                result.setLabel("Configuration File Error");
                connectionListener.onScanComplete(null, result);
                state = -1;
            }
        } else {
            int status = bleCentral.getBluetoothState();
            if (status == 2) {
                String hash = DeviceGroupLookup.userHash;
                if (hash != null && !hash.equalsIgnoreCase("")) {
                    boolean supported = true;
                    for (HashMap<String, String> group : DeviceGroupLookup.deviceGroups) {
                        // userProfile has to be set with setUserProfile before scanning, since
                        // every group is checked against it.
                        if (userProfile.findDeviceGroupEntry(group.get("deviceGroupIDKey"), group.get("deviceGroupIncludedGroupIDKey")) == null) {
                            supported = false;
                            break;
                        }
                    }
                    if (!supported) {
                        LabeledEntry result = new LabeledEntry(8003, String.valueOf(8003));
                        result.setLabel("Unsupported device");
                        connectionListener.onScanComplete(null, result);
                        return;
                    }
                    // Each scan starts with an empty device list and name set, so devices seen in
                    // an earlier scan are reported again.
                    localNames = new ArrayList<>();
                    discoveredDevices = new ArrayList<>();
                    pendingChunks = new ArrayList<>();
                    new ArrayList<>();
                    ArrayList<String> namesList = new ArrayList<>();
                    groupList = deviceConfig.getEquipmentInfoDataList2();
                    for (HashMap<String, String> group : DeviceGroupLookup.deviceGroups) {
                        for (EquipmentInfo eqInfo : groupList) {
                            // Group ids are parsed as decimal here, and deviceGroup ends as the
                            // last matching entry.
                            if (eqInfo.getClassfiedId2().intValue() == Integer.parseInt(group.get("deviceGroupIDKey"))
                                    && eqInfo.getInternalClassfiedId2().intValue() == Integer.parseInt(group.get("deviceGroupIncludedGroupIDKey"))) {
                                namesList.add(eqInfo.getBleScanLocalName2());
                                deviceGroup = eqInfo;
                            }
                        }
                    }
                    String[] scanNames = namesList.toArray(new String[namesList.size()]);
                    int timeout = DeviceGroupLookup.retryIntervalSeconds;
                    // No service uuids are given, so only the names filter this scan.
                    BaseStats status2 = startScan(scanNames, null, timeout > 0 ? timeout : 60);
                    if (!status2.isZero()) {
                        connectionListener.onScanComplete(null, buildErrorResult(104, status2.getValue()));
                    }
                    return;
                }
                LabeledEntry result = new LabeledEntry(8002, String.valueOf(8002));
                result.setLabel("User Hash for device configuration/encryption missing");
                connectionListener.onScanComplete(null, result);
                state = -1;
                return;
            }
            int errorType = 601;
            long detailCode = ResultCodes.BLUETOOTH_POWERED_OFF;
            if (status != 1) {
                errorType = 600;
                detailCode = ResultCodes.BLUETOOTH_UNAVAILABLE;
            }
            connectionListener.onScanComplete(null, buildErrorResult(errorType, detailCode));
            state = -1;
        }
    }

    /**
     * Reruns the configuration check for the current deviceId, only when it is authorized.
     */
    public void refreshConfig() {
        if (isAuthorized()) {
            startConfigUpgrade();
        }
    }

    /**
     * Stops the scan after the shared checks; the result arrives at deviceCallback in state 4,
     * which reports the stop to the listener and resets state to -1.
     */
    public void stopDeviceScan(ScanListener listener) {
        statusCallback = listener;
        state = 4;
        if (!isAuthorized()) {
            if (statusCallback != null) {
                LabeledEntry result = new LabeledEntry(6000, String.valueOf(6000));
                result.setLabel("Partner Authentication Failure");
                statusCallback.onScanStopped(result);
                state = -1;
            }
        } else if (!isConfigAvailable()) {
            if (statusCallback != null) {
                LabeledEntry result = new LabeledEntry(7001, String.valueOf(7001));
                result.setLabel("Configuration File Error");
                statusCallback.onScanStopped(result);
                state = -1;
            }
        } else {
            int status = bleCentral.getBluetoothState();
            if (status != 2) {
                int errorType = 601;
                long detailCode = ResultCodes.BLUETOOTH_POWERED_OFF;
                if (status != 1) {
                    errorType = 600;
                    detailCode = ResultCodes.BLUETOOTH_UNAVAILABLE;
                }
                statusCallback.onScanStopped(buildErrorResult(errorType, detailCode));
                state = -1;
            } else {
                String hash = DeviceGroupLookup.userHash;
                if (hash == null || hash.equalsIgnoreCase("")) {
                    LabeledEntry result = new LabeledEntry(8002, String.valueOf(8002));
                    result.setLabel("User Hash for device configuration/encryption missing");
                    statusCallback.onScanStopped(result);
                    state = -1;
                    return;
                }
                // No callback is made here on success; the stop is reported later through
                // deviceCallback.
                if (bleCentral != null) {
                    bleCentral.stopScan(deviceCallback);
                }
            }
        }
    }

    /**
     * Maps an internal error type to the category placed in each LabeledEntry, also used by
     * buildErrorResult; unlisted types give 999999. E.g. 104 and 107 give 4, 105 gives 5, 600 and
     * 601 give 1, and 203 gives 2.
     */
    public static int mapErrorCategory(int errorCode) {
        switch (errorCode) {
            case 1:
                return 6;
            case 219:
            case 299:
                return 3;
            case 220:
                return 11;
            case 600:
            case 601:
                return 1;
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 106:
            case 107:
            case 108:
            case 109:
                return 4;
            case 105:
                return 5;
            case 200:
                return 9;
            case 201:
            case 202:
            case 204:
            case 205:
            case 208:
            case 209:
            case 210:
            case 211:
            case 212:
            case 213:
                return 3;
            case 203:
            case 206:
                return 2;
            default:
                return 999999;
        }
    }

    /** Stops what initBluetooth started: a running scan ends and the Bluetooth state is no longer reported. */
    public void stopManager() {
        if (bleCentral != null) {
            bleCentral.stopScan(deviceCallback);
            bleCentral.setStateListener(null);
        }
    }
}
