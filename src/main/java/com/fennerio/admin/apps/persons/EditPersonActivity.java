/*
 * Screen for viewing and editing one person's personal data and medical report. updateUi copies
 * the person held in the static PersonalDataFragment.currentPerson into the form. It hides fields
 * by the session's admin flag and role, then looks up the person's center. savePerson checks the
 * name, writes the form back into that same ApiPerson, and sends an UpdatePersonRequest. The
 * nested listener puts the returned person back into currentPerson and closes the screen with
 * RESULT_OK. The view fields and services are filled in from outside by EditPersonActivity_ before
 * updateUi runs.
 */
package com.fennerio.admin.apps.persons;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.admin.utils.DatePickerFragment;
import com.fennerio.admin.utils.TimePickerFragment;
import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.admin.utils.edittext.ExtEditText;
import com.fennerio.api.entities.ApiCenter;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiUser;

import app.albums.PersonalDataFragment;
import app.listener.BaseRequestListener;
import app.sync.SyncAccountManager;

import session.SessionManager;
import app.request.UpdatePersonRequest;
import org.joda.time.DateTime;
import com.octo.android.robospice.request.CachedSpiceRequest;
import logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class EditPersonActivity extends ElderBaseActivity implements TimePickerFragment.TimePickerListener, DatePickerFragment.DateSelectionListener {

    View profileTabsLayout;

    TextView personalInformationTab;

    TextView medicalReportTab;

    View personalInformationView;

    ExtEditText personName;

    EditText personDate;

    EditText personHeight;

    EditText personAddress;

    View personalDataRoomLayout;

    EditText personRoom;

    EditText personRemarks;

    View emailsLayout;

    EditText personAlertEmails;

    EditText personCivilStatus;

    View personOtherAddressLayout;

    EditText personOtherAddress;

    View personContactPhonesLayout;

    EditText personContactPhones;

    EditText personTelephone;

    EditText personIdentifier;

    EditText province;

    EditText city;

    EditText center;

    View medicalReportView;

    TextView assignedDoctor;

    TextView carePlans;

    TextView allergies;

    TextView personalHistory;


    TextView diseases;

    TextView surgicalInterventions;

    TextView covenant;

    TextView spirituality;

    /**
     * Source of the session and token used by loadPersonCenter.
     */
    SyncAccountManager apiService;

    TimeUtils dateFormatter;

    SessionManager userSession;

    /**
     * The person being edited; set by updateUi and changed in place by savePerson.
     */
    private ApiPerson person;

    /**
     * EditPersonActivity_ runs this on a background thread. Failures are only logged, so the
     * center field stays empty.
     */
    protected void loadPersonCenter() {
        try {
            final List<ApiCenter> centers = apiService.getSession().listPersonCenters(apiService.getToken());
            showCenterName(centers);
        } catch (Exception e) {
            AppLogger.error(e, "getPersonCenter");
        }
    }

    protected void showCenterName(List<ApiCenter> centers) {
        // Only the first center is shown. A null or empty list leaves the field as it was.
        if (centers != null && centers.size() > 0) {
            center.setText(centers.get(0).getName());
        }
    }

    /**
     * With no current person there is nothing to edit, so the screen closes at once.
     */
    void updateUi() {
        if (PersonalDataFragment.currentPerson != null) {
            try {
                getSupportActionBar().hide();
                showPersonalTab();
                // The local and the field point to the same object, so savePerson later changes
                // this shared instance.
                final ApiPerson person = this.person = PersonalDataFragment.currentPerson;


                personName.setText(person.getName());

                // Shown as dd/MM/yyyy (MM/dd/yyyy for Locale.US) with day and month padded to two
                // digits, e.g. 3 March 1940 becomes "03/03/1940". onDateSelected writes the same
                // format, and dateFormatter.parseDate reads it back on save.
                DateTime birthday = new DateTime(person.getDateOfBirth());
                personDate.setText(dateFormatter.formatDate(birthday.getDayOfMonth(), birthday.getMonthOfYear(), birthday.getYear()));

                // A null height leaves the field blank, and savePerson then writes null back.
                if (person.getHeight() != null) {
                    personHeight.setText(String.valueOf(person.getHeight()));
                }

                personTelephone.setText(person.getTelephone());
                personIdentifier.setText(person.getIdentifier());
                province.setText(person.getProvince());
                city.setText(person.getCity());
                personAddress.setText(person.getAddress());

                personRemarks.setText(person.getRemarks());
                personRoom.setText(person.getRoom());

                personCivilStatus.setText(person.getEstadoCivil());
                personOtherAddress.setText(person.getOtrasDirecciones());
                personContactPhones.setText(person.getFamiliaresCuidadoresContacto());

                assignedDoctor.setText(person.getImMedicoAsignado());
                carePlans.setText(person.getImPlanCuidados());
                allergies.setText(person.getImAlergias());
                personalHistory.setText(person.getImAntecedentesPersonales());
                diseases.setText(person.getImEnfermedades());
                surgicalInterventions.setText(person.getImIntervencionesQuirugicas());
                covenant.setText(person.getImPacto());
                spirituality.setText(person.getImEspiritualidad());

                //Only admin
                if (userSession.isAdmin()) {
                    emailsLayout.setVisibility(View.VISIBLE);
                    personalDataRoomLayout.setVisibility(View.GONE);
                    String mails = "";
                    if (person.getAlertaPersonaEmails() != null && person.getAlertaPersonaEmails().size() > 0) {
                        for (String mail : person.getAlertaPersonaEmails()) {
                            mails += mail + ", ";
                        }
                    }
                    personAlertEmails.setText(mails);
                } else {
                    emailsLayout.setVisibility(View.GONE);
                }

                // The role match ignores case. Any role other than professional also loses the tab
                // bar, so the medical report tab can't be reached.
                if (!ApiUser.RoleType.ROLE_PROFESIONAL.toString().equalsIgnoreCase(userSession.getRole())) {
                    personCivilStatus.setVisibility(View.GONE);
                    personOtherAddressLayout.setVisibility(View.GONE);
                    personContactPhonesLayout.setVisibility(View.GONE);

                    profileTabsLayout.setVisibility(View.GONE);
                }

                loadPersonCenter();

            } catch (Exception e) {
                Log.e("EditPersonActivity", "updateUI - Error updating UI", e);
            }
        } else {
            finish();
        }
    }

    void savePerson() {

        ExtEditText[] requiredFields = {personName};

        boolean isValid = true;
        for (int i = 0; i < requiredFields.length; i++) {
            // isValid() is called before the &&, so every field is checked even after one has
            // failed.
            isValid = requiredFields[i].isValid() && isValid;
        }

        if (isValid) {
            final ApiPerson person = this.person;

            person.setName(personName.getText().toString());
            // The text is read back in the format that updateUi and onDateSelected write.
            person.setDateOfBirth(dateFormatter.parseDate(personDate).getTime());
            String height = personHeight.getText().toString();
            if (!TextUtils.isEmpty(height)) {
                // Commas and dots are stripped, so "1,75" saves as 175 and "1.80" as 180. Text
                // that is still not an integer makes Integer.valueOf throw, and nothing here
                // catches it.
                person.setHeight(Integer.valueOf(height.replace(",", "").replace(".", "")));
            } else {
                person.setHeight(null);
            }

            person.setAddress(personAddress.getText().toString());
            person.setRemarks(personRemarks.getText().toString());
            person.setRoom(personRoom.getText().toString());

            person.setEstadoCivil(personCivilStatus.getText().toString());
            person.setOtrasDirecciones(personOtherAddress.getText().toString());
            person.setFamiliaresCuidadoresContacto(personContactPhones.getText().toString());

            person.setImMedicoAsignado(assignedDoctor.getText().toString());
            person.setImPlanCuidados(carePlans.getText().toString());
            person.setImAlergias(allergies.getText().toString());
            person.setImAntecedentesPersonales(personalHistory.getText().toString());
            person.setImEnfermedades(diseases.getText().toString());
            person.setImIntervencionesQuirugicas(surgicalInterventions.getText().toString());
            person.setImPacto(covenant.getText().toString());
            person.setImEspiritualidad(spirituality.getText().toString());

            // The split is on ",", so the text "a@x, b@y, " gives the list ["a@x", "b@y"]. Entries
            // are trimmed and blank ones are dropped. The field is admin only, so others keep the list.
            if (userSession.isAdmin()) {
                ArrayList<String> emails = new ArrayList<>();
                for (String mail : personAlertEmails.getText().toString().split(",")) {
                    if (!TextUtils.isEmpty(mail.trim())) {
                        emails.add(mail.trim());
                    }
                }

                person.setAlertaPersonaEmails(emails);
            }

            // The loader stays until the listener's onError hides it or onResult closes the
            // screen.
            showLoading();
            UpdatePersonRequest request = new UpdatePersonRequest(String.valueOf(person.getId()), person);
            // Wrapped in a CachedSpiceRequest built with a null cache key and a duration of 0.
            getRequestManager().execute(new CachedSpiceRequest<>(request, null, 0L), new UpdatePersonListener(this));
        }
    }

    /**
     * Shows the personal tab and hides the medical report; onMedicalReportTabClick does the exact
     * opposite.
     */
    protected void showPersonalTab() {
        personalInformationTab.setSelected(true);
        personalInformationTab.setTypeface(Typeface.DEFAULT_BOLD);
        personalInformationView.setVisibility(View.VISIBLE);
        medicalReportTab.setSelected(false);
        medicalReportTab.setTypeface(Typeface.DEFAULT);
        medicalReportView.setVisibility(View.GONE);
    }

    protected void onMedicalReportTabClick() {
        personalInformationTab.setSelected(false);
        personalInformationTab.setTypeface(Typeface.DEFAULT);
        personalInformationView.setVisibility(View.GONE);
        medicalReportTab.setSelected(true);
        medicalReportTab.setTypeface(Typeface.DEFAULT_BOLD);
        medicalReportView.setVisibility(View.VISIBLE);
    }

    void cancel() {
        finish();
    }

    @Override
    public void onTimeSelected(TimePicker view, int hourOfDay, int minute, String timeZone) {

    }

    /**
     * Handle click on "date" field to open DatePicker dialog
     */
    void personDateClick() {
        // The current text is passed under "date" to DatePickerFragment.
        Bundle params = new Bundle();
        params.putString("date", personDate.getText().toString());

        DatePickerFragment.newInstance(params).show(getSupportFragmentManager(), "datePicker");
    }


    @Override
    public void onDateSelected(DatePicker view, int year, int month, int day) {
        // Get the selected date.
        personDate.setText(dateFormatter.formatDate(day, month + 1, year));
    }

    /**
     * Handles the reply to the update request sent by savePerson.
     */
    private final class UpdatePersonListener extends BaseRequestListener {

        public UpdatePersonListener(ActivityHost callback) {
            super(callback);
        }

        @Override
        protected void onError() {
            // Only the loader is hidden. The screen stays open with the user's edits, so saving
            // can be tried again.
            hideLoading();
        }

        @Override
        public void onResult(Object result) {
            ApiPerson person = (ApiPerson) result;
            // The server's copy replaces the shared current person, so screens that read
            // currentPerson see the saved data.
            PersonalDataFragment.currentPerson = person;
            showLoading();

            Intent intent = new Intent();
            // The returned intent carries no extras; callers get the saved person from
            // PersonalDataFragment.currentPerson.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
