/*
 * Loads device and model definitions on a background thread into the shared AppConfig, then
 * reports a status code by local broadcast. doInBackground sets AppConfig fields in a fixed order,
 * with later steps reading earlier results, and returns the mode, or 7001 if any step throws.
 * onPostExecute then sends one intent action carrying that code as its status extra.
 */
package app.config2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import app.config.UnitInfoListModel;

import app.equipment.config.DefinitionManager;
import app.equipment.config.DeviceGroupLookup;

import broadcast.LocalBroadcast;

class ConfigurationTask extends AsyncTask<String, Void, Integer> {

    final AppConfig appConfig;
    /**
     * Set by the caller; only 7000 and 7002 cause loading and a broadcast, while other values pass
     * straight through.
     */
    final int mode;

    ConfigurationTask(AppConfig appConfig, int mode) {
        super();
        this.appConfig = appConfig;
        this.mode = mode;
    }

    @Override
    protected Integer doInBackground(String... modelNumber) {
        // Modes 7000 and 7002 both load the definition data; a failure is reported as 7001
        if (mode == 7000 || mode == 7002){

            // A fresh manager is built on every loading run, replacing any earlier one held by
            // AppConfig.
            appConfig.configStore = new DefinitionManager(appConfig.appContext);
            try {
                appConfig.loadDeviceConfig();
                appConfig.userProfile = new DeviceGroupLookup();
                appConfig.userProfile.deviceGroups = appConfig.userProfileList;
                appConfig.deviceConfig = appConfig.configStore.loadModelDefinition();
                appConfig.bundleCache = appConfig.configStore.buildEquipmentBundles(appConfig.deviceConfig);
                appConfig.current = appConfig.configStore.readDefinitionIndex();
                // Depends on the index read just above, so these two steps must stay in this
                // order.
                appConfig.deviceInfo = appConfig.configStore.loadTerminalCustomConfig(appConfig.current);
                appConfig.deviceSettings = appConfig.configStore.createDeviceInfo(android.os.Build.MODEL, String.valueOf(Build.VERSION.SDK_INT), appConfig.deviceInfo);
                appConfig.configStore.readDefinitionData();
                UnitInfoListModel unitInfoListModel = appConfig.configStore.readModelIndex();
                appConfig.notificationList = unitInfoListModel.getUnitInfoDataList2();
                appConfig.notifyList = appConfig.configStore.readVersionCatalog();
            } catch (Exception error){
                return 7001;
            }

        }

        // For any other mode nothing loads and onPostExecute sends nothing; for example, mode 5
        // returns 5 with no broadcast.
        return mode;
    }

    @Override
    protected void onPostExecute(Integer mode) {

        Intent intent;
        LocalBroadcast localBroadcastManager;

        if ( (mode == 7000) || (mode == 7002) ){

            intent = new Intent("OMRONBLEConfigDeviceAvailabilityNotification");

            if (mode == 7000){

                intent.putExtra("IXDADEXConfigurationStatusKey", 7000);
            }

            if (mode == 7002){

                intent.putExtra("IXDADEXConfigurationStatusKey", 7002);
            }

            localBroadcastManager = LocalBroadcast.getInstance(appConfig.appContext);
            localBroadcastManager.sendBroadcast(intent);

        } else if (mode == 7001){

            intent = new Intent("OMRONBLEConfigDeviceAvailabilityNotification");
            intent.putExtra("IXDADEXConfigurationStatusKey", 7001);
            localBroadcastManager = LocalBroadcast.getInstance(appConfig.appContext);
            localBroadcastManager.sendBroadcast(intent);

        }

    }

}
