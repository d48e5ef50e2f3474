/*
 * bindModel fills the type spinner and then takes one of two paths. With an entry passed in the
 * intent, it loads the entry, fixes its type and allows editing only when the professional ids
 * match; otherwise it prepares a new entry. existingLogbook, isNewLogbook and canEdit carry that
 * outcome to the menu, to submitLogbook and to delete. submitLogbook validates both fields and
 * builds an ApiLogbook. New entries are posted asynchronously with NewLogbookCallback, and edits
 * go through updateLogbook. Deletion goes through a confirm dialog whose tag comes back to
 * onConfirm. bindModel must run only after the views and the session fields have been assigned.
 */
package com.fennerio.admin.apps.actuaciones;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.sync.SyncAccountManager;

import com.fennerio.admin.AppSingleton;
import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.admin.utils.ConfirmDialogs;
import com.fennerio.api.entities.ApiLogbook;
import com.fennerio.api.response.ApiResult;
import com.fennerio.manager.R;

import session.SessionManager;

import storage.LocalLogbook;

import java.util.Date;

/**
 * Shows a logbook entry and creates or updates it.
 * Views and beans are bound by {@link ActuacionDetailActivity_}.
 */
public class ActuacionDetailActivity extends ElderBaseActivity implements ConfirmDialogs.ConfirmDialogListener {

    /**
     * NewLogbookCallback also logs under this tag.
     */
    public static final String TAG = ActuacionDetailActivity.class.getSimpleName();

    /**
     * These views and beans are package-visible so the subclass can assign them in onCreate and
     * onViewChanged.
     */
    View sendButton;
    EditText subjectInput;
    EditText descriptionInput;
    ProgressBar progressBar;
    View subjectErrorView;
    View descriptionErrorView;
    Spinner typeSpinner;
    SessionManager session;
    SyncAccountManager patientSession;

    /**
     * Non-null means edit mode, and it is the id source for updates and deletes.
     */
    private LocalLogbook existingLogbook = null;
    /**
     * Spinner position preselected for a new entry.
     */
    private int initialTypeIndex = 0;
    private boolean isNewLogbook = true;
    /**
     * Only the edit branch sets this to true, so the menu, including delete, stays hidden while
     * creating an entry.
     */
    private boolean canEdit = false;

    void bindModel() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ArrayAdapter adapter;
        // Pharmacy sessions get a different list of types; the item positions are still read as 0
        // to 4 below.
        if(session.isFarmacia()) {
            adapter = ArrayAdapter.createFromResource(this, R.array.actuacion_tipos_farmacia, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }else {
            adapter = ArrayAdapter.createFromResource(this, R.array.actuacion_tipos, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        typeSpinner.setAdapter(adapter);
        typeSpinner.setSelection(0);
        Bundle extras = getIntent().getExtras();
        // The entry extra takes priority, and the type extra is read only when no entry was
        // passed.
        if(extras != null && extras.getSerializable("loogbok_extra") != null) {
            existingLogbook = (LocalLogbook) extras.getSerializable("loogbok_extra");
        }else {
            if(extras != null && extras.getSerializable("EXTRA_LOOGBOOK_TYPE") != null) {
                initialTypeIndex = (int)extras.getInt("EXTRA_LOOGBOOK_TYPE");
            }
        }

        // Any exception while binding lands in the outer catch, which disables editing and locks
        // the form.
        try {
            subjectInput.addTextChangedListener(new ErrorClearingTextWatcher(this, subjectInput));
            descriptionInput.addTextChangedListener(new ErrorClearingTextWatcher(this, descriptionInput));
            setTitle(getResources().getString(R.string.actuacion));
            if(existingLogbook != null) {
                isNewLogbook = false;
                subjectInput.setText(existingLogbook.getSubject());
                descriptionInput.setText(existingLogbook.getBody());
                // Defaults to position 0. valueOf throws for names not in the enum, which is
                // caught just below, so an unknown type also shows position 0. The positions must
                // match those in submitLogbook.
                int selectedIndex = 0;
                if(existingLogbook.getType() != null) {
                    try {
                        if(ApiLogbook.LogbookType.valueOf(existingLogbook.getType())
                                == ApiLogbook.LogbookType.CURSO_CLINICO){
                            selectedIndex = 0;
                        }else if(ApiLogbook.LogbookType.valueOf(existingLogbook.getType())
                                == ApiLogbook.LogbookType.EVALUACION_ENFERMERIA){
                            selectedIndex = 1;
                        }else if(ApiLogbook.LogbookType.valueOf(existingLogbook.getType())
                                == ApiLogbook.LogbookType.INCIDENCIAS_GEROCULTORES){
                            selectedIndex = 2;
                        }else if(ApiLogbook.LogbookType.valueOf(existingLogbook.getType())
                                == ApiLogbook.LogbookType.EQUIPO_MDT){
                            selectedIndex = 3;
                        }else if(ApiLogbook.LogbookType.valueOf(existingLogbook.getType())
                                == ApiLogbook.LogbookType.SAD){
                            selectedIndex = 4;
                        }
                    }catch (Exception e) {
                        Log.e(TAG, "bindModel - getLogbookType - ERROR", e);
                    }
                }
                typeSpinner.setSelection(selectedIndex);
                // An existing entry keeps its type; only subject and body may change.
                typeSpinner.setEnabled(false);
                // Compares the session id, ignoring case, with the entry's id as text. A null
                // session id throws and is caught by the outer catch, which locks the form.
                if(existingLogbook.getProfessionalId() != null
                        && session.getProfessionalId()
                        .equalsIgnoreCase(String.valueOf(existingLogbook.getProfessionalId()))
                ){
                    canEdit = true;
                }else {
                    canEdit = false;
                    lockForm();
                }
            }else {
                isNewLogbook = true;
                typeSpinner.setSelection(initialTypeIndex);
                // Without a professional id nothing can be saved, so the form is locked and
                // new-entry mode is cleared.
                if(session.getProfessionalId() == null) {
                    Log.e(TAG, "bindModel - ERROR - Missing professional Id ");
                    isNewLogbook = false;
                    lockForm();
                }
            }
        }catch (Exception e) {
            Log.e(TAG, "bindModel - ERROR", e);
            canEdit = false;
            lockForm();
        }
    }

    /**
     * Stops focus, which blocks typing, and hides the send button; the spinner and menu are left
     * as they are.
     */
    private void lockForm() {
        subjectInput.setFocusable(false);
        subjectInput.setFocusableInTouchMode(false);
        descriptionInput.setFocusable(false);
        descriptionInput.setFocusableInTouchMode(false);
        sendButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_actuacion_detail_activity, menu);
        // canEdit decides visibility for every item in the menu.
        try {
            if(canEdit) {
                for(int i=0; i<menu.size(); i++) {
                    menu.getItem(i).setVisible(true);
                }
            }else {
                for(int i=0; i<menu.size(); i++) {
                    menu.getItem(i).setVisible(false);
                }
            }
        }catch (Exception e) {
            Log.e(TAG, "onCreateOptionsMenu() - Error", e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return false;
        }
        // The tag "DELETE_ACTUACION" is the operation name that onConfirm parses through
        // ActionUtils.
        if (id != R.id.menu_actuacion_delete) {
            return super.onOptionsItemSelected(item);
        }
        ConfirmDialogs.ConfirmDialogBuilder builder = new ConfirmDialogs.ConfirmDialogBuilder(getSupportFragmentManager());
        builder.setMessage(getString(R.string.desea_eliminar_actuacion));
        builder.setOkButtonText(getString(R.string.eliminar));
        builder.show("DELETE_ACTUACION");
        return false;
    }

    /**
     * The error view is chosen by view id, and other views are ignored. Both the text watcher and
     * submitLogbook call this.
     */
    final void clearErrorFor(EditText editText) {
        if(editText.getId() == R.id.actuacionAsunto) {
            subjectErrorView.setVisibility(View.GONE);
        }else if(editText.getId() == R.id.actuacionDescripcion) {
            descriptionErrorView.setVisibility(View.GONE);
        }
    }

    public void submitLogbook() {
        boolean cancel = false;
        clearErrorFor(subjectInput);
        clearErrorFor(descriptionInput);

        // Both fields are checked before deciding, so both error views can show at once.
        if(TextUtils.isEmpty(subjectInput.getText())) {
            subjectErrorView.setVisibility(View.VISIBLE);
            cancel = true;
        }

        if(TextUtils.isEmpty(descriptionInput.getText())) {
            descriptionErrorView.setVisibility(View.VISIBLE);
            cancel = true;
        }

        if(!cancel) {
            // Hiding the send button while the request runs stops a second submission;
            // hideProgress brings it back.
            progressBar.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            try {
                ApiLogbook logbook = new ApiLogbook();
                logbook.setSubject(subjectInput.getText().toString());
                logbook.setBody(descriptionInput.getText().toString());
                // The patient token must be numeric, or Long.valueOf throws and the catch below
                // restores the button.
                logbook.setPersonId(Long.valueOf(patientSession.getToken()));
                logbook.setDateCreated(new Date());
                // Positions mirror bindModel; any position above 4 keeps the CURSO_CLINICO
                // default.
                int selectedItemPosition = typeSpinner.getSelectedItemPosition();
                ApiLogbook.LogbookType logbookType = ApiLogbook.LogbookType.CURSO_CLINICO;
                if(selectedItemPosition == 0){
                    logbookType = ApiLogbook.LogbookType.CURSO_CLINICO;
                }else if(selectedItemPosition == 1){
                    logbookType = ApiLogbook.LogbookType.EVALUACION_ENFERMERIA;
                }else if(selectedItemPosition == 2){
                    logbookType = ApiLogbook.LogbookType.INCIDENCIAS_GEROCULTORES;
                }else if(selectedItemPosition == 3){
                    logbookType = ApiLogbook.LogbookType.EQUIPO_MDT;
                }else if(selectedItemPosition == 4){
                    logbookType = ApiLogbook.LogbookType.SAD;
                }
                logbook.setType(logbookType);
                // New entries go asynchronously through the callback. Edits carry the existing id
                // into updateLogbook, which the subclass runs on a background thread.
                if(isNewLogbook) {
                    Log.d(TAG, "enviarNuevaActuacion");
                    getApiClient().addLogbookAsync(patientSession.getToken(),
                            logbook,
                            new NewLogbookCallback(this, logbook));
                }else {
                    logbook.setId(existingLogbook.getId());
                    updateLogbook(logbook);
                }
            }catch (Exception e) {
                e.printStackTrace();
                hideProgress();
            }
        }
    }

    /**
     * Used by NewLogbookCallback when the server does not confirm the entry. It saves the entry in
     * the local repository and finishes with RESULT_OK, which differs from the 100 used after
     * server success.
     */
    static void saveLogbookAndFinish(ActuacionDetailActivity activity,
                                     ApiLogbook logbook) {
        Toast.makeText(activity,
                "Guardando actuación...",
                Toast.LENGTH_SHORT).show();
        AppSingleton.getInstance().getRepositories()
                .getLogbookRepository().save(logbook);
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    /**
     * A blocking call. It finishes with code 100 only when both the result and its value are
     * non-null.
     */
    protected void updateLogbook(ApiLogbook logbook) {
        Log.d(TAG, "actualizarActuacion");
        ApiResult result;
        try {
            result = getApiClient()
                    .updateLogbook(patientSession.getToken(),
                            logbook);
            if(result != null && result.getResult() != null) {
                Log.d(TAG, "actualizarActuacion - OK");
                setResult(100);
                finish();
            }
        }catch (Exception ignored) {
            hideProgress();
        }
    }

    /**
     * The subclass posts this to the UI thread, so callbacks and background tasks may call it.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
    }

    /**
     * Any tag other than DELETE_ACTUACION makes ActionUtils throw IllegalArgumentException.
     */
    @Override
    public void onConfirm(DialogFragment dialogFragment) {
        // DELETE_ACTUACION is the only operation: it deletes the entry on the server
        if (ActionUtils.decrementOrdinal(ActionUtils.actuacionOperationTypeValueOf(dialogFragment.getTag())) == 0) {
            deleteLogbook();
        }
    }

    /**
     * Sends the delete and finishes with code 100, as an update does; an exception keeps the screen.
     */
    protected void deleteLogbook() {
        try {
            // The delete item is visible only when canEdit is true, which only the edit branch
            // sets, so existingLogbook is set whenever this runs from the menu.
            getApiClient().deleteLogbook(patientSession.getToken(), String.valueOf(existingLogbook.getId()));
            setResult(100);
            finish();
        } catch (Exception e) {
            Log.e(TAG, "deleteLogbook - ERROR", e);
        }
    }
}
