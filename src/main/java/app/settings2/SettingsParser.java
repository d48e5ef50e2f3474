/*
 * Chooses a parsing strategy from the "settings_version" field of a settings response, then passes
 * the response and the cache to that strategy.
 */
package app.settings2;

import common.CacheStore;

import org.json.JSONException;
import org.json.JSONObject;

import model.SettingsData;

public class SettingsParser {
    private final CacheStore cache;

    SettingsParser(CacheStore cache) {
        this.cache = cache;
    }

    public SettingsData parse(JSONObject settingsResponse) throws JSONException {
        // This throws JSONException if the field is missing or is not a number.
        int settingsVersion = settingsResponse.getInt("settings_version");
        SettingsStrategy strategy;
        // Only version 3 uses the V3 strategy; every other version, such as 2 or 4, falls to the
        // legacy one.
        switch (settingsVersion) {
            case 3:
                strategy = new SettingsStrategyV3();
                break;
            default:
                strategy = new LegacySettingsStrategy();
                break;
        }
        return strategy.parse(this.cache, settingsResponse);
    }
}
