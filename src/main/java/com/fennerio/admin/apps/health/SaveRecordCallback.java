/*
 * Result callback for saving one health record. Success and failure both close the activity's
 * progress dialog, if there is one, and reload the records. On failure the record is also stored
 * through the person repository as pending under the given uuid, after a short toast.
 */
package com.fennerio.admin.apps.health;

import android.widget.Toast;

import account.ResultCallback;

import com.fennerio.admin.AppSingleton;
import com.fennerio.api.entities.ApiHealthRecord;

class SaveRecordCallback extends ResultCallback {
	final HealthDataActivity activity;
	final ApiHealthRecord record;
	final String uuid;

	SaveRecordCallback(HealthDataActivity activity, ApiHealthRecord record,
			String uuid) {
		this.activity = activity;
		this.record = record;
		this.uuid = uuid;
	}

	@Override
	public void onError(Exception err) {
		// progressDialog may be null here, so it is checked before dismissing.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		Toast.makeText(activity, "Guardando registro de salud",
				Toast.LENGTH_SHORT).show();
		AppSingleton appSingleton = AppSingleton.getInstance();
		appSingleton.getRepositories().getPersonRepository().savePendingHealthRecordForPerson(record, uuid);
		HealthDataActivity.reloadRecords(activity);
	}

	@Override
	public void onSuccess(Object result) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		HealthDataActivity.reloadRecords(activity);
	}
}
