/*
 * Shows one medication and lets the user edit, activate, deactivate or delete it. The wiring
 * subclass fills the medication field and the views before initMedication runs. That method shows
 * the passed copy at once, then asks the server for a fresh one. Every source of new data sets the
 * medication field and calls updateMedicationInfo, which redraws the views and rebuilds the menu.
 * This covers the server reply, a status change and a finished edit. resultChanged records any
 * change, so leaving through home or back returns RESULT_OK.
 */
package com.fennerio.admin.apps.medication;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.api.entities.ApiMedication;
import com.fennerio.api.entities.ApiTake;
import com.fennerio.manager.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.request.CachedSpiceRequest;

import app.listener.BaseRequestListener;
import app.request.MedicationDeleteRequest;
import app.request.MedicationQueryRequest;
import app.request.MedicationStatusRequest;

/**
 * One medication of the person, read-only, reloaded from the server when it opens. Its menu edits
 * it, activates or deactivates it, and deletes it after a confirmation. The caller reloads its
 * lists when this screen ends with RESULT_OK.
 */
public class MedicationInfoActivity extends ElderBaseActivity {

    /**
     * Set from the launching intent before the views exist, then replaced by each server reply or
     * edit result. The menu actions read its id.
     */
    ApiMedication medication;
    ImageView image;
    TextView name;
    TextView forWhat;
    TextView takes;
    TextView dates;
    TextView remarks;
    TextView status;
    TimeUtils dateUtils;

    /**
     * Becomes true after an edit or a status change. Home and back then return RESULT_OK.
     */
    private boolean resultChanged = false;

    /** Runs once the views are bound. */
    void initMedication() {
        getActionBarHelper().setHomeEnabled(true);
        // Closes at once when the host is not ready or no medication was passed, since every later
        // step reads its fields.
        if (!isReady() || medication == null) {
            finish();
            return;
        }
        setTitle(medication.getName());
        updateMedicationInfo();
        // The listener gets message 0, so this plain reload redraws the screen but records no
        // change and shows no toast.
        getSpiceManager().execute(new CachedSpiceRequest<>(
                new MedicationQueryRequest(getSessionToken(), String.valueOf(medication.getId())), null, 0L),
                new MedicationListener(this, 0));
    }

    void updateMedicationInfo() {
        name.setText(medication.getName());
        forWhat.setText(medication.getForWhat());
        StringBuilder text = new StringBuilder();
        // Takes may be null. Each take becomes one "time: dose" line, and trim drops the final
        // newline.
        if (medication.getTakes() != null) {
            for (ApiTake take : medication.getTakes()) {
                text.append(take.getDayTimeType()).append(": ").append(take.getDose()).append("\n");
            }
        }
        takes.setText(text.toString().trim());
        dates.setText(dateUtils.formatDate(medication.getStartDate()) + " - " + dateUtils.formatDate(medication.getEndDate()));
        remarks.setText(medication.getRemarks());
        status.setText(String.valueOf(medication.getStatus()));
        if (TextUtils.isEmpty(medication.getImageUrl())) {
            image.setImageResource(R.drawable.ic_pastillas);
        } else {
            ImageLoader.getInstance().displayImage(medication.getImageUrl(), image);
        }
        // Rebuilding the menu here keeps the activate and deactivate items in step with the status
        // just shown.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.medication_info_activity, menu);
        // Before a medication is loaded, active is false, so only the activate item shows.
        boolean active = medication != null && medication.getStatus() == ApiMedication.MedicacionStatusType.ACTIVE;
        menu.findItem(R.id.menu_activate_medication).setVisible(!active);
        menu.findItem(R.id.menu_deactivate_medication).setVisible(active);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (resultChanged)
                setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else if (id == R.id.menu_edit_medication) {
            // Request code 100 ties this edit to the check in onActivityResult.
            startActivityForResult(new EditMedicationActivity_.IntentBuilder(this)
                    .extra("medication", medication).get(), 100);
        } else if (id == R.id.menu_activate_medication || id == R.id.menu_deactivate_medication) {
            showLoading();
            // One request type serves both items, and the boolean says which one was picked. The
            // listener always gets a nonzero toast id, so a successful status change counts as a
            // change.
            getSpiceManager().execute(new CachedSpiceRequest<>(new MedicationStatusRequest(getSessionToken(),
                    String.valueOf(medication.getId()), id == R.id.menu_activate_medication), null, 0L),
                    new MedicationListener(this, id == R.id.menu_activate_medication
                            ? R.string.medicacion_activada : R.string.medicacion_desactivada));
        } else if (id == R.id.menu_delete_medication) {
            // Deletion only starts from the dialog's positive button. Cancel just closes the
            // dialog.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.desea_eliminar_medicacion)
                    .setPositiveButton(R.string.eliminar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteMedication();
                        }
                    })
                    .setNegativeButton(R.string.cancelar, null)
                    .show();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    void deleteMedication() {
        showLoading();
        getSpiceManager().execute(new CachedSpiceRequest<>(
                new MedicationDeleteRequest(getSessionToken(), String.valueOf(medication.getId())), null, 0L),
                new DeleteListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit that returns a medication replaces the shown one. A cancelled
        // edit leaves the screen and the flag as they were.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            medication = (ApiMedication) data.getSerializableExtra("medication");
            resultChanged = true;
            updateMedicationInfo();
        }
    }

    @Override
    public void onBackPressed() {
        if (resultChanged)
            setResult(Activity.RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /** Shows the medication the server sent; a message id other than 0 marks a change. */
    private final class MedicationListener extends BaseRequestListener<ApiMedication> {
        /**
         * String resource id of the toast shown on success. 0 means no toast and no change
         * recorded.
         */
        private final int message;

        MedicationListener(ActivityHost host, int message) {
            super(host);
            this.message = message;
        }

        @Override
        public void onResult(ApiMedication result) {
            medication = result;
            updateMedicationInfo();
            if (message != 0) {
                resultChanged = true;
                Toast.makeText(MedicationInfoActivity.this, getString(message), Toast.LENGTH_LONG).show();
            }
        }
    }

    private final class DeleteListener extends BaseRequestListener<Void> {
        DeleteListener(ActivityHost host) {
            super(host);
        }

        @Override
        public void onResult(Void result) {
            // After a delete there is nothing left to show, so this always returns RESULT_OK and
            // closes the screen.
            Toast.makeText(MedicationInfoActivity.this, getString(R.string.medicacion_eliminada), Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }
}
