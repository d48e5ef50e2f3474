/*
 * Keeps the bound oximeter's address as one string in a private preferences file shared by name
 * with the monitor store, using its own key so the two values never overwrite each other.
 * getAddress gives an empty string when no address is stored. saveAddress and clearAddress use
 * commit, which writes synchronously before returning.
 */
package com.fennerio.admin.apps.devices.elnofen.pulsioximeter;

import android.content.Context;
import android.content.SharedPreferences;

import logging.AppLogger;

/**
 * Keeps the bound oximeter's address in a private preferences file that also holds the obrerex
 * key.
 */
public class PulsioximeterAddressStore {

    private final SharedPreferences preferences;

    public PulsioximeterAddressStore(Context context) {
        this.preferences = context.getSharedPreferences("ELNOFEN_SHARED_PREFERENCES_KEY_NAME", Context.MODE_PRIVATE);
    }

    public String getAddress() {
        AppLogger.log("getPulsiOximeterAddress");
        return preferences.getString("ELNOFEN_PREFS_PULSIOXIMETER_ADDRESS", "");
    }

    public void saveAddress(String address) {
        AppLogger.log("pairPulsioximeter");
        preferences.edit().putString("ELNOFEN_PREFS_PULSIOXIMETER_ADDRESS", address).commit();
    }

    public void clearAddress() {
        AppLogger.log("unPairPulsioximeter");
        preferences.edit().remove("ELNOFEN_PREFS_PULSIOXIMETER_ADDRESS").commit();
    }
}
