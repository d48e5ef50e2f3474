/*
 * Edits the person held in the static PersonDataFragment.person and sends it to the server.
 * updateUI copies that person into the form fields and fills the province spinner, and each
 * province chosen through onItemSelected refills the city spinner from LocationRepository.
 * savePerson validates the name, writes the form back into the same ApiPerson object via
 * retrieveFilledApiPerson and runs an UpdatePersonRequest. SavePersonListener stores the reply in
 * the static field, sets RESULT_OK and closes the screen. The view fields and locationRepository
 * must be assigned before updateUI runs, and updateUI creates the dialog that showDatePicker
 * opens.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.adaptaciones.llarisalut.model.Municipios;
import com.fennerio.admin.adaptaciones.llarisalut.model.Provincias;
import com.fennerio.admin.utils.edittext.ExtEditText;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.manager.R;

import app.adapters.MunicipioAdapter;
import app.adapters.ProvinceAdapter;
import com.octo.android.robospice.request.CachedSpiceRequest;
import app.health.PersonDataFragment;
import app.listener.BaseRequestListener;
import location.LocationRepository;
import app.request.UpdatePersonRequest;
import app.text.StringHelper;
import org.joda.time.DateTime;

import java.util.Collections;
import java.util.List;

public class EditarPersonaActivity extends ElderBaseActivity implements DatePickerDialog.OnDateSetListener, AdapterView.OnItemSelectedListener {

	private DatePickerDialog datePicker;
	private DateTime selectedDate;

	/**
	 * Returns the server's reply through the static PersonDataFragment.person rather than through
	 * the result Intent, which carries no extras.
	 */
	private final class SavePersonListener extends BaseRequestListener {

		public SavePersonListener(ActivityHost host) {
			super(host);
		}

		@Override
		public void onError() {
			hideLoading();
		}

		@Override
		public void onResult(Object result) {
			PersonDataFragment.person = (ApiPerson)result;
			showLoading();
			Intent i = new Intent();
			setResult(RESULT_OK, i);
			finish();
		}
	}

	ExtEditText nameField;
	EditText nifField;
	EditText dateField;
	EditText heightField;
	EditText remarksField;
	EditText telephoneField;
	EditText addressField;

	Spinner provinceSpinner;
	Spinner citySpinner;
	EditText countryField;

	/**
	 * Same object as PersonDataFragment.person, so retrieveFilledApiPerson changes that shared
	 * object before the request is even sent.
	 */
	private ApiPerson person;

	LocationRepository locationRepository;

	void savePerson() {

		boolean valid = true;

		ExtEditText[] fields = {nameField};

		for (ExtEditText extEditText : fields) {
			// validate() comes before the &&, so every field shows its error. With the operands
			// swapped, the remaining fields would skip validation once one had failed.
			valid = extEditText.validate() && valid;
		}

		if (!valid) {
			return;
		}

		ApiPerson apiPerson = retrieveFilledApiPerson();

		// A null here means reading the form threw, for example on a non-numeric height. The error
		// is only logged and nothing is sent.
		if (apiPerson == null) {
			return;
		}

		showLoading();

		UpdatePersonRequest request = new UpdatePersonRequest(String.valueOf(apiPerson.getId()), apiPerson);
		SavePersonListener requestListener = new SavePersonListener(this);

		// The request is passed with no cache key and a zero cache duration, and
		// SavePersonListener handles the outcome.
		getSpiceManager().execute(new CachedSpiceRequest<>(request, null, 0L), requestListener);
	}

	void showDatePicker() {
		datePicker.show();

	}

	void cancel() {
		finish();
	}

	void updateUI() {

		// Without a person there is nothing to edit, so the screen closes.
		if (PersonDataFragment.person == null) {
			finish();
		}
		else {

			// Built before the try block so that showDatePicker still has a dialog when filling
			// the fields throws.
			DateTime calendarDate = new DateTime();
			// DatePickerDialog months run 0 to 11 while DateTime uses 1 to 12, hence the minus
			// one; the picker opens on today unless a birth date exists.
			datePicker = new DatePickerDialog(this, this, calendarDate.getYear(), calendarDate.getMonthOfYear() - 1, calendarDate.getDayOfMonth());

			try {

				getSupportActionBar().hide();

				this.person = PersonDataFragment.person;

				nameField.setText(person.getName());
				nifField.setText(person.getNif());

				if (person.getDateOfBirth() != null) {
					selectedDate = new DateTime(person.getDateOfBirth());
					datePicker = new DatePickerDialog(this, this, selectedDate.getYear(), selectedDate.getMonthOfYear() - 1, selectedDate.getDayOfMonth());
					dateField.setText(selectedDate.toString("dd/MM/yyyy"));
				}

				if (person.getHeight() != null) {
					heightField.setText(String.valueOf(person.getHeight()));
				}

				remarksField.setText(person.getRemarks());
				telephoneField.setText(person.getTelephone());
				addressField.setText(person.getAddress());

				// Also registers the listener that fills the city spinner.
				loadProvinces(person.getProvinceId());

				countryField.setText("España");
			}
			catch (Exception e) {
				Log.e("EditarPersonaActivity", "updateUI - Error updating UI", e);
			}
		}
	}

	private ApiPerson retrieveFilledApiPerson() {

		try {
			// This is not a copy: each setter below changes this.person.
			ApiPerson apiPerson = this.person;

			apiPerson.setName(this.nameField.getText().toString());
			apiPerson.setNif(this.nifField.getText().toString());

			// When no date was picked, the birth date already in the person is left as it is.
			if (selectedDate != null) {
				apiPerson.setDateOfBirth(selectedDate.getMillis());
			}

			String heightValue = heightField.getText().toString();

			if (!TextUtils.isEmpty(heightValue)) {
				// Separators are stripped, not parsed. "1,75" and "1.75" both become 175, and
				// "180" stays 180. Any other text throws, and the method then returns null.
				apiPerson.setHeight(Integer.valueOf(heightValue.replace(",", "").replace(".", "")));
			}
			else {
				apiPerson.setHeight(null);
			}

			apiPerson.setRemarks(remarksField.getText().toString());

			apiPerson.setTelephone(telephoneField.getText().toString());
			apiPerson.setAddress(addressField.getText().toString());

			Provincias provincia = (Provincias)provinceSpinner.getSelectedItem();
			Municipios municipio = (Municipios)citySpinner.getSelectedItem();

			// A missing selection, or one whose getProvincia text is empty, clears both the
			// province object and its id. Cities follow the same rule below.
			if (provincia != null &&
					!TextUtils.isEmpty(provincia.getProvincia())) {
				apiPerson.setProvinceId(Long.valueOf(provincia.getId_provincia()));
			}
			else {
				apiPerson.setProvince(null);
				apiPerson.setProvinceId(null);
			}

			if (municipio != null &&
					!TextUtils.isEmpty(municipio.getNombre())) {

				apiPerson.setCityId(Long.valueOf(municipio.getCod_municipio()));
			}
			else {
				apiPerson.setCity(null);
				apiPerson.setCityId(null);
			}

			return apiPerson;

		}
		catch (Exception e) {
			Log.e("EditarPersonaActivity", "retrieveFilledApiPerson() - Exception", e);
		}

		return null;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

		// Picker months start at 0, so month index 0 becomes January (1). The time is midnight in
		// the default time zone.
		selectedDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
		dateField.setText(selectedDate.toString("dd/MM/yyyy"));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Reached only after loadProvinces has set the adapter and preselection, because the
		// listener is registered there last.
		ProvinceAdapter adapter = (ProvinceAdapter)parent.getAdapter();
		Provincias provincia = adapter.getItemAt(position);

		try {
			List<Municipios> municipiosList = locationRepository.getMunicipios(provincia.getId_provincia());

			if (municipiosList.size() > 0) {
				// Sorting happens before the blank entry is inserted, so that entry stays at
				// position 0.
				Collections.sort(municipiosList, new MunicipioNameComparator(this));
			}

			// A blank first entry lets the user leave the city empty. retrieveFilledApiPerson then
			// clears cityId.
			Municipios municipio = new Municipios(-1, -1, -1, "");
			municipiosList.add(0, municipio);

			MunicipioAdapter municipioAdapter = new MunicipioAdapter(this, R.layout.textview_list_item, municipiosList);
			this.citySpinner.setAdapter(municipioAdapter);

			// The saved city is selected only if it appears in the newly loaded list. Otherwise
			// the spinner keeps its first entry.
			if (person.getCityId() != null) {

				for (int i = 0; i < municipioAdapter.getCount(); i++) {

					Municipios m = municipioAdapter.getItemAt(i);

					if (m.getCod_municipio() == person.getCityId().longValue()) {
						this.citySpinner.setSelection(i);
						break;
					}
				}
			}
		}
		catch (Exception e) {
			StringHelper.logError("loadSpinnerMunicipios", e);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void loadProvinces(Long provinceId) {

		try {
			List<Provincias> provList = locationRepository.getProvincias();

			// A placeholder at position 0 stands for no province.
			Provincias provincia = new Provincias(-1, "");
			provList.add(0, provincia);

			ProvinceAdapter adapter = new ProvinceAdapter(this, R.layout.textview_list_item, provList);
			this.provinceSpinner.setAdapter(adapter);

			if (provinceId != null) {

				for (int i = 0; i < adapter.getCount(); i++) {

					Provincias p = adapter.getItemAt(i);

					// Province ids are compared as int, so the stored Long is narrowed with
					// intValue.
					if (p.getId_provincia() == provinceId.intValue()) {
						this.provinceSpinner.setSelection(i);
						break;
					}
				}
			}

			// Registered after the preselection has been made.
			this.provinceSpinner.setOnItemSelectedListener(this);
		}
		catch (Exception e) {
			StringHelper.logError("loadSpinnerProvincias", e);
		}
	}

}
