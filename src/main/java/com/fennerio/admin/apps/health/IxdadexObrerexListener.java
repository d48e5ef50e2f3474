package com.fennerio.admin.apps.health;

import com.fennerio.admin.ElderAdminApplication;
import com.fennerio.admin.apps.devices.ixdadex.obrerex.ObrerexListener;
import com.fennerio.api.entities.ApiHealthRecord;

import java.util.HashMap;

/**
 * Ixdadex result handler; the listener is cleared and the device released before the payload is
 * read.
 */
class IxdadexObrerexListener implements ObrerexListener {
	final HealthDataActivity activity;

	IxdadexObrerexListener(HealthDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataReceived(HashMap<String, Object> bundlePayload) {
		ElderAdminApplication.ixdadexManager.setListener(null);
		ElderAdminApplication.ixdadexManager.dismissProgressDialog();
		ElderAdminApplication.ixdadexManager.disconnect();
		// String.valueOf turns a missing key into the text "null", not an exception.
		String systolicValueText = String.valueOf(bundlePayload.get("IXDADEXVitalDataSystolicKey"));
		String diastolicValueText = String.valueOf(bundlePayload.get("IXDADEXVitalDataDiastolicKey"));
		String averagePressureText = String.valueOf(bundlePayload.get("IXDADEXVitalDataPulseKey"));
		// The type being recorded goes last in both arrays; the pressure text uses the same
		// "systolic diastolic  pulse" layout as the Elnofen listener.
		if (activity.measureType == ApiHealthRecord.Type.BLOOD_PRESSURE) {
			String[] measures = new String[] { averagePressureText, systolicValueText + " " + diastolicValueText + "  " + averagePressureText
					};
			ApiHealthRecord.Type[] measureTypes = new ApiHealthRecord.Type[] {
					ApiHealthRecord.Type.HEART_RATE, ApiHealthRecord.Type.BLOOD_PRESSURE };
			activity.runOnUiThread(new HealthDataUpdateTask(this, measures, measureTypes));
		} else {
			String[] measures = new String[] { systolicValueText + " " + diastolicValueText + "  " + averagePressureText, averagePressureText
			};
			ApiHealthRecord.Type[] measureTypes = new ApiHealthRecord.Type[] {
					ApiHealthRecord.Type.BLOOD_PRESSURE, ApiHealthRecord.Type.HEART_RATE };
			activity.runOnUiThread(new HealthDataRefreshTask(this, measures, measureTypes));
		}

	}

	@Override
	public void onStatusChanged(int statusCode) {
	}
}
