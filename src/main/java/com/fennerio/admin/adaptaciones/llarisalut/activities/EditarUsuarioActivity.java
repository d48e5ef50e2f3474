/*
 * Shows the signed-in user's name, email, language, registration date and avatar, and lets the
 * name be edited. loadUser runs a UserRequest cached under the key "user". UserLoadListener stores
 * the result in user and calls populateUI to fill the views. saveUser validates the name, writes
 * it into that same user object and returns RESULT_OK. The view fields must be assigned before
 * loadUser is called, and saveUser depends on a load having completed.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.adaptaciones.llarisalut.model.Provincias;
import com.fennerio.admin.utils.edittext.ExtEditText;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;

import app.adapters.ProvinceAdapter;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.listener.BaseRequestListener;
import app.request.UserRequest;
import org.joda.time.DateTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditarUsuarioActivity extends ElderBaseActivity implements DatePickerDialog.OnDateSetListener, AdapterView.OnItemSelectedListener {

	ExtEditText nameField;
	EditText emailField;
	Spinner languageSpinner;
	EditText registeredField;
	ImageView avatarView;

	/**
	 * Null until UserLoadListener.onResult runs. If saveUser is called before then, it throws
	 * inside its try block, the error is logged and the screen stays open.
	 */
	private ApiUser user;

	private final class UserLoadListener extends BaseRequestListener {

		public UserLoadListener(ActivityHost host) {
			super(host);
		}

		@Override
		protected void onNoNetworkError() {
			super.onNoNetworkError();

			// Clears the progress indicator that fetchUser turned on.
			setProgressBarIndeterminateVisibility(false);

			Log.e("EditarPersonaActivity", "onNoNetworkError");
		}

		@Override
		public void onResult(Object result) {

			ApiUser apiUser = (ApiUser)result;
			user = apiUser;
			populateUI(EditarUsuarioActivity.this);
		}
	}

	/**
	 * Only reached when the layout has a personDateLlar view; the picker opens on today and its
	 * date goes to onDateSet.
	 */
	void showDatePicker() {
		DateTime today = new DateTime();
		new DatePickerDialog(this, this, today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth()).show();
	}

	void loadUser() {
		fetchUser(false);
	}

	private void fetchUser(boolean forceRefresh) {

		setProgressBarIndeterminateVisibility(true);

		UserRequest userRequest = new UserRequest();

		// A forced refresh passes -1. Otherwise a cached "user" up to 60000 ms (one minute) old
		// may be used. loadUser always passes false.
		long cacheTime = forceRefresh ? -1L : 60000L;

		UserLoadListener listener = new UserLoadListener(this);
		spiceManager.execute(new CachedSpiceRequest<>(userRequest, "user", cacheTime), listener);
	}

	void cancel() {
		finish();
	}

	/**
	 * The name is copied into the loaded user, which is kept under the "user" cache key that the
	 * screens load it from (the REST API has no call that updates a user); then the screen closes.
	 */
	void saveUser() {

		boolean valid = true;

		ExtEditText[] fields = {nameField};

		for (ExtEditText extEditText : fields) {
			// validate() comes before the &&, so it runs for every field even after one has
			// failed.
			valid = extEditText.validate() && valid;
		}

		if (!valid) {
			return;
		}

		try {
			this.user.setName(this.nameField.getText().toString());
			spiceManager.putInCache("user", this.user);
			setResult(RESULT_OK);
			finish();
		}
		catch (Exception e) {
			Log.e("EditarPersonaActivity", "retrieveFilledApiUser() - Exception", e);
		}
	}

	/**
	 * Static, so it reads everything through the passed activity. Any exception, such as a null
	 * language or registration time, stops the remaining views from being filled and is only
	 * logged.
	 */
	static void populateUI(EditarUsuarioActivity view) {

		try {
			view.getSupportActionBar().hide();

			view.nameField.setText(view.user.getName());
			view.emailField.setText(view.user.getEmail());

			ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(view, android.R.layout.simple_spinner_item, android.R.id.text1);
			languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			view.languageSpinner.setAdapter(languageAdapter);

			String language = view.user.getLanguage();
			// getDisplayName uses the default locale: "en" gives "English" on an English-language
			// device, and the first letter is then upper-cased. An empty display name makes
			// substring throw.
			Locale languageLocale = new Locale(language);

			String languageDisplay = languageLocale.getDisplayName();
			languageDisplay = languageDisplay.substring(0, 1).toUpperCase() + languageDisplay.substring(1);

			// The spinner holds this one entry only, so it shows the language but offers no
			// choice.
			languageAdapter.add(languageDisplay);
			languageAdapter.notifyDataSetChanged();

			DateFormat df = new SimpleDateFormat("dd/MM/yyyy");

			Long userRegistered = view.user.getRegistered();
			Calendar cal = Calendar.getInstance();
			// Unboxing throws when the user has no registration time. The date is formatted in the
			// device's default time zone.
			cal.setTimeInMillis(userRegistered);
			Date calDate = cal.getTime();

			String registered = df.format(calDate);
			view.registeredField.setText(registered);

			String url = view.user.getAvatarUrl();

			// With no URL, the avatar view keeps whatever the layout shows. Otherwise user_icon
			// appears while loading, for an empty URI and on failure.
			if (!TextUtils.isEmpty(url)) {

				DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
				options.showImageOnLoading(R.drawable.user_icon);
				options.showImageForEmptyUri(R.drawable.user_icon);
				options.showImageOnFail(R.drawable.user_icon);
				DisplayImageOptions displayOptions = options.build();

				ImageLoader.getInstance().displayImage(url, view.avatarView, displayOptions);
			}
		}
		catch (Exception e) {
			Log.e("EditarPersonaActivity", "updateUI - Error updating UI", e);
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

		DateTime selectedDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		ProvinceAdapter adapter = (ProvinceAdapter)parent.getAdapter();
		Provincias provincia = adapter.getItemAt(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
