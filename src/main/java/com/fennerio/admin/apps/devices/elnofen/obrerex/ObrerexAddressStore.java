/*
 * Reads, writes and removes one string, the bound monitor's address, in a private preferences file
 * that the oximeter store opens by the same name, each store under its own key. getAddress returns
 * an empty string when nothing has been saved or after clearAddress. saveAddress and clearAddress
 * write with commit, so the change is stored before they return.
 */
package com.fennerio.admin.apps.devices.elnofen.obrerex;

import android.content.Context;
import android.content.SharedPreferences;

import logging.AppLogger;

/**
 * Keeps the bound obrerex's address in a private preferences file that also holds the oximeter
 * key.
 */
public class ObrerexAddressStore {

    private final SharedPreferences preferences;

    public ObrerexAddressStore(Context context) {
        this.preferences = context.getSharedPreferences("ELNOFEN_SHARED_PREFERENCES_KEY_NAME", Context.MODE_PRIVATE);
    }

    public String getAddress() {
        AppLogger.log("getObrerexAddress");
        return preferences.getString("ELNOFEN_PREFS_OBREREX_ADDRESS", "");
    }

    public void saveAddress(String address) {
        AppLogger.log("pairObrerex");
        preferences.edit().putString("ELNOFEN_PREFS_OBREREX_ADDRESS", address).commit();
    }

    public void clearAddress() {
        AppLogger.log("unPairObrerex");
        preferences.edit().remove("ELNOFEN_PREFS_OBREREX_ADDRESS").commit();
    }
}
