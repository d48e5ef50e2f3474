/*
 * Turns one layout of settings JSON into SettingsData, with the cache available while parsing.
 */
package app.settings2;

import common.CacheStore;

import org.json.JSONException;
import org.json.JSONObject;

import model.SettingsData;

interface SettingsStrategy {
    SettingsData parse(CacheStore cache, JSONObject settingsResponse) throws JSONException;
}
