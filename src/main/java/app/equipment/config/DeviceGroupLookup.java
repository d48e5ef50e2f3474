/*
 * Holds process-wide static fields for device-group and scan state, and finds one device-group
 * configuration entry by its group ID and included-group ID.
 */
package app.equipment.config;

import app.config2.AppConfig;
import app.config2.BleManagerWrapper;
import app.config2.ManagerProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceGroupLookup {

    public static List<HashMap<String, String>> deviceGroups = new ArrayList<HashMap<String, String>>();
    public static int retryIntervalSeconds = 60;
    public static String selectedDeviceName = null;
    public static boolean scanning = false;
    public static ArrayList<HashMap> recentDevices = new ArrayList<HashMap>();
    /** Hash of the user whose data is transferred; null until one is chosen. */
    public static String userHash = null;

    /**
     * Takes the "DeviceConfig" list from the application's manager and returns the first entry
     * whose deviceGroupIDKey and deviceGroupIncludedGroupIDKey equal the two arguments, ignoring
     * case. Returns null when nothing matches or when any exception is thrown, including an entry
     * missing either key or a manager that is not an AppConfig.
     */
    public HashMap<String, String> findDeviceGroupEntry(String targetGroup, String includedGroup) {

        List<HashMap<String, String>> deviceGroups = new ArrayList<HashMap<String, String>>();
        try {
            BleManagerWrapper ogscManager = ManagerProvider.getInstance(AppConfig.appContext);

            deviceGroups = (List<HashMap<String, String>>) (List) ((AppConfig) ogscManager).getDeviceConfig(AppConfig.appContext).get("DeviceConfig");

            for (HashMap<String, String> deviceConfig : deviceGroups) {
                String deviceGroup = deviceConfig.get("deviceGroupIDKey");
                String devicedeviceGroupIncludedGroup = deviceConfig.get("deviceGroupIncludedGroupIDKey");
                if (deviceGroup.equalsIgnoreCase(targetGroup) && devicedeviceGroupIncludedGroup.equalsIgnoreCase(includedGroup)) {
                    return deviceConfig;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
