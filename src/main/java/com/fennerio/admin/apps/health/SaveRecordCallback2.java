/*
 * Completes the save of a custom health record started from HealthDataActivity. On success it
 * closes the progress dialog and reloads the records. On failure it shows a toast and stores the
 * record and its note as pending in the person repository before doing the same. The record and
 * note are kept only for that fallback.
 */
package com.fennerio.admin.apps.health;

import android.widget.Toast;

import com.fennerio.admin.AppSingleton;
import com.fennerio.api.entities.ApiCustomHealthRecord;

import account.ResultCallback;

import java.util.List;

class SaveRecordCallback2 extends ResultCallback<List<ApiCustomHealthRecord>> {

    private final HealthDataActivity activity;
    private final ApiCustomHealthRecord record;
    private final String note;

    SaveRecordCallback2(HealthDataActivity activity,
                        ApiCustomHealthRecord record,
                        String note) {
        this.activity = activity;
        this.record = record;
        this.note = note;
    }

    @Override
    public void onSuccess(List<ApiCustomHealthRecord> records) {
        progressCompleted();
    }

    @Override
    public void onError(Exception e) {
        Toast.makeText(activity, "Guardando registro de salud", Toast.LENGTH_SHORT).show();
        // Keep the record locally when it could not be sent
        AppSingleton.getInstance().getRepositories().getPersonRepository().savePendingCustomHealthRecordForPerson(record, note);
        // Both outcomes end here, so the dialog closes and the list reloads whether or not the
        // server accepted the record.
        progressCompleted();
    }

    private void progressCompleted() {
        // progressDialog may be null when no dialog was shown, and reloadRecords runs either way.
        if(activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        HealthDataActivity.reloadRecords(activity);
    }
}
