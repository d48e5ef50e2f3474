/*
 * Saves the CheckMe Pro values the user ticked in the activity's checkMeDialog. On click it closes
 * the dialog and creates one group id. For each checked box (temperature, oxygen, heart rate,
 * blood pressure) it builds an ApiHealthRecord from the matching device item and passes it to
 * HealthDataActivity.saveRecord with the owner uuid. The four checks are independent, so one click
 * can produce anything from zero to four records.
 */
package com.fennerio.admin.apps.health;

import android.view.View;
import android.widget.CheckBox;

import com.fennerio.admin.apps.devices.checkMePro.CheckMeMeasurements;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.manager.R;

import java.util.UUID;

class SaveRecordsClickListener implements View.OnClickListener {
	final HealthDataActivity activity;
	final CheckMeMeasurements checkMeProDevice;

	SaveRecordsClickListener(HealthDataActivity activity,
			CheckMeMeasurements checkMeProDevice) {
		this.activity = activity;
		this.checkMeProDevice = checkMeProDevice;
	}

	@Override
	public void onClick(View v) {
		activity.checkMeDialog.dismiss();
		// All records from this click share this random uuid as their observation uuid, which
		// groups them; each still gets its own timestamp from a separate currentTimeMillis call.
		String groupId = UUID.randomUUID().toString();
		// The checkboxes are read after dismiss, from the same dialog's views.
		if (((CheckBox) activity.checkMeDialog
				.findViewById(R.id.device_temperature_check)).isChecked()) {
			// Any comma in the value becomes a dot, e.g. "36,6" is stored as "36.6"; the
			// description repeats that value after the localized device-value label.
			String value = String.valueOf(checkMeProDevice.getTempItem().getResult())
					.replace(",", ".");
			ApiHealthRecord record = new ApiHealthRecord();
			record.setObservationUuid(groupId);
			record.setDate(System.currentTimeMillis());
			record.setUnit(HealthDataActivity.unitOf(ApiHealthRecord.Type.TEMPERATURE));
			record.setType(ApiHealthRecord.Type.TEMPERATURE);
			record.setValue(value);
			record.setDescription(activity.getResources().getString(
					R.string.valor_del_dispositivo)
					+ ": " + value);
			HealthDataActivity.saveRecord(activity, record, activity.getOwnerUuid());
		}
		if (((CheckBox) activity.checkMeDialog
				.findViewById(R.id.device_oxigen_check)).isChecked()) {
			String value = String.valueOf(
					checkMeProDevice.getDailyCheckItem().getSpo2()).replace(",", ".");
			ApiHealthRecord record = new ApiHealthRecord();
			record.setObservationUuid(groupId);
			record.setDate(System.currentTimeMillis());
			record.setUnit(HealthDataActivity.unitOf(ApiHealthRecord.Type.BLOOD_OXYGEN));
			record.setType(ApiHealthRecord.Type.BLOOD_OXYGEN);
			record.setValue(value);
			record.setDescription(activity.getResources().getString(
					R.string.valor_del_dispositivo)
					+ ": " + value);
			HealthDataActivity.saveRecord(activity, record, activity.getOwnerUuid());
		}
		if (((CheckBox) activity.checkMeDialog
				.findViewById(R.id.device_heart_rate_check)).isChecked()) {
			String value = String.valueOf(
					checkMeProDevice.getDailyCheckItem().getHeartRate()).replace(",", ".");
			ApiHealthRecord record = new ApiHealthRecord();
			record.setObservationUuid(groupId);
			record.setDate(System.currentTimeMillis());
			record.setUnit(HealthDataActivity.unitOf(ApiHealthRecord.Type.HEART_RATE));
			record.setType(ApiHealthRecord.Type.HEART_RATE);
			record.setValue(value);
			record.setDescription(activity.getResources().getString(
					R.string.valor_del_dispositivo)
					+ ": " + value);
			HealthDataActivity.saveRecord(activity, record, activity.getOwnerUuid());
		}
		if (((CheckBox) activity.checkMeDialog
				.findViewById(R.id.device_blood_pressure_check)).isChecked()) {
			String value;
			// Blood pressure is stored as systolic and diastolic joined by a hyphen, e.g. 120 and
			// 80 give "120-80"; the comma replacement is applied only to the joined string.
			value = checkMeProDevice.getBloodPressureItem().getSys()
					+ "-"
					+ checkMeProDevice.getBloodPressureItem()
					.getDia();
			value = value.replace(",", ".");
			ApiHealthRecord record = new ApiHealthRecord();
			record.setObservationUuid(groupId);
			record.setDate(System.currentTimeMillis());
			record.setUnit(HealthDataActivity.unitOf(ApiHealthRecord.Type.BLOOD_PRESSURE));
			record.setType(ApiHealthRecord.Type.BLOOD_PRESSURE);
			record.setValue(value);
			record.setDescription(activity.getResources().getString(
					R.string.valor_del_dispositivo)
					+ ": " + value);
			HealthDataActivity.saveRecord(activity, record, activity.getOwnerUuid());
		}
	}
}
