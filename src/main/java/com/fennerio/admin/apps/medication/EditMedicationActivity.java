/*
 * Edits one medication, either an existing one passed in or a new one, and sends it to the server.
 * updateUI2 fills the form from the medication field or sets defaults. Meal checkboxes show and
 * hide their dose fields through onCheckedChanged. The date fields are filled by a date picker
 * that writes into whichever field opened it. save validates the form, builds the model with
 * buildMedication and runs a create or update request. If an image path was picked, that request's
 * listener chains a photo upload before finishing with the saved medication as the activity
 * result.
 */
package com.fennerio.admin.apps.medication;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.admin.utils.DatePickerFragment;
import com.fennerio.admin.utils.TimePickerFragment;
import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.admin.utils.edittext.ExtEditText;
import com.fennerio.api.entities.ApiMedication;
import com.fennerio.api.entities.ApiTake;
import com.fennerio.manager.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.listener.BaseRequestListener;
import app.util3.AndroidUtils;
import normebex.MedicationList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import r4.ImageError;
import r4.ImageResult;
import r4.ImagePicker;
import r4.ImagePickerListener;
import app.request.MedicationCreateRequest;
import app.request.MedicationUpdateRequest;
import app.request.PhotoUploadRequest;

public class EditMedicationActivity extends ElderBaseActivity implements TimePickerFragment.TimePickerListener,
		DatePickerFragment.DateSelectionListener, CompoundButton.OnCheckedChangeListener, ImagePickerListener {
	/**
	 * Medication being edited; null means a new one is being created. When it exists,
	 * buildMedication writes the form into this same object, and CreateListener replaces it with
	 * the server's copy.
	 */
	ApiMedication medication;
	ExtEditText medicationName;
	EditText forWhat;
	RadioGroup withAlert;
	RadioGroup withFood;
	RadioGroup needsConfirmation;
	EditText startDate;
	EditText endDate;
	EditText remarks;
	CheckBox breakfastCheck;
	CheckBox lunchCheck;
	CheckBox snackCheck;
	CheckBox dinnerCheck;
	ExtEditText breakfastDose;
	ExtEditText lunchDose;
	ExtEditText snackDose;
	ExtEditText dinnerDose;
	ImageView image;

	/**
	 * Formats dates into the start and end fields and parses them back out of those fields in
	 * buildMedication.
	 */
	TimeUtils dateUtils;

	private ImagePicker imagePicker;
	/**
	 * Local path of the picked image. Empty means none was picked, and then the create and update
	 * listeners finish straight away without uploading.
	 */
	private String filePath = "";
	/**
	 * Folder under external storage used for picked images; the photo upload listener deletes it
	 * after the upload succeeds or fails.
	 */
	private String tempImageDir = "temp/kw_images";
	/**
	 * Makes save send a create request instead of an update request.
	 */
	private boolean creating = false;
	/**
	 * Date field that opened the date picker, so onDateSelected knows which field to fill; it
	 * stays null until a picker is first shown.
	 */
	private EditText pendingDateField = null;
	private Context appContext;

	/**
	 * Runs once the views are bound. It fills the form from the medication or, when there is none,
	 * sets both dates to today and opens the keyboard on the name field.
	 */
	void updateUI2() {
		appContext = this;
		// appContext is set before this check because save, the toasts and the listeners use it;
		// when not ready, nothing below is bound.
		if (!isReady())
			return;
		getSupportActionBar().hide();

		// Listeners go on the meal checkboxes before the takes are loaded, so ticking a box for an
		// existing take also reveals its dose field through onCheckedChanged.
		breakfastCheck.setOnCheckedChangeListener(this);
		lunchCheck.setOnCheckedChangeListener(this);
		snackCheck.setOnCheckedChangeListener(this);
		dinnerCheck.setOnCheckedChangeListener(this);

		// Each meal label includes that meal's time, taken from the static values in
		// MedicationFragment.
		breakfastCheck.setText(getString(R.string.el_desayuno, MedicationFragment.breakfastTime));
		lunchCheck.setText(getString(R.string.la_comida, MedicationFragment.lunchTime));
		snackCheck.setText(getString(R.string.la_merienda, MedicationFragment.afternoonSnackTime));
		dinnerCheck.setText(getString(R.string.la_cena, MedicationFragment.dinnerTime));

		if (medication != null) {
			// The creating flag is set here and cleared once a create succeeds, so save() picks
			// create or update by whether a medication exists yet.
			creating = false;
			try {
				medicationName.setText(medication.getName());
				forWhat.setText(medication.getForWhat());
				// Each yes/no pair is chosen by the matching boolean flag of the medication.
				withAlert.check(medication.getShowReminder() ? R.id.medicationWithAlertYes : R.id.medicationWithAlertNo);
				withFood.check(medication.getTakeWithFood() ? R.id.medicationWithFoodYes : R.id.medicationWithFoodNo);
				needsConfirmation.check(medication.getNeedsConfirmation() ? R.id.medicationNeedsConfirmationYes : R.id.medicationNeedsConfirmationNo);
				// date selection
				startDate.setText(dateUtils.formatDate(medication.getStartDate()));
				endDate.setText(dateUtils.formatDate(medication.getEndDate()));

				remarks.setText(medication.getRemarks());

				// An empty or null image URL shows the default pill drawable instead of loading an
				// image from the network.
				if (TextUtils.isEmpty(medication.getImageUrl())) {
					image.setImageResource(R.drawable.ic_pastillas);
				} else {
					ImageLoader.getInstance().displayImage(medication.getImageUrl(), image);
				}

				// Each take ticks its meal box and copies its dose. A second take for the same
				// meal overwrites the first dose, and types other than the four meals are ignored.
				// An exception anywhere in this block is only logged and leaves the rest of the
				// form as it was.
				for (ApiTake take : medication.getTakes()) {
					switch (take.getDayTimeType()) {
					case BREAKFAST:
						breakfastCheck.setChecked(true);
						breakfastDose.setText(take.getDose());
						break;
					case LUNCH:
						lunchCheck.setChecked(true);
						lunchDose.setText(take.getDose());
						break;
					case AFTERNOON_SNACK:
						snackCheck.setChecked(true);
						snackDose.setText(take.getDose());
						break;
					case DINNER:
						dinnerCheck.setChecked(true);
						dinnerDose.setText(take.getDose());
						break;
					}
				}
			} catch (Exception e) {
				Log.e(EditMedicationActivity.class.getSimpleName(), "updateUI()  - error showing medication info", e);
				e.printStackTrace();
			}
		} else {
			// creating new instance
			creating = true;
			// New dates use month-first order only for the US locale, the order TimeUtils parses and
			// onDateSelected writes.
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
			SimpleDateFormat usFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
			try {
				// Both fields default to today, so 5 March shows 05/03 followed by the year, or
				// 03/05 under the US locale.
				Calendar calendar = Calendar.getInstance();
				Date currentDate = calendar.getTime();
				// The date selection
				startDate.setText(Locale.getDefault().equals(Locale.US) ? usFormatter.format(currentDate) : formatter
						.format(currentDate));
				endDate.setText(Locale.getDefault().equals(Locale.US) ? usFormatter.format(currentDate) : formatter
						.format(currentDate));
			} catch (Exception e) {
				Log.e(EditMedicationActivity.class.getSimpleName(), "updateUIDateTimes()  - error showing reminder info", e);
			}

			AndroidUtils.showKeyboard(medicationName, appContext);
		}
	}

	/**
	 * Camera permission is asked for only when no rationale should be shown, and the method does
	 * not wait for it. If storage read permission is missing, it is requested and the method
	 * returns, so the picker opens only on a later tap once that permission is held.
	 */
	void pickMedicationImage() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
			}
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
			return;
		}

		// Request code 0x123 is 291 in decimal, one of the codes onActivityResult hands back to a
		// picker.
		imagePicker = new ImagePicker(this, 0x123);
		imagePicker.setListener(this);
		// A failure to start the picker is only logged, and the form stays as it is.
		try {
			imagePicker.start();
		} catch (Exception e) {
			Log.d("EditMedicationActivity", "onMedicationImageclick - ERROR", e);
		}
	}

	void pickStartDate() {
		showDatePicker(startDate);
	}

	void pickEndDate() {
		showDatePicker(endDate);
	}

	/**
	 * Remembers the field and passes its current text to the picker under the date key. The dialog
	 * is made non-cancelable so back presses and outside touches do not dismiss it.
	 */
	private void showDatePicker(EditText target) {
		pendingDateField = target;
		Bundle bundle = new Bundle();
		bundle.putString("date", target.getText().toString());
		DialogFragment dateFragment = DatePickerFragment.newInstance(bundle);
		dateFragment.setCancelable(false);
		dateFragment.show(getSupportFragmentManager(), "datePicker");
	}

	@Override
	public void onDateSelected(DatePicker datePicker, int year, int month, int day) {
		// Two-digit day and month, day first except for the US locale, as TimeUtils parses them;
		// DatePicker months start at 0, so month 2 with day 5 gives "05/03/2024".
		pendingDateField.setText(dateUtils.formatDate(day, month + 1, year));
	}

	@Override
	public void onTimeSelected(TimePicker timePicker, int hour, int minute, String ampm) {
		// Minutes are padded to two digits but hours are not, so 9, 5 and "am" give 9:05am.
		String timeSet = hour + ":" + (minute < 10 ? "0" + minute : minute) + ampm;
		// This screen has no time field, so the time is not written into a date field.
		Log.d("EditMedicationActivity", "onTimeSelected() - " + timeSet);
	}


	/**
	 * Validates the form, then sends either a create or an update; nothing is sent when validation
	 * fails.
	 */
	void save() {
		// Validate
		boolean validated = true;
		// Only visible fields are checked, so dose fields hidden by an unticked meal are skipped.
		// validate() comes before the && so that every visible field is checked and can show its
		// own error even after an earlier one failed. For example, with the name empty and only
		// breakfast ticked, both the name and the breakfast dose are checked and both can flag.
		ExtEditText[] views = {medicationName, breakfastDose, lunchDose, snackDose, dinnerDose};
		for (ExtEditText v : views) {
			if (v.getVisibility() == View.VISIBLE)
				validated = v.validate() && validated;
		}

		// Comprobar que se marca alguna toma
		if (!breakfastCheck.isChecked() && !lunchCheck.isChecked() && !snackCheck.isChecked() && !dinnerCheck.isChecked()) {
			// Reached when no meal is ticked: the toast asks for one and the save is blocked even
			// if every field passed.
			Toast.makeText(appContext, getString(R.string.selecciona_toma), Toast.LENGTH_SHORT).show();
			validated = false;
		}

		if (validated) {
			// Update
			if (creating) {
				// CreateListener later stores the returned medication and clears creating.
				showProgress();
				MedicationCreateRequest medicationCreateRequest = new MedicationCreateRequest(getSessionToken(), buildMedication());
				CreateListener createListener = new CreateListener(this);
				getSpiceManager().execute(
						new CachedSpiceRequest<>(medicationCreateRequest, null, 0),
						createListener);
			} else {
				showProgress();
				// buildMedication returns the existing object with the form values written into
				// it, so the id sent in the update path is the one it was loaded with.
				ApiMedication newMedication = buildMedication();
				MedicationUpdateRequest medicationRequest = new MedicationUpdateRequest(getSessionToken(), String.valueOf(newMedication.getId()), newMedication);
				UpdateListener updateListener = new UpdateListener(this);
				getSpiceManager().execute(new CachedSpiceRequest<>(medicationRequest, null, 0), updateListener);
			}
		}
	}

	/**
	 * Completes the model
	 */
	private ApiMedication buildMedication() {
		// Reuses the current medication when there is one, so its id and other fields not on the
		// form carry over; otherwise it starts a blank one.
		ApiMedication result = medication;
		if (result == null)
			result = new ApiMedication();

		result.setName(medicationName.getText().toString());
		result.setForWhat(forWhat.getText().toString());
		result.setShowReminder(withAlert.getCheckedRadioButtonId() == R.id.medicationWithAlertYes);
		result.setTakeWithFood(withFood.getCheckedRadioButtonId() == R.id.medicationWithFoodYes);
		result.setNeedsConfirmation(needsConfirmation.getCheckedRadioButtonId() == R.id.medicationNeedsConfirmationYes);
		result.setStartDate(dateUtils.parseDate(startDate));
		result.setEndDate(dateUtils.parseDate(endDate));
		// A new medication gets the BY_EATING frequency here and PENDING status below, while an
		// existing one keeps its own.
		result.setFrequencyType(medication == null ? ApiMedication.FrequencyType.BY_EATING : medication.getFrequencyType());
		// Takes are rebuilt from scratch, one per ticked meal in breakfast, lunch, snack, dinner
		// order, with the dose text as typed. Meals that are now unticked lose their previous
		// take.
		ArrayList<ApiTake> takes = new ArrayList<ApiTake>();
		if (breakfastCheck.isChecked()) {
			ApiTake take = new ApiTake();
			take.setDayTimeType(ApiTake.DayTimeType.BREAKFAST);
			take.setDose(breakfastDose.getText().toString());
			takes.add(take);
		}
		if (lunchCheck.isChecked()) {
			ApiTake take = new ApiTake();
			take.setDayTimeType(ApiTake.DayTimeType.LUNCH);
			take.setDose(lunchDose.getText().toString());
			takes.add(take);
		}
		if (snackCheck.isChecked()) {
			ApiTake take = new ApiTake();
			take.setDayTimeType(ApiTake.DayTimeType.AFTERNOON_SNACK);
			take.setDose(snackDose.getText().toString());
			takes.add(take);
		}
		if (dinnerCheck.isChecked()) {
			ApiTake take = new ApiTake();
			take.setDayTimeType(ApiTake.DayTimeType.DINNER);
			take.setDose(dinnerDose.getText().toString());
			takes.add(take);
		}
		result.setTakes(takes);

		result.setRemarks(remarks.getText().toString());
		result.setStatus(medication == null ? ApiMedication.MedicacionStatusType.PENDING : medication.getStatus());

		return result;
	}

	/**
	 * Children are deleted depth first so that each directory is empty before its own delete.
	 */
	void deleteRecursively(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursively(child);

		fileOrDirectory.delete();
	}

	/**
	 * Handles a successful create request.
	 */
	private final class CreateListener extends BaseRequestListener {
		public CreateListener(ActivityHost host) {
			super(host);
		}

		@Override
		public void onResult(Object object) {
			ApiMedication apiMedication = (ApiMedication) object;
			// Storing the server copy and clearing creating makes any later save update this
			// record rather than create a second one.
			medication = apiMedication;
			creating = false;

			Toast.makeText(EditMedicationActivity.this, getString(R.string.medicacion_creada_satisfactoriamente),
					Toast.LENGTH_LONG).show();

			// With an image picked, the photo is uploaded against the new id and
			// PhotoUploadListener finishes the activity; otherwise the activity finishes now with
			// the created medication.
			if (filePath.length() > 0) {
				Toast.makeText(appContext, getString(R.string.subiendo_foto), Toast.LENGTH_LONG).show();
				setProgressBarIndeterminateVisibility(true);

				PhotoUploadRequest photoUploadRequest = new PhotoUploadRequest(
						getSessionToken(),
						apiMedication.getId().toString(),
						new File(filePath));

				PhotoUploadListener photoUploadListener = new PhotoUploadListener();
				spiceManager.execute(
						new CachedSpiceRequest<>(photoUploadRequest, null, 0),
						photoUploadListener);
			} else {
				finishWithResult(EditMedicationActivity.this, apiMedication);
			}
		}
	}

	/**
	 * Follows the same flow as CreateListener for an update, except that medication and creating
	 * are left as they are.
	 */
	private final class UpdateListener extends BaseRequestListener {
		public UpdateListener(ActivityHost host) {
			super(host);
		}

		@Override
		public void onResult(Object object) {
			ApiMedication apiMedication = (ApiMedication) object;

			Toast.makeText(EditMedicationActivity.this,
					getString(R.string.medicacion_actualizada_satisfactoriamente), Toast.LENGTH_LONG).show();

			if (filePath.length() > 0) {
				Toast.makeText(appContext, getString(R.string.subiendo_foto), Toast.LENGTH_LONG).show();
				setProgressBarIndeterminateVisibility(true);

				PhotoUploadRequest photoUploadRequest = new PhotoUploadRequest(
						getSessionToken(),
						apiMedication.getId().toString(),
						new File(filePath));

				PhotoUploadListener photoUploadListener = new PhotoUploadListener();
				spiceManager.execute(
						new CachedSpiceRequest<>(photoUploadRequest, null, 0),
						photoUploadListener);
			} else {
				finishWithResult(EditMedicationActivity.this, apiMedication);
			}

		}
	}

	/**
	 * Runs after a photo upload. In both outcomes the temporary image folder is deleted if
	 * present, and only success finishes the activity.
	 */
	private class PhotoUploadListener implements RequestListener {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// On failure the medication is already saved, but the activity stays open and shows
			// the exception message after the fixed error text.
			setProgressBarIndeterminateVisibility(false);
			Log.e(EditMedicationActivity.class.getSimpleName(), "onError() - Error durante la subida de una foto. Error: ",
					spiceException);
			Toast.makeText(appContext, getString(R.string.error_subida_foto) + spiceException.getMessage(), Toast.LENGTH_LONG).show();
			Log.i(EditMedicationActivity.class.getSimpleName(), "Borrando datos temporales...");
			File imagesDir = new File(Environment.getExternalStorageDirectory() + "/" + tempImageDir);
			if (imagesDir.exists())
				deleteRecursively(imagesDir);
		}

		@Override
		public void onRequestSuccess(Object object) {
			// The response is read as a MedicationList, and its first entry becomes the activity
			// result.
			MedicationList result = (MedicationList) object;
			Log.d(EditMedicationActivity.class.getSimpleName(),
					"onSuccess() - Foto subida satisfactoriamente: ");
			finishWithResult(EditMedicationActivity.this, (ApiMedication) result.get(0));
			Toast.makeText(appContext, getString(R.string.envio_completado), Toast.LENGTH_LONG).show();
			setProgressBarIndeterminateVisibility(false);
			Log.i(EditMedicationActivity.class.getSimpleName(), "Borrando datos temporales...");
			File imagesDir = new File(Environment.getExternalStorageDirectory() + "/" + tempImageDir);
			if (imagesDir.exists())
				deleteRecursively(imagesDir);
		}
	}

	/**
	 * Returns the medication with RESULT_OK under the "medication" extra, the same key
	 * injectExtras_ reads the editor's input from.
	 */
	static void finishWithResult(EditMedicationActivity activity, ApiMedication medication) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("medication", medication);
		activity.setResult(RESULT_OK, returnIntent);
		activity.finish();
	}

	@Override
	public void onImagePathSelected(String file) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results with code 291 or 294 go to the picker. When this instance holds
		// no picker, one is built with the temp folder and the stored filePath before it handles
		// the result.
		if (resultCode == Activity.RESULT_OK)
			// request codes used by the image picker
			if (requestCode == 291 || requestCode == 294) {
				if (imagePicker == null) {
					imagePicker = new ImagePicker(this, 291, tempImageDir, true);
					imagePicker.setListener(this);
					imagePicker.setFilePath(filePath);
				}
				imagePicker.handleResult(requestCode, data);
			}
	}

	@Override
	public void onImageResult(final ImageResult imageResult) {
		// The stored path and preview are set on the UI thread because they touch the image view.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("EditMedicationActivity", "Preparing for upload: " + imageResult.getPath());
				try {
					if (imageResult != null) {
						EditMedicationActivity.this.filePath = imageResult.getPath();

						if (!imageResult.getPath().contains("file:///")) {
							String path = "file:///" + imageResult.getPath();
							ImageLoader.getInstance().displayImage(path, image);
						}
						Log.d("EditMedicationActivity", "file path: " + EditMedicationActivity.this.filePath);
					}
				} catch (Exception e) {
					Log.e("EditMedicationActivity", "onResultGalleryImage() - Error", e);
				}
			}
		});
	}

	@Override
	public void onImageError(ImageError imageError) {
	}

	/**
	 * Shows a meal's dose field when its box is ticked and hides it when unticked; this visibility
	 * also decides which dose fields save validates.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.desayunoCheck:
			breakfastDose.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			break;
		case R.id.comidaCheck:
			lunchDose.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			break;
		case R.id.meriendaCheck:
			snackDose.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			break;
		case R.id.cenaCheck:
			dinnerDose.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			break;
		}
	}
}
