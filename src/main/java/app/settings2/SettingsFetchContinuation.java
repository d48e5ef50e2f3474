/*
 * Runs after a settings fetch succeeds. It takes the newest cached settings JSON, parses it, and
 * saves it under the parsed cache key. It then makes the parsed data current and resolves the
 * manager's pending result.
 */
package app.settings2;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import model.SettingsData;

class SettingsFetchContinuation implements SuccessContinuation<Void, Void> {

    final SettingsManager settingsManager;

    SettingsFetchContinuation(SettingsManager settingsManager) {
        this.settingsManager = settingsManager;
    }

    @Override
    public Task<Void> then(Void ignored) throws JSONException {
        JSONObject mostRecentSettings = settingsManager.cache.read(settingsManager.config, true);
        // With nothing cached, no state changes and the task still completes with null.
        if (mostRecentSettings != null) {
            // A JSONException from parsing ends the continuation before anything is written or
            // made current.
            SettingsData parsedData = settingsManager.parser.parse(mostRecentSettings);

            settingsManager.cacheWriter.write(parsedData.cacheKey, mostRecentSettings);
            settingsManager.logSettings(mostRecentSettings, "Loaded settings: ");

            SettingsManager.applyConfigKey(settingsManager, settingsManager.config.cacheKey);

            // The current settings are set before the pending task is completed, so code woken by
            // that task reads the new data.
            settingsManager.currentSettings.set(parsedData);

            // Complete the pending task, then replace it with one that is already completed.
            settingsManager.pendingResult.get().trySetResult(parsedData.value);
            final TaskCompletionSource newSource = new TaskCompletionSource<>();
            newSource.trySetResult(parsedData.value);
            settingsManager.pendingResult.set(newSource);
        }
        return Tasks.forResult(null);
    }
}
