/*
 * Handles device events from HealthApi by event code. Event 102 hands a byte[] battery payload to
 * IPDMainActivity.updateBattery, 103 shows a toast and 104 records whether the ECG module is
 * present. The other codes are only logged, and 105 and 106 only cast their payload to String.
 */
package com.fennerio.admin.apps.health.ipd.test;

import android.widget.Toast;

import com.fennerio.manager.R;
import com.zendatro.whealthService.HealthApi;

import logging.AppLogger;

class HealthEventListener implements HealthApi.DeviceEventListener {

    final IPDMainActivity activity;

    HealthEventListener(IPDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int eventID, Object object) {
        AppLogger.debug("healthCallBack");
        switch (eventID) {
            case 100:
                AppLogger.debug("healthCallBack - BIND_FINISHED");
                break;
            case 102:
                AppLogger.debug("healthCallBack - BATTERY");
                // The layout of the array is read by updateBattery, where byte 0 picks the battery
                // mode.
                IPDMainActivity.updateBattery(activity, (byte[]) object);
                break;
            case 103:
                AppLogger.debug("healthCallBack - UPDATA_CON_INTERVAL_FAIL_ACTION");
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.update_interval_error), Toast.LENGTH_SHORT).show();
                break;
            case 105:
                AppLogger.debug("healthCallBack - INTENT_DEVICE_VERSION_SOFE");
                String softVersion = (String) object;
                break;
            case 106:
                AppLogger.debug("healthCallBack - INTENT_DEVICE_VERSION_HARD");
                String hardwareVersion = (String) object;
                break;
            case 104:
                AppLogger.debug("healthCallBack - QUERY_ECG_MODULE_EXIST");
                AppLogger.warn("ECG data" + object.toString());
                // The payload must be a Byte. A value of 1 lets the ECG button start measurements,
                // 0 blocks them, and any other value leaves ecgModuleAvailable unchanged.
                byte result = (Byte) object;

                if (result == 0) {
                    activity.ecgModuleAvailable = false;
                } else if (result == 1) {
                    activity.ecgModuleAvailable = true;
                }

        }
    }

}
