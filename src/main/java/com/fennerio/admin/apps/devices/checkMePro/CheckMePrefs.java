/*
 * Keeps CheckMe Pro settings in a private SharedPreferences file. It is reached through a single
 * instance created on first use, and its preferences field is static and shared.
 */
package com.fennerio.admin.apps.devices.checkMePro;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The paired CheckMe Pro: its address and serial number, the operation mode and how many hours
 * its records count as valid.
 */
public class CheckMePrefs {

    /**
     * Stays null until getInstance has run once, so getInstance must be called before any other
     * method.
     */
    public static SharedPreferences preferences;

    private static CheckMePrefs instance;

    /**
     * Preferences are bound on the first call only.
     */
    public static CheckMePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new CheckMePrefs();
            preferences = context.getSharedPreferences("CHECK_ME_PREFS", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public boolean isDeviceConfigured() {
        // An address that was never saved reads as the empty default, so the device then counts as
        // not configured.
        return !TextUtils.isEmpty(getConfiguredDeviceAddress());
    }

    public String getConfiguredDeviceAddress() {
        return preferences.getString("CHECK_ME_DEVICE_ADDRESS", "");
    }

    /**
     * "CHECK_ME_MODE_AUTO" or "CHECK_ME_MODE_MANUAL"; empty until one is saved.
     */
    public String getDeviceMode() {
        return preferences.getString("CHECK_ME_DEVICE_MODE", "");
    }

    public void saveOperationMode(String mode) {
        // commit writes synchronously, and its boolean result is not checked.
        preferences.edit().putString("CHECK_ME_DEVICE_MODE", mode).commit();
    }

    public int getRecordsValidTime() {
        // Returns 0 when no value has been saved yet.
        return preferences.getInt("CHECK_ME_RECORDS_VALID_TIME", 0);
    }

    public void saveRecordsValidTime(int hours) {
        preferences.edit().putInt("CHECK_ME_RECORDS_VALID_TIME", hours).commit();
    }
}
