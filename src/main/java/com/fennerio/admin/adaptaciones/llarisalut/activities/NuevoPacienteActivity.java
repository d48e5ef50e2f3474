/*
 * Form screen that creates a new person record. Once the views are bound, loadSubscription either
 * sends the user to the welcome screen when there is no session, or prepares the date picker and
 * province spinner and starts loading the current user. Picking a province refills the city
 * spinner. savePerson validates the name, builds an ApiPerson from the fields and posts it
 * asynchronously. On success it stores the new id and name in SessionManager and returns
 * RESULT_OK.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import account.ResultCallback;
import app.adapters.MunicipioAdapter;
import app.adapters.ProvinceAdapter;
import app.sync.SyncAccountManager;
import app.text.StringHelper;
import com.fennerio.admin.adaptaciones.llarisalut.model.Municipios;
import com.fennerio.admin.adaptaciones.llarisalut.model.Provincias;
import com.fennerio.admin.utils.edittext.ExtEditText;
import com.fennerio.admin.welcome.WelcomeActivity_;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.manager.R;
import dialogs.MessageDialogFragment;
import location.LocationRepository;
import org.joda.time.DateTime;

import java.util.List;

import session.SessionManager;

public class NuevoPacienteActivity extends AppCompatActivity implements MessageDialogFragment.DialogListener, DatePickerDialog.OnDateSetListener, AdapterView.OnItemSelectedListener {

    ExtEditText nameField;

    EditText nifField;

    EditText birthDateField;

    EditText heightField;

    EditText remarksField;

    EditText telephoneField;

    EditText addressField;

    Spinner provinceSpinner;

    Spinner citySpinner;

    SyncAccountManager accountManager;

    SessionManager sessionStore;

    LocationRepository locationRepository;

    MessageDialogFragment presenter;

    ProgressDialog progressDialog;

    /**
     * loadSubscription sets this to the activity. onItemSelected builds the city adapter with it,
     * so it must be set before any province can be picked.
     */
    Context context;

    private DatePickerDialog datePicker;
    /**
     * Null until the user picks a date; while it is null, savePerson sends no birth date.
     */
    private DateTime selectedDate;

    /**
     * savePerson returns immediately while this is false.
     */
    boolean initialized = false;

    void loadSubscription() {

        getSupportActionBar().hide();

        // Without a session no person can be added, so the screen opens the welcome screen with
        // FLAG_ACTIVITY_CLEAR_TOP and finishes itself.
        if (accountManager.getSession() == null) {
            Log.i("NuevoPacienteActivity", "No se ha encontrado cuenta examplecare. Lanzando wizard inicial...");

            // launch wizard activity
            WelcomeActivity_.WelcomeIntentBuilder intent = new WelcomeActivity_.WelcomeIntentBuilder(this);
            intent.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.start();
            finish();
        } else {

            context = this;
            //initialize date picker with current date
            DateTime today = new DateTime();
            // DatePickerDialog counts months from 0 and DateTime from 1. For example, March is
            // month 3 in DateTime and 2 in the picker.
            datePicker = new DatePickerDialog(this, this, today.getYear(), today.getMonthOfYear()-1, today.getDayOfMonth());

            // initialize provinces
            List<Provincias> provinceArray = locationRepository.getProvinces();
            // The spinner items come from LocationRepository. Registering this activity as the
            // listener means the first selection the spinner reports loads that province's cities.
            ProvinceAdapter provinceAdapter = new ProvinceAdapter(context, R.layout.textview_list_item, provinceArray);
            provinceSpinner.setAdapter(provinceAdapter);
            provinceSpinner.setOnItemSelectedListener(this);

            // A non-cancelable progress dialog covers the form while the current user loads, and
            // PersonsLoadCallback receives the result.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.comprobando_suscripcion));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();

            accountManager.getSession().getCurrentUserAsync(new PersonsLoadCallback(this));
        }
    }

    void savePerson() {
        if (!initialized) return;
        // enabled stays true only if every field in the array passes isValid. The array holds just
        // nameField, so no other field is checked here.
        boolean enabled = true;
        ExtEditText fields [] = { nameField };
        for (int i = 0; i<fields.length; i++) {
            enabled = enabled && fields[i].isValid();
        }
        if (!enabled) {
            Toast.makeText(getApplicationContext(), "Rellenar bien los campos", Toast.LENGTH_SHORT).show();
        } else {
            ApiPerson person = new ApiPerson();
            person.setName(nameField.getText().toString());
            person.setNif(nifField.getText().toString());
            // The birth date is sent as the epoch milliseconds of local midnight on the picked
            // day, and only when a date was picked.
            if (selectedDate != null) {
                person.setDateOfBirth(selectedDate.getMillis());
            }
            try {
                // An empty or non-numeric height, such as "1,70", throws NumberFormatException.
                // The exception is logged, setHeight is skipped, and the save still goes ahead.
                person.setHeight(Integer.parseInt(heightField.getText().toString()));
            } catch (Exception e) {
                Log.e("NuevoPacienteActivity", "Altura erronea", e);
            }
            person.setRemarks(remarksField.getText().toString());
            person.setTelephone(telephoneField.getText().toString());
            person.setAddress(addressField.getText().toString());
            person.setProvinceId((long) ((Provincias)provinceSpinner.getSelectedItem()).getId_provincia());
            person.setCityId((long) ((Municipios)citySpinner.getSelectedItem()).getCod_municipio());

            // A new dialog replaces the field, so the callbacks below and onPause dismiss this
            // one.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.wait));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();

            accountManager.getSession().addPersonAsync(person, new ResultCallback() {

                @Override
                public void onError(Exception e) {
                    Log.i("NuevoPacienteActivity", StringHelper.newBuilder("Error al añadir una persona nueva. Exception: ")
                            .append(e.getMessage()).toString());
                    Toast.makeText(getApplicationContext(),
                            "No se pudo crear la persona, inténtelo más tarde.", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(Object result2) {
                    ApiPerson result = (ApiPerson) result2;
                    Log.i("NuevoPacienteActivity", "New person created");
                    progressDialog.dismiss();

                    // The server's id and name, not the typed values, are stored as the session's
                    // current person before the screen returns.
                    sessionStore.setPersonId(String.valueOf(result.getId()));
                    sessionStore.setPersonName(result.getName());

                    Intent intent = new Intent();
                    // RESULT_OK carries no extras; the new person's id and name are stored only in
                    // SessionManager.
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                }
            });
        }
    }

    void showDatePicker() {
        datePicker.show();
    }

    @Override
    public void onDialogDismiss(DialogFragment dialogFragment) {
        dialogFragment.dismiss();
        finish();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is zero-based, so December arrives as 11 and becomes 12. A pick of 5
        // March 1950 is shown as "05/03/1950".
        selectedDate = new DateTime(year, month +1, day, 0, 0);
        String dateString = selectedDate.toString("dd/MM/yyyy");
        birthDateField.setText(dateString);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ProvinceAdapter provinceAdapter = (ProvinceAdapter) parent.getAdapter();
        Provincias provincia = provinceAdapter.getProvince(position);

        // Each province change replaces the city adapter, so any earlier city choice is dropped.
        List<Municipios> municipalities = locationRepository.getMunicipalities(provincia.getId_provincia());
        MunicipioAdapter municipioAdapter = new MunicipioAdapter(context, R.layout.textview_list_item, municipalities);
        citySpinner.setAdapter(municipioAdapter);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog that is showing when the activity pauses, so it is not left
        // on screen over a paused activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
