/*
 * Keeps per-device counts of Bluetooth ACL-connected and UUID broadcasts in shared preferences, as
 * one JSON string per device address. A single instance, created on the first getInstance call,
 * registers a receiver for both actions. On each broadcast the receiver loads the stored record,
 * increments the matching counter and writes the record back. Only addresses that already have a
 * stored record are counted. Addresses put in a per-type skip set through addAddress are ignored
 * for that broadcast type until removeAddress takes them out.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.DebugLog;

public final class OhqAppDetector {
    private static OhqAppDetector instance = null;
    /**
     * Runs for the two actions in the constructor's filter. Broadcasts without a device extra, or
     * with any other action, are dropped.
     */
    private BroadcastReceiver detectionReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive( Context context, Intent intent ) {
            String action = intent.getAction();
            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BroadcastType bType;

            if ( null == device ) {
                return;
            }

            String address = device.getAddress();

            switch ( action ) {
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    // Addresses added through addAddress for this type are skipped, so their count
                    // does not grow.
                    if ( ohqDeviceACLBr.contains( address ) ) {
                        return;
                    }
                    DebugLog.logInfo( "[OHQ]", "OHQAppDetector",  "mDetectionReceiver", "ACTION_ACL_CONNECTED ", address );
                    bType = BroadcastType.BROADCAST_ACL_CONNECTED;
                    break;
                case BluetoothDevice.ACTION_UUID:
                    if ( ohqDeviceUUIDBr.contains( address ) ) {
                        return;
                    }
                    DebugLog.logInfo( "[OHQ]", "OHQAppDetector", "mDetectionReceiver", "ACTION_UUID ", address );
                    bType = BroadcastType.BROADCAST_ACTION_UUID;
                    break;
                default:
                    return;
            }

            // Null means the address has no stored record, so unknown devices are never counted
            // here.
            DeviceInfo info = loadDeviceInfo(address);
            if (info == null) {
                return;
            }
            switch (bType) {
                case BROADCAST_ACTION_UUID:
                    info.actionUuidCount++;
                    break;
                case BROADCAST_ACL_CONNECTED:
                    info.aclConnectedCount++;
                    break;
                default:
                    break;
            }
            saveDeviceInfo(info);
        }
    };

    /**
     * Returns null when the address has no key. Counts are read with getInt, which also accepts
     * the string form that saveDeviceInfo writes. If the JSON is malformed or a key is missing, a
     * warning is logged and the record is returned with the counts read so far and zero for the
     * rest.
     */
    public final DeviceInfo loadDeviceInfo(String address) {
        if (!preferences.contains(address)) {
            return null;
        }
        DeviceInfo deviceInfo = new DeviceInfo(address);
        try {
            JSONObject jsonObject = new JSONObject(preferences.getString(address, ""));
            deviceInfo.actionUuidCount = jsonObject.getInt(BroadcastType.BROADCAST_ACTION_UUID.name());
            deviceInfo.aclConnectedCount = jsonObject.getInt(BroadcastType.BROADCAST_ACL_CONNECTED.name());
        } catch (JSONException jSONException) {
            DebugLog.logWarning("[OHQ]", "OHQAppDetector", String.format("%s : %s, %s", jSONException.getClass().getSimpleName(), jSONException.getCause(), jSONException.getMessage()));
        }
        return deviceInfo;
    }

    /**
     * Stores both counts as decimal strings under the enum constant names, replacing the whole
     * entry for the address. For example, counts 3 and 1 become an object mapping
     * BROADCAST_ACTION_UUID to "3" and BROADCAST_ACL_CONNECTED to "1". apply writes
     * asynchronously, and a JSON failure leaves the stored entry unchanged.
     */
    final void saveDeviceInfo(DeviceInfo deviceInfo) {
        SharedPreferences.Editor editor = preferences.edit();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(BroadcastType.BROADCAST_ACTION_UUID.name(), String.valueOf(deviceInfo.actionUuidCount));
            jsonObject.put(BroadcastType.BROADCAST_ACL_CONNECTED.name(), String.valueOf(deviceInfo.aclConnectedCount));
        } catch (JSONException jSONException) {
            DebugLog.logWarning("[OHQ]", "OHQAppDetector", String.format("save End %s : %s, %s", jSONException.getClass().getSimpleName(), jSONException.getCause(), jSONException.getMessage()));
            return;
        }

        editor.putString(deviceInfo.address, jsonObject.toString());
        editor.apply();
    }

    SharedPreferences preferences = null;
    /**
     * Addresses whose UUID broadcasts the receiver ignores; the set below does the same for
     * ACL-connected broadcasts.
     */
    private Set<String> ohqDeviceUUIDBr = new HashSet<>();
    private Set<String> ohqDeviceACLBr = new HashSet<>();

    private OhqAppDetector(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        preferences = context.getSharedPreferences("OHQAppDetector", 0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_UUID);
        context.registerReceiver(this.detectionReceiver, intentFilter);
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static OhqAppDetector getInstance(Context context) {
        if (null == instance) {
            instance = new OhqAppDetector(context);
        }
        return instance;
    }

    /**
     * Lets the receiver count that address for the given type again; removing an absent address
     * does nothing.
     */
    public final void removeAddress(String str, BroadcastType bType) {
        switch ( bType ) {
            case BROADCAST_ACTION_UUID:
                ohqDeviceUUIDBr.remove(str);
                break;
            case BROADCAST_ACL_CONNECTED:
                ohqDeviceACLBr.remove(str);
                break;
            default:
                break;
        }
    }

    /**
     * Adding the same address twice has no extra effect, because each set holds an address once.
     */
    public final void addAddress(String str, BroadcastType bType) {
        Set<String> set;
        switch ( bType ) {
            case BROADCAST_ACTION_UUID:
                set = ohqDeviceUUIDBr;
                break;
            case BROADCAST_ACL_CONNECTED:
                set = ohqDeviceACLBr;
                break;
            default:
                return;
        }
        set.add(str);
    }

    /**
     * Mutable count record for one address; both counts start at zero.
     */
    public static final class DeviceInfo {
        public String address = null;
        public int actionUuidCount = 0;
        public int aclConnectedCount = 0;

        public DeviceInfo(String str) {
            address = str;
        }

        @Override
        public final String toString() {
            return "DeviceInfo{address='" + address + "', actionUuidCnt=" + actionUuidCount + ", aclConnectedCnt=" + aclConnectedCount + "}";
        }
    }

    protected enum BroadcastType {
        BROADCAST_ACTION_UUID,
        BROADCAST_ACL_CONNECTED
    }
}
