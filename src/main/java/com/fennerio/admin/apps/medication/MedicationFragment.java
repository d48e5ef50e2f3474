/*
 * Screen for one person's medications. Three tabs list medications by status (active, pending,
 * deactivated), and a fourth holds a configuration of four meal times and three delay choices.
 * Loading runs on a background thread through LoadMedicationsTask: loadPersonMedications fetches
 * and splits the medications and reads the saved config into fields, then posts UpdateUiRunnable
 * so updateUI fills the lists, text fields and spinners on the UI thread. Saving reads the same
 * widgets, converts the meal times to 24-hour form and sends one config map asynchronously. A
 * RESULT_OK from the add screen or the detail screen triggers a full reload.
 */
package com.fennerio.admin.apps.medication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.utils.TimePickerFragment;
import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.api.entities.ApiAppConfig;
import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiMedication;
import com.fennerio.api.entities.ApiTake;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;

import account.ResultCallback;
import app.text.StringHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import session.SessionManager;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedicationFragment extends Fragment implements TimePickerFragment.TimePickerListener, OnItemClickListener {
	final static String LOG_TAG = "MedicationFragment";
	private List<ApiMedication> medications;
	
	/**
	 * Built only by loadPersonMedications. Entry i of each list is row i of the matching ListView,
	 * which onItemClick relies on.
	 */
	private List<ApiMedication> activoMedications;
	private List<ApiMedication> pendingMedications;
	private List<ApiMedication> deactivatedMedications;
	
	private ArrayList<String> activosNames;
	private ArrayList<String> pendingNames;
	private ArrayList<String> deactivatedNames;
	
	/**
	 * Widget fields are assigned by MedicationFragmentView when the view is bound and set back to
	 * null when it is destroyed, so they are only usable between those two points.
	 */
	EditText breakfastTimeEditText;
	
	EditText lunchTimeEditText;
	
	EditText afternoonSnackTimeEditText;
	
	EditText dinnerTimeEditText;
	
	ListView pendingMedicationsListView;
	
	ListView activeMedicationsListView;
	
	ListView  deactivatedMedicationsListView;
	
	Spinner confirmationTimeSpinner;
	
	Spinner alertTimeSpinner;
	
	Spinner invalidationTimeSpinner;
	
	TabHost tabHost;
	
	TextView activeMedicationsEmptyView;
	
	TextView pendingMedicationsEmptyView;
	
	TextView deactivatedMedicationsEmptyView;
	
	SessionManager sessionManager;
	
	ElderSpiceManager spiceManager;

	/**
	 * The meal-time field whose picker is open; onTimeSelected writes the chosen time into it.
	 */
	private EditText selectedTimeEditText;
	TimeUtils configHelper;
	
	private Context context;
	private ActivityHost activity;
	/**
	 * These are static, so every instance of this class shares them. loadPersonMedications writes
	 * them on its background thread and updateUI reads them on the UI thread. They hold the
	 * 12-hour form from convertTo12Hour, or null when no config was loaded.
	 */
	public static String breakfastTime;
	public static String lunchTime;
	public static String afternoonSnackTime;
	public static String dinnerTime;
	/**
	 * Delays parsed from the saved config. They start at 0 and keep their last value when parsing
	 * fails.
	 */
	private int confirmationDelay;
	private int alertDelay;
	private int invalidationDelay;
	
	
	/**
	 * Must run after the widgets are bound, because it uses tabHost; MedicationFragmentView calls
	 * it at the end of onViewChanged. Retaining the instance keeps the loaded lists and delays
	 * when the activity is recreated, while the widgets are rebound each time.
	 */
	void initialize() {
		setRetainInstance(true);
		setHasOptionsMenu(true);
		context = getActivity();
		activity = (ActivityHost) getActivity();
		
		tabHost.setup();
		// Tab order fixes the indexes onItemClick maps to lists: 0 active, 1 pending, 2
		// deactivated, 3 configuration.
		addTab(getString(R.string.activos), "mitab2", R.id.tab2);
		addTab(getString(R.string.pendientes), "mitab1", R.id.tab1);
		addTab(getString(R.string.historial), "mitab3", R.id.tab3);
		addTab(getString(R.string.configuracion), "mitab4", R.id.tab4);
		
		tabHost.setCurrentTab(0);
		
		// Restricted sessions lose the configuration tab unless the role equals ROLE_PROFESIONAL,
		// compared ignoring case. Only the indicator view at index 3 is removed from the tab
		// widget.
		boolean isPro = ApiUser.RoleType.ROLE_PROFESIONAL.toString().equalsIgnoreCase(sessionManager.getRole());
		if ( sessionManager.isRestricted() && !isPro) {
			tabHost.getTabWidget().removeView(tabHost.getTabWidget().getChildTabViewAt(3));
		}
		
		
		// Starts the first load off the UI thread. The cast requires this object to be a
		// MedicationFragmentView.
		BackgroundExecutor.execute(new LoadMedicationsTask((MedicationFragmentView) this, "", 0L, ""));
	}
	
	@Override
	public void onStart() {
		// context is set in initialize, which runs during view creation and so before onStart.
		spiceManager.start(context);
		super.onStart();
	}

	@Override
	public void onStop() {
		spiceManager.shouldStop();
		super.onStop();
	}

	/**
	 * Inflates a custom indicator holding the title, binds it to the content view with id tabId
	 * under the given tag, and appends it as the next tab index.
	 */
	private View addTab(String title, String tag, int tabId) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.tabs_layout, tabHost.getTabWidget(), false);
		((TextView) view.findViewById(R.id.tab_title)).setText(title);
		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		spec.setContent(tabId);
		spec.setIndicator(view);
		tabHost.addTab(spec);
		return view;
	}
	
	/**
	 * Runs on the UI thread from the save button. Each value starts as an empty string, so a
	 * failure while reading the widgets leaves at least one value empty and leads to the error
	 * toast instead of saving a partial config.
	 */
	void saveMedicationConfig() {
		
		ApiAppConfig configToCreate = new ApiAppConfig();
		ApiApplication application = new ApiApplication();
		application.setName(ApiApplication.ApplicationType.MEDICATION.name());
		
		configToCreate.setApplication(application);
		
		
		// These locals shadow the static meal-time fields, so saving does not change what updateUI
		// later shows.
		String breakfastTime = "", lunchTime = "", afternoonSnackTime = "", dinnerTime = "", confirmationTimes = "", alertTimes = "", invalidationTimes = "";
		try {
			breakfastTime = configHelper.convertTo24Hour(breakfastTimeEditText.getText().toString());
			lunchTime = configHelper.convertTo24Hour(lunchTimeEditText.getText().toString());
			afternoonSnackTime = configHelper.convertTo24Hour(afternoonSnackTimeEditText.getText().toString());
			dinnerTime = configHelper.convertTo24Hour(dinnerTimeEditText.getText().toString());
			// The saved delay is the raw array entry at the spinner position. createTimeAdapter
			// builds one label per entry in the same order, so positions line up. With nothing
			// selected, getSelectedItemPosition returns -1, the index throws, and the catch leaves
			// the remaining values empty.
			confirmationTimes = getResources().getStringArray(R.array.tiempos_para_confirmaciones_medicacion)[confirmationTimeSpinner.getSelectedItemPosition()];
			alertTimes = getResources().getStringArray(R.array.tiempos_para_alertas_medicacion)[alertTimeSpinner.getSelectedItemPosition()];
			invalidationTimes = getResources().getStringArray(R.array.tiempos_para_invalidacion_medicacion)[invalidationTimeSpinner.getSelectedItemPosition()];
		} catch (Exception e) {
			// Si llegó hasta aquí, es por que los campos no están iniciados, no se hace nada
			Log.e(LOG_TAG, "Los campos no están inicializados", e);
		}
		
		if (!TextUtils.isEmpty(breakfastTime) && !TextUtils.isEmpty(lunchTime) && !TextUtils.isEmpty(afternoonSnackTime) && !TextUtils.isEmpty(dinnerTime) 
				&& !TextUtils.isEmpty(confirmationTimes) && !TextUtils.isEmpty(alertTimes) && !TextUtils.isEmpty(invalidationTimes)) {
			// Mostrar barra de progreso
			UiThreadExecutor.runTask("", new ShowProgressRunnable((MedicationFragmentView) this), 0L);
			
			HashMap<String, String> configMap = new HashMap<String, String>();
			
			// Meal times are saved as "HH:mm", the form the alarm scheduler reads; on load they are
			// passed through convertTo12Hour.
			configMap.put(ApiTake.DayTimeType.BREAKFAST.toString(), breakfastTime);
			configMap.put(ApiTake.DayTimeType.LUNCH.toString(), lunchTime);
			configMap.put(ApiTake.DayTimeType.AFTERNOON_SNACK.toString(), afternoonSnackTime);
			configMap.put(ApiTake.DayTimeType.DINNER.toString(), dinnerTime);
			// These keys must match the ones loadPersonMedications parses.
			configMap.put("confirmationDelay", confirmationTimes);
			configMap.put("alertDelay", alertTimes);
			configMap.put("invalidationDelay", invalidationTimes);

			configToCreate.setConfigs(configMap);
			
			// The request is asynchronous. Both callbacks hide the progress indicator shown above
			// and toast the outcome, using the context captured in initialize.
			activity.getAccountFacade().updateAppConfigsAsync(activity.getEntityId(), configToCreate, new ResultCallback() {
				@Override
				public void onSuccess2(Object result) {
					Map map = (Map) result;
					Toast.makeText(context, context.getString(R.string.configuracion_guardada_satisfactoriamente), Toast.LENGTH_SHORT).show();
					hideProgressBar();
				}
				
				@Override
				public void onError(Exception exception) {
					hideProgressBar();
					Toast.makeText(context, context.getString(R.string.error_guardando_configuracion), Toast.LENGTH_SHORT).show();
				}
			});

		} else {
			Toast.makeText(context, getString(R.string.error_guardando_configuracion), Toast.LENGTH_SHORT).show();
		}
	}
	
	void showBreakfastTimePicker() {
		showTimePicker(breakfastTimeEditText);
	}
	
	void showLunchTimePicker() {
		showTimePicker(lunchTimeEditText);
	}
	
	void showAfternoonSnackTimePicker() {
		showTimePicker(afternoonSnackTimeEditText);
	}
	
	void showDinnerTimePicker() {
		showTimePicker(dinnerTimeEditText);
	}
	
	/**
	 * Remembers the target field and passes its current text to the picker under "time". The
	 * dialog is made non-cancelable.
	 */
	private void showTimePicker(EditText view) {
		selectedTimeEditText = view;
		Bundle bundle = new Bundle();
		bundle.putString("time", view.getText().toString());
		
		DialogFragment timePickerFragment = TimePickerFragment.newInstance(this, bundle);
		timePickerFragment.setCancelable(false);
		timePickerFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
	}
	
	// Implemented by the generated subclass
	protected void hideProgressBar() {
		throw null;
	}

	@Override
	public void onTimeSelected(TimePicker view, int hour, int minute, String timeOfDay) {
		// Ignores a result when no field was chosen.
		if (selectedTimeEditText != null) {
			String time;
			// Hours and minutes under 10 are built with a leading "0" through
			// StringHelper.concatInt. For example, hour 7 and minute 5 give "07:05", and timeOfDay
			// is appended straight after with no separator.
			String hourText = hour < 10 ? StringHelper.concatInt("0", hour) : String.valueOf(hour);
			String minuteText = minute < 10 ? StringHelper.concatInt("0", minute) : String.valueOf(minute);
			time = new StringBuilder().append(hourText).append(":").append(minuteText).append(timeOfDay).toString();
			selectedTimeEditText.setText(time);
		}
	}
	
	/**
	 * Runs on a background thread from LoadMedicationsTask, so it touches widgets only through
	 * UiThreadExecutor tasks. It ends by posting UpdateUiRunnable even when either fetch failed.
	 */
	protected void loadPersonMedications() {
		UiThreadExecutor.runTask("", new ShowProgressRunnable((MedicationFragmentView) this), 0L);
		
		try {
			// Blocking call. Fresh lists are created on each load, so reloading does not duplicate
			// entries.
			medications = activity.getAccountFacade().listPersonMedications(activity.getEntityId());
			pendingMedications = new ArrayList<ApiMedication>();				
			activoMedications = new ArrayList<ApiMedication>();		
			deactivatedMedications = new ArrayList<ApiMedication>();
			
			pendingNames = new ArrayList<String>();				
			activosNames = new ArrayList<String>();		
			deactivatedNames = new ArrayList<String>();
			
			for (ApiMedication medication : medications) {
				// A status other than these three cases puts the medication in no list.
				switch (medication.getStatus()) {
				case ACTIVE:
					
					activosNames.add(medication.getName());
					activoMedications.add(medication);
					break;
				case PENDING:
					
					pendingNames.add(medication.getName());
					pendingMedications.add(medication);
					break;
				case DEACTIVATED:
					deactivatedNames.add(medication.getName());
					deactivatedMedications.add(medication);
					break;
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "loadPersonMedications - ERROR", e);
		}
		
		// Reset first, so a missing or failed config shows empty meal fields rather than the
		// values from an earlier load.
		breakfastTime = lunchTime = afternoonSnackTime = dinnerTime = null;
		try {
			// The returned map is keyed by application name, and only the "MEDICATION" entry is
			// used.
			ApiAppConfig medicationConfig = (ApiAppConfig) activity.getAccountFacade().getPersonAppConfigs(activity.getEntityId()).get("MEDICATION");
			if (medicationConfig != null) {
				Map<String, String> config = medicationConfig.getConfigs();
				// Obtener los horarios de desayuno, almuerzo, onces y cena
				breakfastTime = configHelper.convertTo12Hour(config.get(ApiTake.DayTimeType.BREAKFAST.toString()));
				lunchTime = configHelper.convertTo12Hour(config.get(ApiTake.DayTimeType.LUNCH.toString()));
				afternoonSnackTime = configHelper.convertTo12Hour(config.get(ApiTake.DayTimeType.AFTERNOON_SNACK.toString()));
				dinnerTime = configHelper.convertTo12Hour(config.get(ApiTake.DayTimeType.DINNER.toString()));
				// If a delay is missing or not a number, its field keeps its last value, 0 on
				// first load, which findOptionIndex turns into the first option.
				try {
					confirmationDelay = Integer.parseInt(config.get("confirmationDelay"));
				} catch (Exception e) {
					Log.e(LOG_TAG, "Error getting confirmation delay, setting default value...", e);
				}
				try {
					alertDelay = Integer.parseInt(config.get("alertDelay"));
					Log.i(LOG_TAG, "Medication alertDelay: " + alertDelay + " min");
				} catch (Exception e) {
					Log.e(LOG_TAG, "Error getting alertDelay delay, setting default value...", e);
				}
				try {
					invalidationDelay = Integer.parseInt(config.get("invalidationDelay"));
					Log.i(LOG_TAG, "Medication invalidation delay: " + invalidationDelay + " min");
				} catch (Exception e) {
					Log.e(LOG_TAG, "Error getting invalidation delay, setting default value...", e);
				}
			} else {
				Log.e(LOG_TAG, "loadPersonMedicationsConfig() No se pudo obtener la configuración de la medicación");
				hideProgressBar();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "loadPersonMedications - ERROR", e);
		}
		
		// Posted after each load, failed or not, so updateUI refreshes the widgets and turns off
		// the progress indicator if the activity is still attached.
		UiThreadExecutor.runTask("", new UpdateUiRunnable((MedicationFragmentView) this), 0L);
				
	}
	
	/**
	 * Each array entry must parse as an integer; a bad entry throws, and updateUI's catch then
	 * leaves the later spinners unset. The adapter keeps array order, which saveMedicationConfig
	 * and findOptionIndex rely on.
	 */
	private DurationAdapter createTimeAdapter(int stringArrayResourceId) {
		String[] array = getResources().getStringArray(stringArrayResourceId);
		
		ArrayList<DurationLabel> durations = new ArrayList<DurationLabel>();
		for (String duration : array) {
			durations.add(new DurationLabel(Integer.valueOf(duration), context));
		}
		DurationAdapter adapter = new DurationAdapter(context, android.R.layout.simple_spinner_dropdown_item, durations);
		return adapter;
	}
	
	/**
	 * Runs on the UI thread from UpdateUiRunnable. The activity check covers a load that finishes
	 * after the fragment is detached.
	 */
	protected void updateUI() {
		try {
			if (getActivity() != null) {
				getActivity().setProgressBarIndeterminateVisibility(false);
				// New adapters wrap the lists from the latest load. Each empty view shows when its
				// list has no items.
				MedicationListAdapter medicationsAdapter = new MedicationListAdapter(getActivity(), activoMedications);
				activeMedicationsListView.setAdapter(medicationsAdapter);
				activeMedicationsListView.setOnItemClickListener(this);
				activeMedicationsListView.setEmptyView(activeMedicationsEmptyView);
				
				MedicationListAdapter pendingMedicationsAdapter = new MedicationListAdapter(getActivity(), pendingMedications);
				pendingMedicationsListView.setAdapter(pendingMedicationsAdapter);
				pendingMedicationsListView.setOnItemClickListener(this);
				pendingMedicationsListView.setEmptyView(pendingMedicationsEmptyView);
				
				
				MedicationListAdapter deactivatedMedicationsAdapter = new MedicationListAdapter(getActivity(), deactivatedMedications);
				deactivatedMedicationsListView.setAdapter(deactivatedMedicationsAdapter);
				deactivatedMedicationsListView.setOnItemClickListener(this);
				deactivatedMedicationsListView.setEmptyView(deactivatedMedicationsEmptyView);
				
				
				breakfastTimeEditText.setText(breakfastTime);
				lunchTimeEditText.setText(lunchTime);
				afternoonSnackTimeEditText.setText(afternoonSnackTime);
				dinnerTimeEditText.setText(dinnerTime);
				
				confirmationTimeSpinner.setAdapter(createTimeAdapter(R.array.tiempos_para_confirmaciones_medicacion));
				alertTimeSpinner.setAdapter(createTimeAdapter(R.array.tiempos_para_alertas_medicacion));
				invalidationTimeSpinner.setAdapter(createTimeAdapter(R.array.tiempos_para_invalidacion_medicacion));
				// Selections are set only after the adapters exist, mapping each stored delay back
				// to its array position.
				confirmationTimeSpinner.setSelection(findOptionIndex(confirmationDelay, R.array.tiempos_para_confirmaciones_medicacion));
				alertTimeSpinner.setSelection(findOptionIndex(alertDelay, R.array.tiempos_para_alertas_medicacion));
				invalidationTimeSpinner.setSelection(findOptionIndex(invalidationDelay, R.array.tiempos_para_invalidacion_medicacion));
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "updateUI - ERROR", e);
		}
	}
	

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list is chosen by the current tab rather than by parent, because the clicked list
		// belongs to the visible tab.
		ApiMedication selectedMedication = null;
		int tabSelected = tabHost.getCurrentTab();
		switch (tabSelected) {
		case 0:
			selectedMedication = activoMedications.get(position);
			break;
		case 1:
			selectedMedication = pendingMedications.get(position);
			break;
		case 2:
			selectedMedication = deactivatedMedications.get(position);
			break;
		}
		
		// Request code 200 marks the detail screen; onActivityResult reloads when that screen
		// returns RESULT_OK.
		ActivityIntentBuilder intentBuilder = new MedicationInfoActivity_.IntentBuilder(context);
		intentBuilder.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentBuilder.extra("medication", selectedMedication);
		startActivityForResult(intentBuilder.get(), 200);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.medication_fragment, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the add item is handled here. Request code 100 marks the edit screen for
		// onActivityResult.
		if (item.getItemId() != R.id.menu_add_medication) {
			return super.onOptionsItemSelected(item);
		}
		ActivityIntentBuilder intentBuilder = new EditMedicationActivity_.IntentBuilder(context);
		intentBuilder.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intentBuilder.get(), 100);
		return true;
	}
	
	/**
	 * Finds the position of an option within a String array for the provided durationValue
	 * 
	 * @param durationValue Value of the option to find the index
	 * @param arrayId The R.array option to search in
	 * @return The index of the selected element, otherwise 0 (the first option)
	 */
	private int findOptionIndex(int durationValue, int arrayId) {
		// Matching is by string, so durationValue 15 matches an entry "15" but not "015". If the
		// entries were "5", "15" and "30", then 15 gives index 1 and 20 gives 0.
		int selectedIndex = 0;
		String selectedValue = String.valueOf(durationValue);
		String[] durations = getResources().getStringArray(arrayId);
		for (String duration : durations) {
			if (duration.equals(selectedValue)) {
				return selectedIndex;
			}
			selectedIndex++;
		}
		return 0;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from either screen means the data may have changed, so the whole load runs
		// again in the background. Any other result leaves the screen as it is.
		if ((requestCode == 100 || requestCode == 200) && resultCode == Activity.RESULT_OK) {
			Log.d(LOG_TAG, "onActivityResult() - Reloading data");
			BackgroundExecutor.execute(new LoadMedicationsTask((MedicationFragmentView) this, "", 0L, ""));
		}
	}

}
