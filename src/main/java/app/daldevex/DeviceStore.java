/*
 * Stores the paired device's address and name in a private preferences file, reached through one
 * lazily created instance. Static helpers turn a raw battery reply into a level or display text,
 * and send a health-measure timing event to analytics. hasDevice tells whether an address is
 * stored.
 */
package app.daldevex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.fennerio.manager.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import logging.AppLogger;

public class DeviceStore {
    private static DeviceStore instance;

    /**
     * Expects a byte array whose first byte is a status. A status of 0x00 yields the second byte
     * as the level, so {0x00, 85} gives 85; any other status yields 100.
     */
    public static int parseBatteryLevel(Object result) {
        byte[] data = (byte[]) result;
        AppLogger.log("getBatteryStatus");
        return Integer.parseInt(data[0] == 0x00 ? ""+data[1]: "100");
    }

    public static String getBatteryStatusText (Object result,  Context context){
        byte[] data = (byte[]) result;
        AppLogger.log("getBatteryStatus");
        String text="";
        // The same status byte decides: 0x00 gives the level with a percent sign, such as "85%",
        // and any status not listed leaves the text empty.
        switch (data[0]) {
            case 0x00:
                text =data[1]+"%";
                break;
            case 0x01: // charging.
                text =context.getResources().getString(R.string.battery_charging) ;
                break;

            case 0x02: // full.
                text =context.getResources().getString(R.string.battery_full) ;

                break;

        }
        return text;
    }

    /**
     * Only the context from the first call opens the preferences; contexts passed later are
     * ignored.
     */
    public static DeviceStore getInstance(Context context) {
        if (instance == null ) {
            instance = new DeviceStore(context);
        }
        return instance;
    }

    protected DeviceStore(Context context) {
        preferences = context.getSharedPreferences("ipdPrefs", Context.MODE_PRIVATE);
    }

    private SharedPreferences preferences;

    public String getDeviceAddress() {
        return preferences.getString("IPD_DEVICE_ADDRESS", "");
    }

    public String getDeviceName() {
        return preferences.getString("IPD_DEVICE_NAME", "");
    }

    /**
     * Only the address decides, so a stored name without an address still counts as no device.
     */
    public boolean hasDevice() {
        return !TextUtils.isEmpty(getDeviceAddress());
    }



    public void setDeviceAddress(String deviceAddress) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("IPD_DEVICE_ADDRESS", deviceAddress);
        editor.apply();
    }

    public void setDeviceName(String deviceName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("IPD_DEVICE_NAME", deviceName);
        editor.apply();
    }

    public void clearDevice() {
        SharedPreferences.Editor editor = preferences.edit();
        // Clears every key in the file, so both getters fall back to an empty string afterwards.
        editor.clear();
        editor.apply();
    }

    public static void logHealthMeasure(String type, long timeStart, long timeEnd,
                                        String status, Context context){

        long time = 0;
        try {
            // Integer division turns the span into whole seconds, so 1000 ms to 4500 ms gives 3.
            time = (timeEnd - timeStart) / 1000;
        }catch (Exception e){
            e.printStackTrace();
        }

        Bundle params = new Bundle();
        params.putString("TYPE", type);
        params.putLong("TIME", time);
        params.putString("STATUS", status);
        FirebaseAnalytics.getInstance(context)
                .logEvent("LINKTOP_HEALTH_MEASSURE", params);
    }
}
