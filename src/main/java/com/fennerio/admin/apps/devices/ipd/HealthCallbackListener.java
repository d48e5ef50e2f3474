/*
 * Dispatches device events from the HealthApi to the configuration activity by event code. Battery
 * bytes go to setBatteryUi, and an interval update failure shows a short toast. The ECG module
 * query calls onEcgExist or onEcgUnexist. Codes 100, 105 and 106 are only logged, and unlisted
 * codes get just the first debug line.
 */
package com.fennerio.admin.apps.devices.ipd;

import android.widget.Toast;

import com.fennerio.manager.R;
import com.zendatro.whealthService.HealthApi;

import logging.AppLogger;

class HealthCallbackListener implements HealthApi.DeviceEventListener {
	final IPDDeviceConfigurationActivity activity;
	HealthCallbackListener(IPDDeviceConfigurationActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onEvent(int what, Object bundle) {
		AppLogger.debug("healthCallBack");
		switch (what) {
			case 100:
				AppLogger.debug("healthCallBack - BIND_FINISHED");
				break;
			case 102:
				AppLogger.debug("healthCallBack - BATTERY");
				// For code 102 the bundle must be a byte array, or this cast throws
				// ClassCastException.
				activity.setBatteryUi((byte[])bundle);
				break;
			case 103:
				AppLogger.debug("healthCallBack - UPDATA_CON_INTERVAL_FAIL_ACTION");
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.update_interval_error), Toast.LENGTH_SHORT).show();
				break;
			case 104:
				AppLogger.debug("healthCallBack - QUERY_ECG_MODULE_EXIST");
				AppLogger.info("ECG data"+bundle.toString());
				// For code 104 the bundle must be a Byte. A value other than 0 or 1 matches
				// neither case, so neither activity method is called.
				switch ((Byte)bundle) {
					case 0:
						activity.onEcgUnexist();
						break;
					case 1:
						activity.onEcgExist();
						break;
				}
				break;
			case 105: {
				AppLogger.debug("healthCallBack - INTENT_DEVICE_VERSION_SOFE");
				String softVersion = (String)bundle;
				break;
			}
			case 106: {
				AppLogger.debug("healthCallBack - INTENT_DEVICE_VERSION_HARD");
				String hardVersion = (String)bundle;
				break;
			}
		}
	}
}
