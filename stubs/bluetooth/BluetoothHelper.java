package bluetooth;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the Elnofen device SDK (es.elnofen.sdk, not served): remembers the address of the
 * last device the client connected to. */
public class BluetoothHelper {
    static final String PREFS = "elnofen_sdk_bluetooth";
    static final String SAVED_ADDRESS = "saved_address";

    private final SharedPreferences preferences;

    public BluetoothHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveAddress(Context context, String address) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(SAVED_ADDRESS, address).apply();
    }

    public String getSavedAddress() {
        return preferences.getString(SAVED_ADDRESS, "");
    }
}
