/*
 * Action that applies a parameter bundle to a shared session. Debug settings are taken first. The
 * folder's definition, model section, memory map and tables are then loaded, and nothing else
 * changes unless all of them are present. After that the capability values, the memory-map
 * analyzer tables and the device connection options are filled in, with matching parameter keys
 * taking precedence over the definition.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import app.util2.BundleUtils;
import app.util2.DebugLog;
import statemachine.GattAction;
import statemachine.StateMachine;

import java.util.ArrayList;

/**
 * CMD_SET_DEVICE_PARAMETER: loads the model definition of the folder "wlpDefinitionFolderPath"
 * (the *.sys file and its tables.json) into the session, and takes the equipment settings of
 * the parameter bundle.
 */
final class DeviceInitAction implements GattAction {

    /**
     * Read from the same folder as the definition.
     */
    private static final String TABLES_FILE = "tables.json";

    /**
     * Owned elsewhere; this action only writes into its bundles, analyzer and device.
     */
    private final OgscSession session;

    DeviceInitAction(OgscSession session) {
        this.session = session;
    }

    @Override
    public void execute(Object eventObject, Object... params) {
        // Arguments that checkEventArgs rejects end the action with no change.
        if (!StateMachine.checkEventArgs(new Class<?>[]{Bundle.class}, params)) {
            return;
        }
        Bundle parameter = (Bundle) params[0];
        // Only the keys the session defaults know are taken as debug settings.
        session.debugSettings.putAll(BundleUtils.filterKeys(parameter, new ArrayList<String>(session.debugSettings.keySet())));

        // The only failure path that leaves debug settings applied and nothing else.
        String folder = parameter.getString("wlpDefinitionFolderPath");
        if (folder == null) {
            DebugLog.logError("[OGSC]", session.deviceName, "setDeviceParameter", "definition folder is null.");
            return;
        }
        // All four parts are loaded before any session write, so a bad definition leaves the
        // session as it was.
        Bundle definition = ModelDefinitionLoader.loadModelDefinition(folder);
        Bundle capability = OgscSession.selectModelSection(session, definition);
        Bundle memoryMap = OgscSession.parseMemoryMapSection(session, definition);
        Bundle tables = BundleWriter.readJsonFile(folder + "/" + TABLES_FILE);
        // Any missing part stops the action; loading and parsing errors are already turned into
        // null.
        if (capability == null || memoryMap == null || tables == null) {
            DebugLog.logError("[OGSC]", session.deviceName, "setDeviceParameter", "definition error.");
            return;
        }
        // Put first so the two parameter overrides below replace the definition's values; e.g. a
        // retry count of 3 in the parameter wins over the definition's.
        session.capabilityBundle.putAll(capability);
        // Only keys present in the parameter are copied; an absent key keeps the definition's
        // value.
        for (String key : new String[]{"ogscWlCommandSendRetryCount", "ogscConnectionCancelDelayTime"}) {
            if (parameter.containsKey(key)) {
                session.capabilityBundle.putInt(key, parameter.getInt(key));
            }
        }
        // The parsed memory map replaces any earlier one.
        session.indexInfo = memoryMap;

        OgscMemoryMapAnalyzer analyzer = session.memoryMapAnalyzer;
        // The analyzer gets the raw definition, then the table sections below.
        analyzer.setMemoryMap(definition);
        // Without a "mode" entry the analyzer keeps its current mode.
        analyzer.mMode = tables.getInt("mode", analyzer.mMode);
        // bundleOf gives empty Bundles for missing sections, so the putInt below never meets null.
        analyzer.mUserMaps = bundleOf(tables, "userMaps");
        analyzer.mUserSettings = bundleOf(tables, "userSettings");
        analyzer.mVitalDataIndexes = bundleOf(tables, "vitalDataIndexes");
        analyzer.mSettings = bundleOf(tables, "settings");
        analyzer.updateBlockSettings = bundleOf(tables, "updateBlockSettings");
        // A parameter time update rule overrides the one in the tables.
        if (parameter.containsKey("ogscTimeUpdateRule")) {
            analyzer.mSettings.putInt("timeUpdateRule", parameter.getInt("ogscTimeUpdateRule"));
        }

        // Missing OHQ parameters give an empty options bundle, so the ble keys are still sent.
        Bundle options = OgscSession.parseOhqParameter(session, definition);
        if (options == null) {
            options = new Bundle();
        }
        // Every parameter key starting with "ble" is passed on unchanged.
        ArrayList<String> bleKeys = new ArrayList<String>();
        for (String key : parameter.keySet()) {
            if (key.startsWith("ble")) {
                bleKeys.add(key);
            }
        }
        // Added last, so a ble key from the parameter replaces one of the same name from the
        // definition.
        options.putAll(BundleUtils.filterKeys(parameter, bleKeys));
        session.device.setConnectionOptions(options);
    }

    /**
     * Never returns null: a missing section gives a new empty Bundle.
     */
    private static Bundle bundleOf(Bundle tables, String key) {
        Bundle bundle = tables.getBundle(key);
        return bundle != null ? bundle : new Bundle();
    }
}
