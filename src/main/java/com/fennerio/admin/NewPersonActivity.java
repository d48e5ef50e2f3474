/*
 * On open, shows a blocking progress dialog and asks the account facade for the current user;
 * NewPersonRequestCallback handles that answer. Saving reads the name and creates an ApiPerson
 * through addPersonAsync. On success it stores the person's id and name in SessionManager, returns
 * RESULT_OK and closes. On error it shows a toast and stays open for another try.
 */
package com.fennerio.admin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.fennerio.api.entities.ApiPerson;
import com.fennerio.manager.R;

import account.ElderAccountManagerSingleton;
import account.ResultCallback;
import dialogs.MessageDialogFragment;
import session.SessionManager;

/**
 * Form that creates a new person once the subscription allows one more (checked by
 * {@link NewPersonRequestCallback}); the created person becomes the session's person and the
 * caller gets RESULT_OK.
 */
public class NewPersonActivity extends AppCompatActivity implements MessageDialogFragment.DialogListener {

    MessageDialogFragment messageDialog;

    ProgressDialog progressDialog;

    /**
     * While this is false, savePerson returns at once and the save button has no effect.
     */
    boolean canAddPerson = false;

    View formView;

    View loadingView;

    EditText nameField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_person_activity);
        formView = findViewById(R.id.formView);
        loadingView = findViewById(R.id.loadingView);
        nameField = findViewById(R.id.personNameField);
        findViewById(R.id.savePersonButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePerson();
            }
        });

        progressDialog = createProgressDialog(R.string.comprobando_suscripcion);
        progressDialog.show();
        ElderAccountManagerSingleton.getInstance(this).getAccountFacade()
                .getCurrentUserAsync(new NewPersonRequestCallback(this));
    }

    void savePerson() {
        if (!canAddPerson) return;
        String name = nameField.getText().toString();
        // An empty name never reaches the server; the field shows an error instead. A name of only
        // spaces passes, since isEmpty does not trim.
        if (TextUtils.isEmpty(name)) {
            nameField.setError(getString(R.string.error_field_must_not_be_empty));
            return;
        }
        ApiPerson person = new ApiPerson();
        person.setName(name);
        // A fresh dialog is made for the save, and the callbacks below dismiss whichever dialog
        // this field holds when they run.
        progressDialog = createProgressDialog(R.string.wait);
        progressDialog.show();
        ElderAccountManagerSingleton.getInstance(this).getAccountFacade().addPersonAsync(person, new ResultCallback<ApiPerson>() {
            @Override
            public void onError(Exception e) {
                Log.i("NewPersonActivity", "Error al añadir una persona nueva.", e);
                Toast.makeText(getApplicationContext(),
                        "No se pudo crear la persona, inténtelo más tarde.", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess2(ApiPerson result) {
                progressDialog.dismiss();
                SessionManager session = SessionManager.getInstance(NewPersonActivity.this);
                // The session keeps the id as a string, so an id of 42 is stored as "42". The
                // caller then finds the new person as the current one.
                session.setPersonId(String.valueOf(result.getId()));
                session.setPersonName(result.getName());
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private ProgressDialog createProgressDialog(int message) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(message));
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        return dialog;
    }

    @Override
    public void onDialogDismiss(DialogFragment dialogFragment) {
        // Closing the message dialog closes the whole form without setting a result, so the caller
        // gets RESULT_CANCELED.
        dialogFragment.dismiss();
        finish();
    }
}
