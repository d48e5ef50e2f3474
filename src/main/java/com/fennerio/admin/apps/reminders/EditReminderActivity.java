/*
 * Edits a calendar reminder in a form that is filled either from an existing ApiCalendarEvent or
 * from the current date and time, then sends it back as a create or update request. initFromIntent
 * picks the case and calls updateUi, which fills the fields and then calls loadReminderActions.
 * That method gathers albums, health types and custom health variables from the API into option
 * lists and ends in setupActionSpinners, which builds the two linked spinners and reselects any
 * stored action. Date and time pickers write into the field that opened them through pickerTarget,
 * and saveEvent validates, builds the event and finishes on a successful response.
 */
package com.fennerio.admin.apps.reminders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import app.listener.BaseRequestListener;
import app.text.StringHelper;
import app.util3.AndroidUtils;
import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.utils.DatePickerFragment;
import com.fennerio.admin.utils.TimePickerFragment;
import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.admin.utils.edittext.ExtEditText;
import com.fennerio.api.entities.ApiAlbum;
import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiCalendarEvent;
import com.fennerio.api.entities.ApiCustomHealth;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.api.ElderApiException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import account.ApiAccountFacade;
import com.octo.android.robospice.request.CachedSpiceRequest;
import app.request.CreateEventRequest;
import app.request.UpdateEventRequest;
import session.SessionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the two picker listener interfaces; their callbacks write the chosen value into
 * pickerTarget.
 */
public class EditReminderActivity extends ElderBaseActivity implements TimePickerFragment.TimePickerListener, DatePickerFragment.DateSelectionListener {

    private static final String TAG = "EditReminderActivity";

    public static final int DEFAULT_CODE = 0;

    ExtEditText titleEdit;

    EditText startDateEdit;
    EditText startTimeEdit;

    EditText endDateEdit;
    EditText endTimeEdit;

    ExtEditText adviseTimeEdit;

    CheckBox allDayCheckBox;
    CheckBox recurrentCheckBox;
    CheckBox confirmationCheckBox;
    EditText descriptionEdit;

    TimeUtils dateTimeFormatter;

    SessionManager featureSettings;

    Spinner actionTypeSpinner;
    Spinner actionSpinner;
    /**
     * Full list of type names from R.array.reminder_action_types. Indexes 1 to 5 stand for photos,
     * music, video, health and custom health, as buildEventFromForm and the type spinner listener
     * map them.
     */
    private String[] actionTypeNames;
    /**
     * Labels actually shown in the type spinner: an empty first entry plus only the names whose
     * feature is enabled. A spinner position is therefore not an index into actionTypeNames and is
     * mapped back by comparing strings.
     */
    private ArrayList<String> actionTypeLabels;

    /**
     * Option lists for the action spinner, one per resource type. Each OptionItem holds a shown
     * label and the id or name that is stored as the event's resource id.
     */
    private ArrayList<OptionItem> photoActions;
    private ArrayList<OptionItem> musicActions;
    private ArrayList<OptionItem> videoActions;
    private ArrayList<OptionItem> healthActions;
    private ArrayList<OptionItem> customHealthActions;

    private Context context;

    ExtEditText alertTimeEdit;

    /**
     * Set by updateUi from whether event is null; saveEvent uses it to choose between a create and
     * an update request.
     */
    private boolean isNewEvent = false;

    /**
     * Event being edited, taken from RemindersFragment.selectedEvent; null means a new reminder.
     * buildEventFromForm writes into this same object, so the instance held in
     * RemindersFragment.selectedEvent changes too until a listener replaces it with the server
     * response.
     */
    private ApiCalendarEvent event;

    /**
     * Field that the open date or time picker writes to. It is set just before each picker is
     * shown, so a later picker replaces the target of an earlier one.
     */
    private EditText pickerTarget = null;

    /**
     * Position in the action spinner to select once its list has been replaced. 0 means nothing is
     * pending, because the first entry is selected anyway.
     */
    private int pendingActionIndex = 0;

    /**
     * Copies the form into an event, reusing the edited event or creating a new one. All steps
     * share one try block. A failure such as Integer.valueOf on empty or non-numeric advise text
     * stops at that step and is logged, and the event is returned with the later fields left as
     * they were.
     */
    private ApiCalendarEvent buildEventFromForm() {

        ApiCalendarEvent event;
        event = this.event != null ? this.event : new ApiCalendarEvent();

        try {
            event.setTitle(titleEdit.getText().toString());
            event.setAllDay(allDayCheckBox.isChecked());

            event.setStart(dateTimeFormatter.parseDateTime(startDateEdit, startTimeEdit));

            // An empty end date, or one for which parseDateTime returns null, gives an end equal
            // to the start.
            if(endDateEdit.getText().toString().length()==0 || dateTimeFormatter.parseDateTime(endDateEdit, endTimeEdit)==null){
                event.setEnd(dateTimeFormatter.parseDateTime(startDateEdit, startTimeEdit));
            }else{
                event.setEnd(dateTimeFormatter.parseDateTime(endDateEdit, endTimeEdit));
            }

            event.setAdviseTime(Integer.valueOf(adviseTimeEdit.getText().toString()));
            event.setHoursAlert(Integer.valueOf(alertTimeEdit.getText().toString()));
            event.setNeedsConfirmation(confirmationCheckBox.isChecked());
            event.setDescription(descriptionEdit.getText().toString());
            event.setRecurrent(recurrentCheckBox.isChecked());


            // Position 0 is the empty label, meaning no action. Any other position is matched by
            // text against actionTypeNames, because hidden features shift the positions: with
            // photos disabled, position 1 holds the music name and gives MUSIC.
            if(actionTypeSpinner.getSelectedItemPosition()>0){

                ApiApplication.ApplicationType resourceType = null;

                if (actionTypeNames[1].equals(actionTypeLabels.get(actionTypeSpinner.getSelectedItemPosition()))) {
                    resourceType = ApiApplication.ApplicationType.PHOTOS;
                }else if (actionTypeNames[2].equals(actionTypeLabels.get(actionTypeSpinner.getSelectedItemPosition()))) {
                    resourceType = ApiApplication.ApplicationType.MUSIC;
                }else if (actionTypeNames[3].equals(actionTypeLabels.get(actionTypeSpinner.getSelectedItemPosition()))) {
                    resourceType = ApiApplication.ApplicationType.VIDEO;
                }else if (actionTypeNames[4].equals(actionTypeLabels.get(actionTypeSpinner.getSelectedItemPosition()))) {
                    resourceType = ApiApplication.ApplicationType.HEALTH;
                }else if (actionTypeNames[5].equals(actionTypeLabels.get(actionTypeSpinner.getSelectedItemPosition()))) {
                    resourceType = ApiApplication.ApplicationType.CUSTOM_HEALTH;
                }

                event.setResourceType(resourceType);

                // The id comes from the OptionItem at the action spinner's current position, in
                // whatever adapter the type listener last set.
                String resourceId = ((OptionItem)actionSpinner.getAdapter().getItem(actionSpinner.getSelectedItemPosition())).getValue();
                String label = ((OptionItem)actionSpinner.getAdapter().getItem(actionSpinner.getSelectedItemPosition())).getLabel();

                event.setResourceId(resourceId);
            }else{
                // Clearing both fields matters because an edited event is reused and would
                // otherwise keep its earlier action.
                event.setResourceType(null);
                event.setResourceId(null);
            }
        } catch (Exception e) {
            Log.e(TAG, "retrieveFilledApiCalendarEvent() - ERROR", e);
        }

        return event;
    }

    /**
     * Remembers the target field and opens a DatePickerFragment with the field's current text
     * under the "date" key; onDateSelected then writes into pickerTarget.
     */
    private void showDatePicker(EditText targetEditText) {

        pickerTarget = targetEditText;

        Bundle args = new Bundle();
        args.putString("date", targetEditText.getText().toString());

        DatePickerFragment newFragment = DatePickerFragment.newInstance(args);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Works like showDatePicker but for times: the current text goes under the "time" key, and
     * onTimeSelected writes into pickerTarget.
     */
    private void showTimePicker(EditText targetEditText) {

        pickerTarget = targetEditText;

        Bundle args = new Bundle();
        args.putString("time", targetEditText.getText().toString());

        TimePickerFragment newFragment = new TimePickerFragment();
        newFragment.setArguments(args);
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }


    /**
     * Fills the form from the edited event, or with the current date and time for a new one, and
     * records which case applies in isNewEvent. Both branches end with loadReminderActions.
     */
    private void updateUi() {

        if(event!=null){

            isNewEvent = false;

            try {
                titleEdit.setText(event.getTitle());

                Date tmpStartDate = event.getStart();
                startDateEdit.setText(dateTimeFormatter.formatDate(tmpStartDate));
                startTimeEdit.setText(dateTimeFormatter.formatTime(tmpStartDate));

                Date tmpEndDate = event.getEnd();
                endDateEdit.setText(dateTimeFormatter.formatDate(tmpEndDate));
                endTimeEdit.setText(dateTimeFormatter.formatTime(tmpEndDate));

                // When getCron is positive, the end date field shows the start date, while the end
                // time stays the event's own.
                if(event.getCron()!=null && event.getCron()>0){
                    endDateEdit.setText(dateTimeFormatter.formatDate(tmpStartDate));
                }

                // All-day events show 00:00 in both time fields, whatever times the event holds.
                if(event.isAllDay()){
                    startTimeEdit.setText("00:00");
                    endTimeEdit.setText("00:00");
                }

                adviseTimeEdit.setText(String.valueOf(event.getAdviseTime()));
                alertTimeEdit.setText(String.valueOf(event.getHoursAlert()));
                allDayCheckBox.setChecked(event.isAllDay());
                // getRecurrent can be null, which shows as unchecked.
                recurrentCheckBox.setChecked(event.getRecurrent() != null ? event.getRecurrent() : false);
                confirmationCheckBox.setChecked(event.isNeedsConfirmation());
                descriptionEdit.setText(event.getDescription());


                // Both spinners get placeholder entries from R.array.reminder_action_empty until
                // setupActionSpinners and the type listener set the real lists.
                StringSpinnerAdapter adapter = new StringSpinnerAdapter(EditReminderActivity.this,android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.reminder_action_empty));
                actionTypeSpinner.setAdapter(adapter);

                StringSpinnerAdapter adapter2 = new StringSpinnerAdapter(EditReminderActivity.this,android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.reminder_action_empty));
                actionSpinner.setAdapter(adapter2);

            } catch (Exception e) {
                Log.e(TAG, "updateUI - ERROR", e);
                FirebaseCrashlytics.getInstance().log("updateUI - ERROR");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }else{
            isNewEvent = true;
            try {
                // A new reminder starts and ends at the current date and time.
                startDateEdit.setText(dateTimeFormatter.getCurrentDate());
                startTimeEdit.setText(dateTimeFormatter.getCurrentTime());

                endDateEdit.setText(dateTimeFormatter.getCurrentDate());
                endTimeEdit.setText(dateTimeFormatter.getCurrentTime());
            } catch (Exception e) {
                Log.e(TAG, "updateUIDateTimes()  - error showing reminder info", e);
            }

            AndroidUtils.showKeyboard(titleEdit, context);
        }

        loadReminderActions();

    }

    /**
     * Rebuilds the five option lists through the API facade using the account token, then hands
     * them to setupActionSpinners. The lists are recreated first. A failure midway is only logged,
     * so it leaves the earlier lists filled and the later ones empty, and the spinners are still
     * set up with them.
     */
    protected void loadReminderActions(){

        photoActions = new ArrayList<>();
        musicActions = new ArrayList<>();
        videoActions = new ArrayList<>();
        healthActions = new ArrayList<>();
        customHealthActions = new ArrayList<>();

        try{
            ApiAccountFacade apiFacade = syncAccountManager.getApiClient();

            List<ApiAlbum> personAlbums = apiFacade.listAllPersonAlbums(syncAccountManager.getToken(), 0L);

            for(ApiAlbum album : personAlbums){
                // Deleted albums are skipped. Album types other than music, photo and video fall
                // through the switch without being listed.
                if(!album.isDeleted()){
                    OptionItem optionItem = new OptionItem(album.getName(), String.valueOf(album.getId()));

                    switch(album.getType()){
                        case MUSIC:
                            musicActions.add(optionItem);
                            break;
                        case PHOTO:
                            photoActions.add(optionItem);
                            break;
                        case VIDEO:
                            videoActions.add(optionItem);
                            break;
                    }
                }
            }

            // Each enabled health type becomes an option labelled with its localized string and
            // valued with the enum's toString(). A type that the switch does not name keeps an
            // empty title and is not added.
            List<ApiHealthRecord.Type> healthTypes = apiFacade.listEnabledHealthTypes(syncAccountManager.getToken());

            for(ApiHealthRecord.Type record : healthTypes){

                String title = "";
                String value = "";

                switch(record){
                    case HEART_RATE:
                        title = getString(R.string.frecuencia_cardiaca);
                        value = record.toString();
                        break;
                    case BLOOD_OXYGEN:
                        title = getString(R.string.oxigeno_sangre);
                        value = record.toString();
                        break;
                    case WEIGHT:
                        title = getString(R.string.peso);
                        value = record.toString();
                        break;
                    case GLUCOSE:
                        title = getString(R.string.glucosa);
                        value = record.toString();
                        break;
                    case CHOLESTEROL:
                        title = getString(R.string.colesterol);
                        value = record.toString();
                        break;
                    case INR:
                        title = getString(R.string.inr);
                        value = record.toString();
                        break;
                    case BLOOD_PRESSURE:
                        title = getString(R.string.tension);
                        value = ApiHealthRecord.Type.BLOOD_PRESSURE.toString();
                        break;
                    case STATUS:
                        title = getString(R.string.estado_general);
                        value = record.toString();
                        break;
                    case TEMPERATURE:
                        title = getString(R.string.temperatura);
                        value = record.toString();
                        break;
                }

                if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(title)){
                    healthActions.add(new OptionItem(title, value));
                }
            }

            // Custom variables are listed by title, with their numeric id as the value.
            List<ApiCustomHealth> customHealthList = apiFacade.listCustomVariables(syncAccountManager.getToken());
            for(ApiCustomHealth customHealth : customHealthList){
                OptionItem optionItem = new OptionItem(customHealth.getTitle(), String.valueOf(customHealth.getId()));
                customHealthActions.add(optionItem);
            }

            Log.i(TAG, "actions loaded");
        } catch (Exception e) {
            Log.e(TAG, "Error loading reminderActions", e);
        }

        setupActionSpinners();
    }

    /**
     * Validates the title, advise time and alert time fields, then builds the event and sends a
     * create or update request. Nothing is sent if any of the three fields fails.
     */
    void saveEvent() {

        ExtEditText[] editTextArray = new ExtEditText[]{titleEdit , adviseTimeEdit, alertTimeEdit};

        boolean isValid = true;

        for (ExtEditText cEditText : editTextArray) {
            // isValid() comes first in the condition, so every field is checked even after an
            // earlier one has failed.
            if (cEditText.isValid() && isValid) {
                isValid = true;
            } else {
                isValid = false;
            }
        }

        if (isValid) {
            if(isNewEvent){
                ApiCalendarEvent newEvent = buildEventFromForm();

                showLoading();

                final CreateEventRequest request = new CreateEventRequest(getSessionToken(), newEvent);
                // CreateEventListener handles the response and closes the activity on success.
                getRequestManager().execute(new CachedSpiceRequest<>(request, null, 0L), new CreateEventListener(this) );

            }else{
                showLoading();

                ApiCalendarEvent updatedEvent = buildEventFromForm();

                // The update is addressed by the edited event's id, converted to a string.
                final UpdateEventRequest request = new UpdateEventRequest(getSessionToken(), String.valueOf(updatedEvent.getId()), updatedEvent);
                final UpdateEventListener requestListener = new UpdateEventListener(this);
                getRequestManager().execute(new CachedSpiceRequest<>(request, null, 0L), requestListener);
            }
        }
    }

    /**
     * Needs a valid session first; otherwise it returns before starting the spice manager or
     * filling the form.
     */
    void initFromIntent() {
        context = this;

        if(!checkSession()) return;
        getSpiceManager().start(this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // This local variable shadows the field of the same name; the field itself is set by
            // updateUi.
            boolean isNewEvent = extras.getBoolean("NEW_EVENT");

            // With extras present, updateUi runs only when NEW_EVENT is true. In that case event
            // stays null, so the form is prepared for a new reminder.
            if(isNewEvent){
                updateUi();
            }
        }else{
            // Without extras, the event to edit is read from the static
            // RemindersFragment.selectedEvent.
            event = RemindersFragment.selectedEvent;
            updateUi();
        }
    }

    /**
     * Handles the create response: stores the returned event in RemindersFragment.selectedEvent
     * for the caller, reports success, and finishes with RESULT_OK and an empty Intent.
     */
    private final class CreateEventListener extends BaseRequestListener {

        public CreateEventListener(ActivityHost ah) {
            super(ah);
        }

        @Override
        public void onResult(Object result) {
            ApiCalendarEvent response = (ApiCalendarEvent) result;
            hideLoading();

            Activity activity = EditReminderActivity.this;
            Toast.makeText(activity, activity.getString(R.string.recordatorio_creado_satisfactoriamente), Toast.LENGTH_LONG).show();

            RemindersFragment.selectedEvent = response;
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();

        }

        @Override
        protected void onError() {
            // Hides the loading indicator before the base error handling runs.
            hideLoading();
            super.onError();
        }

    }

    /**
     * Maps an index into actionTypeNames to the spinner position of that name among the shown
     * labels. For example, with photos disabled and music enabled the labels are "", music, and so
     * on, so selectActionType(2) selects position 1.
     */
    protected void selectActionType(int position){

        // stays at the given position when the type is not among the shown labels
        int spinnerPosition = position;

        int i = 0;
        for(String str : actionTypeLabels){
            if(actionTypeNames[position].equals(str)){
                spinnerPosition = i;
                break;
            }
            ++i;
        }

        actionTypeSpinner.setSelection(spinnerPosition);
    }

    /**
     * Returns the position of the first option whose value equals actionId ignoring case, or 0
     * when none does. A null actionId matches nothing.
     */
    private int findActionIndex(ArrayList<OptionItem> actions, String actionId) {
        int j = 0;
        for(OptionItem item : actions){
            if(item.getValue().equalsIgnoreCase(actionId)){
                return j;
            }
            j++;
        }
        return 0;
    }

    /**
     * Builds the type spinner from the enabled features and attaches the listeners that link it to
     * the action spinner. For an edited event with a resource type, it also preselects that type
     * and its action.
     */
    protected void setupActionSpinners(){

        try{
            actionTypeNames = getResources().getStringArray(R.array.reminder_action_types);
            actionTypeLabels = new ArrayList<>();

            actionTypeLabels.add("");

            // The health feature enables two entries: health and custom health.
            if(featureSettings.hasPhotos())actionTypeLabels.add(actionTypeNames[1]);
            if(featureSettings.hasMusic())actionTypeLabels.add(actionTypeNames[2]);
            if(featureSettings.hasVideo())actionTypeLabels.add(actionTypeNames[3]);
            if(featureSettings.hasHealth()){
                actionTypeLabels.add(actionTypeNames[4]);
                actionTypeLabels.add(actionTypeNames[5]);
            }

            StringSpinnerAdapter adapter = new StringSpinnerAdapter(EditReminderActivity.this,android.R.layout.simple_spinner_dropdown_item, actionTypeLabels.toArray(new String[actionTypeLabels.size()]));
            actionTypeSpinner.setAdapter(adapter);

            // Each type selection replaces the action spinner's adapter with that type's list. A
            // label equal to actionTypeNames[0] gives a single empty option, and a label matching
            // no name gives an empty list.
            actionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    ArrayList<OptionItem> inActions = new ArrayList<>();

                    if (actionTypeNames[0].equals(actionTypeLabels.get(position))) {
                        inActions.add(new OptionItem("",""));
                    }else if (actionTypeNames[1].equals(actionTypeLabels.get(position))) {
                        inActions = photoActions;
                    }else if (actionTypeNames[2].equals(actionTypeLabels.get(position))) {
                        inActions = musicActions;
                    }else if (actionTypeNames[3].equals(actionTypeLabels.get(position))) {
                        inActions = videoActions;
                    }else if (actionTypeNames[4].equals(actionTypeLabels.get(position))) {
                        inActions = healthActions;
                    }else if (actionTypeNames[5].equals(actionTypeLabels.get(position))) {
                        inActions = customHealthActions;
                    }

                    ReminderActionsSpinnerAdapter aAdapter = new ReminderActionsSpinnerAdapter(context, android.R.layout.simple_spinner_dropdown_item, inActions);
                    actionSpinner.setAdapter(aAdapter);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {}});

            // applies the stored action once the action list has been filled
            actionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    // Resetting to 0 after one use keeps later selections made by the user from
                    // being overridden.
                    if(pendingActionIndex>0){
                        actionSpinner.setSelection(pendingActionIndex, true);
                        pendingActionIndex = 0;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            // Each type looks up the stored action index and selects the type; an action not found
            // leaves the action spinner on its first entry.
            if(event!=null && event.getResourceType()!=null){
                ApiApplication.ApplicationType typeAction = event.getResourceType();
                String actionId = event.getResourceId();
                switch (typeAction){

                    // Searches photoActions the same way findActionIndex does, stopping at the
                    // first case-insensitive match.
                    case PHOTOS:{
                        int j = 0;
                        for(OptionItem item : photoActions){
                            if(item.getValue().equalsIgnoreCase(actionId)){
                                pendingActionIndex = j;
                                break;
                            }
                            j++;
                        }
                        selectActionType(1);
                    }break;

                    case VIDEO:{
                        pendingActionIndex = findActionIndex(videoActions, actionId);
                        selectActionType(3);
                    }break;

                    case MUSIC:{
                        pendingActionIndex = findActionIndex(musicActions, actionId);
                        selectActionType(2);
                    }break;

                    case HEALTH:{
                        pendingActionIndex = findActionIndex(healthActions, actionId);
                        selectActionType(4);
                    }break;

                    case CUSTOM_HEALTH:{
                        pendingActionIndex = findActionIndex(customHealthActions, actionId);
                        selectActionType(5);
                    }break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "updateReminderActions()  - error showing reminder info", e);
        }
    }




    /**
     * Handles the update response like CreateEventListener, but with the update message. Its error
     * callbacks log and defer to the base handling.
     */
    private final class UpdateEventListener extends BaseRequestListener {

        public UpdateEventListener(ActivityHost ah) {
            super(ah);
        }

        @Override
        public void onResult(Object result) {
            ApiCalendarEvent response = (ApiCalendarEvent) result;

            Activity activity = EditReminderActivity.this;
            Toast.makeText(activity, activity.getString(R.string.recordatorio_actualizado_satisfactoriamente), Toast.LENGTH_LONG).show();

            RemindersFragment.selectedEvent = response;
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        }

        @Override
        protected void onError(){
            super.onError();
            Log.e(TAG, "onError() - ");
        }

        @Override
        protected void onApiError(ElderApiException cause) {
            super.onApiError(cause);

            Log.e(TAG, "onApiError() - ", cause);
        }
    }

    /**
     * The four click handlers for the date and time fields each open the matching picker on that
     * field.
     */
    void onEndDateClick() {
        showDatePicker(endDateEdit);
    }

    void onEndTimeClick() {
        showTimePicker(endTimeEdit);
    }

    void onStartDateClick() {
        showDatePicker(startDateEdit);
    }

    void onStartTimeClick() {
        showTimePicker(startTimeEdit);
    }

    /**
     * Writes the date as dd/MM/yyyy (MM/dd/yyyy for Locale.US, as parseDateTime reads it); the
     * picker's month counts from zero, so monthOfYear 2 is written as 03.
     */
    @Override
    public void onDateSelected(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        pickerTarget.setText(dateTimeFormatter.formatDate(dayOfMonth, monthOfYear + 1, year));
    }

    @Override
    public void onTimeSelected(TimePicker view, int hourOfDay, int minute, String timePostfix) {

        // Pads the hour and minute to two digits and appends timePostfix unchanged. For example,
        // 9, 5 and an empty postfix give "09:05".
        String timeToAdd = String.valueOf((hourOfDay < 10 ? StringHelper.concatInt("0", (hourOfDay)) : hourOfDay ))
                +':'
                + String.valueOf(
                (minute < 10 ? StringHelper.concatInt("0", (minute)) : minute)
                )
                + timePostfix;

        pickerTarget.setText(timeToAdd);
    }

}
