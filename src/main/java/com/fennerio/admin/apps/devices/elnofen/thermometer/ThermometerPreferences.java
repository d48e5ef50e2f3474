/*
 * Stores one thermometer address in a private SharedPreferences file: pairThermometer writes it,
 * getThermometerAddress reads it and unpairThermometer removes the key. Writes use commit, so they
 * complete before the method returns.
 */
package com.fennerio.admin.apps.devices.elnofen.thermometer;

import android.content.Context;
import android.content.SharedPreferences;

import logging.AppLogger;

/**
 * Thermometer preferences
 */
public class ThermometerPreferences {
    private final SharedPreferences preferences;

    public ThermometerPreferences(Context context) {
        preferences = context.getSharedPreferences("ELNOFEN_SHARED_PREFERENCES_KEY_NAME", Context.MODE_PRIVATE);
    }

    public String getThermometerAddress() {
        AppLogger.debug("getThermometerAddress");
        // An empty result means no address is stored, or it was removed.
        return preferences.getString("ELNOFEN_PREFS_THERMOMETER_ADDRESS", "");
    }

    public void pairThermometer(String address) {
        AppLogger.debug("pairThermometer");
        preferences.edit().putString("ELNOFEN_PREFS_THERMOMETER_ADDRESS", address).commit();
    }

    public void unpairThermometer() {
        AppLogger.debug("unPairThermometert");
        preferences.edit().remove("ELNOFEN_PREFS_THERMOMETER_ADDRESS").commit();
    }
}
