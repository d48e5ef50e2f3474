/*
 * Shows the current entity's reminders as a start-sorted list on one tab and edits two per-entity
 * reminder settings on a second tab. setupTabs runs once the views are bound, builds the tabs and
 * starts loadReminders on a background thread. That load fetches events, adds copies of repeating
 * ones for about the next 30 days, drops past ones, reads the saved settings, then posts
 * updateViews to the UI thread. events and reminderTexts are shared between the load and the UI,
 * and list positions index both. saveConfig writes the settings back, and a successful add or
 * detail activity result triggers a reload.
 */
package com.fennerio.admin.apps.reminders;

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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import account.ResultCallback;
import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.apps.medication.DurationAdapter;
import com.fennerio.admin.apps.medication.DurationLabel;
import com.fennerio.admin.utils.TimePickerFragment;
import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.api.entities.ApiAppConfig;
import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiCalendarEvent;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import logging.AppLogger;
import session.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Minutes;
import org.joda.time.MutableDateTime;
import org.joda.time.base.AbstractInstant;

public class RemindersFragment extends Fragment implements TimePickerFragment.TimePickerListener {

    private Context context;
    TabHost tabHost;
    EditText allDayTimeField;
    ListView remindersList;
    TextView emptyView;
    Spinner delaySpinner;
    ElderSpiceManager spiceManager;
    SessionManager session;
    TimeUtils dateFormatter;
    private ActivityHost host;

    /**
     * One display line per kept event, built in the same order as events so a single list position
     * indexes both lists.
     */
    private ArrayList<String> reminderTexts;
    /**
     * Replaced on every load; once loadReminders finishes it holds only future events for this
     * entity, sorted by start.
     */
    private List<ApiCalendarEvent> events;
    /**
     * Set to the tapped event just before the detail activity is started; being static, it is
     * shared by all instances.
     */
    public static ApiCalendarEvent selectedEvent;

    private ApiAppConfig config;
    /**
     * Matched as a string against the tiempos_para_confirmaciones entries in updateViews; stays 0,
     * or its previous value, when the config cannot be read.
     */
    private int confirmationDelay;
    /**
     * Hour and minute of the all-day alert, parsed from the saved setting; both start at 0, so the
     * field shows 0:00 until a config is read.
     */
    private int alertHours = 0;
    private int alertMinutes = 0;
    private static final String TAG = "RemindersFragment";

    /**
     * Inflates a custom indicator with the given title and binds the tab to a content view already
     * in the layout by id; tabHost.setup() must have run first.
     */
    private View addTab(String title, String tag, int contentId) {
        View tabview = LayoutInflater.from(getActivity()).inflate(R.layout.tabs_layout, tabHost.getTabWidget(), false);
        TextView tv = (TextView) tabview.findViewById(R.id.tab_title);
        tv.setText(title);
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        spec.setContent(contentId);
        spec.setIndicator(tabview);
        tabHost.addTab(spec);
        return tabview;
    }

    /**
     * Must run after the views are bound, since it uses tabHost and captures the context and host
     * that loadReminders and updateViews rely on.
     */
    void setupTabs() {
        setHasOptionsMenu(true);
        context = getActivity();
        host = (ActivityHost) getActivity();
        tabHost.setup();
        addTab(getString(R.string.calendario), "mitab1", R.id.tab1);
        addTab(getString(R.string.configuracion), "mitab2", R.id.tab2);
        tabHost.setCurrentTab(0);
        // Tab 1 is the settings tab; with restricted access and a locked configuration it is
        // hidden here, and the next check also removes its indicator.
        if ((session.hasRestrictedAccess() && session.isConfigurationLocked())) {
            tabHost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
        }
        String rolSesion = session.getRole();
        boolean esProfesional = ApiUser.RoleType.ROLE_PROFESIONAL.toString().equalsIgnoreCase(rolSesion);
        // Removes the settings tab indicator when access is restricted and the role is not
        // ROLE_PROFESIONAL, or whenever the configuration is locked, whatever the access level.
        if ((session.hasRestrictedAccess()
                && !esProfesional)
                || session.isConfigurationLocked()) {
            tabHost.getTabWidget().removeView(tabHost.getTabWidget().getChildTabViewAt(1));
        }
        // The first load starts only after host and context are set, because loadReminders calls
        // host right away.
        loadRemindersBackground();
    }

    // Runs loadReminders() on a background thread
    void loadRemindersBackground() {
        // The cast only succeeds on a RemindersFragmentImpl instance; the task is queued with an
        // empty token and group and no delay.
        BackgroundExecutor.execute(new LoadRemindersTask((RemindersFragmentImpl) this, "", 0L, ""));
    }

    /**
     * Runs off the UI thread, and all view work is posted back through UiThreadExecutor. The order is: keep
     * the caller's live events, add repetitions, sort by start, drop past ones, then build the
     * list text in the same order as events.
     */
    protected void loadReminders() {
        RemindersFragmentImpl fragment = (RemindersFragmentImpl) this;
        UiThreadExecutor.runTask("", new ShowProgressRunnable(fragment), 0L);
        try {
            reminderTexts = new ArrayList<String>();

            // The loop below keeps only events that are not deleted and whose person id, taken as
            // a string, equals the current entity id ignoring case.
            events = host.getAccountFacade().listCalendarEvents("recordatorio").getResult();
            for (Iterator<ApiCalendarEvent> iterator = events.iterator(); iterator.hasNext(); ) {
                ApiCalendarEvent evento = iterator.next();
                if (!evento.isDeleted() &&
                        String.valueOf(evento.getPersonId()).equalsIgnoreCase(host.getEntityId())) {
                } else {
                    iterator.remove();
                }
            }
            // Copies are built from the already filtered list, so only live events of this entity
            // repeat; the originals stay in the list alongside their copies.
            events.addAll(buildRecurringEvents());
            // Sorting before the past-event pass keeps both events and reminderTexts in ascending
            // start order.
            Collections.sort(events, new EventStartComparator());

            for (Iterator<ApiCalendarEvent> iterator = events.iterator(); iterator.hasNext(); ) {
                ApiCalendarEvent evento = iterator.next();
                AbstractInstant dtF = new DateTime(evento.getStart());

                // A past start is removed, so an original that has already started disappears
                // while its future copies stay; a daily event that started two days ago shows only
                // the copies still ahead of now.
                if (dtF.isBeforeNow()) {
                    Log.d(TAG, "Evento caducado - " + TimeUtils.getInstance(getActivity()).formatDate(dtF.toDate()) + " - " + evento.getTitle());
                    iterator.remove();
                } else {
                    Log.d(TAG, "Evento vigente - " + TimeUtils.getInstance(getActivity()).formatDate(dtF.toDate()) + " - " + evento.getTitle());
                    reminderTexts.add(dateFormatter.formatDateTime(evento.getStart(), context) + "\n" + evento.getTitle());
                }
            }

            for (ApiCalendarEvent evento : events) {
                Log.d(TAG, "Eventos a pintar - " + TimeUtils.getInstance(getActivity()).formatDate(evento.getStart()) + " - " + evento.getTitle());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "Error loading reminderlist", e);
        }

        try {
            // Any config problem, such as no REMINDERS entry or a value that is not a number, is
            // logged, and every value not yet parsed keeps its previous value.
            config = (ApiAppConfig) host.getAccountFacade().getPersonAppConfigs(host.getEntityId()).get("REMINDERS");
            confirmationDelay = Integer.parseInt(config.getConfigs().get("confirmationDelay"));
            Log.i(TAG, "Calendar events confirmation delay: " + confirmationDelay + " min");
            // Expects hours and minutes separated by a colon; for example "8:30" gives alertHours
            // 8 and alertMinutes 30.
            String[] valores = config.getConfigs().get("allDayRemindersAlert").split(":");
            alertHours = Integer.valueOf(valores[0]);
            alertMinutes = Integer.valueOf(valores[1]);
        } catch (Exception e) {
            Log.e(TAG, "Error getting confirmation delay, setting default value...");
        }
        // Posted on every path, so updateViews always hides the loading indicator shown at the
        // start.
        UiThreadExecutor.runTask("", new UpdateViewsRunnable(fragment), 0L);
    }

    /**
     * Returns new copies of the repeating events in this.events, whose local list shadows the
     * field; callers add them to the list. The step is cron days (cron 2 gives 48 hours), or 24
     * hours whenever recurrent is true. A null cron throws while unboxing and is caught, leaving
     * the step at 0, and a step of 0 makes no copies.
     */
    private List<ApiCalendarEvent> buildRecurringEvents() {
        Log.d(TAG, "obtenerEventosRepetitivos");
        ArrayList<ApiCalendarEvent> events = new ArrayList<>();
        for (ApiCalendarEvent evento : this.events) {
            // Generamos tantos eventos como haga falta hasta agotar el plazo de un mes
            Integer hours = 0;
            try {
                hours = evento.getCron() * 24;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (evento.getRecurrent() != null && evento.getRecurrent()) {
                hours = 24;
            }
            if (hours > 0) {
                // All dates are in UTC; the start is stepped first and checked after, so the first
                // copy is one step after the original start.
                MutableDateTime fecha = new MutableDateTime(evento.getStart(), DateTimeZone.UTC);
                MutableDateTime fin = new MutableDateTime(evento.getEnd(), DateTimeZone.UTC);
                MutableDateTime calculo = new MutableDateTime(DateTimeZone.UTC);
                Days period = Days.daysBetween(calculo, fecha);
                // Repeats until the stepped start is more than 30 whole days after now; a start
                // far in the past is stepped through every interval up to now, and those past
                // copies are later removed by loadReminders.
                while (period.getDays() <= 30) {
                    // Steps of 30 days or more move by whole months through integer division: cron
                    // 30 gives 720 hours and one month, while cron 45 gives 1080 hours and still
                    // one month.
                    if (hours >= 24 * 30) {
                        fecha.addMonths(hours / (24 * 30));
                    } else {
                        fecha.addHours(hours);
                    }

                    // comprobamos que el evento está en el intervalo establecido
                    period = Days.daysBetween(calculo, fecha);
                    // Minutes from the event end to the stepped start; zero or less means the copy
                    // starts at or before the end.
                    long diferencia = Minutes.minutesBetween(fin, fecha).getMinutes();
                    // A copy is kept within 30 days when the event is not marked recurrent, or has
                    // a non-zero cron, or does not start past the end, so the end date only bounds
                    // recurrent events without a cron.
                    if ((evento.getRecurrent() == null || !evento.getRecurrent()
                            || (evento.getCron() != null && evento.getCron() != 0)
                            || diferencia <= 0) && period.getDays() <= 30) {
                        // The copy keeps the original id and end, so several list entries can
                        // share one id.
                        ApiCalendarEvent eventoRepetido = new ApiCalendarEvent();
                        eventoRepetido.setId(evento.getId());
                        eventoRepetido.setStart(fecha.toDate());
                        eventoRepetido.setEnd(evento.getEnd());
                        eventoRepetido.setTitle(evento.getTitle());
                        eventoRepetido.setDescription(evento.getDescription());
                        eventoRepetido.setPersonId(evento.getPersonId());
                        eventoRepetido.setAdjuntoURL(evento.getAdjuntoURL());
                        eventoRepetido.setAdviseTime(evento.getAdviseTime());
                        eventoRepetido.setRepeat(evento.getRepeat());
                        eventoRepetido.setCron(evento.getCron());
                        eventoRepetido.setRecurrent(evento.getRecurrent());
                        eventoRepetido.setAllDay(evento.isAllDay());
                        eventoRepetido.setNeedsConfirmation(evento.isNeedsConfirmation());
                        eventoRepetido.setHoursAlert(evento.getHoursAlert());
                        eventoRepetido.setHealthRecordId(evento.getHealthRecordId());
                        eventoRepetido.setResourceId(evento.getResourceId());
                        eventoRepetido.setResourceType(evento.getResourceType());
                        events.add(eventoRepetido);

                        AppLogger.log("Evento repetitivo creado - " + eventoRepetido.getTitle() + " - " + TimeUtils.getInstance(getActivity()).formatDate(fecha.toDate()));
                        AppLogger.log("Days to event " + period.getDays());
                    }
                }
            }
        }
        Log.d(TAG, "obtenerEventosRepetitivos - count - " + events.size());
        return events;
    }

    protected void showProgressDialog() {
        host.showLoading();
    }

    /**
     * Runs on the UI thread after each load. It hides the loading indicator first, returns early
     * once the views are cleared, and does the rest only while the fragment is attached, since it
     * needs resources and the activity.
     */
    protected void updateViews() {
        host.hideLoading();
        if (remindersList == null || emptyView == null) {
            return;
        }
        remindersList.setEmptyView(emptyView);
        if (isAdded()) {
            Spinner spinnerAComboBox = delaySpinner;
            // Each entry must parse as an integer for its DurationLabel, or Integer.valueOf throws
            // here.
            String[] tiempos = getResources().getStringArray(R.array.tiempos_para_confirmaciones);
            ArrayList<DurationLabel> objects = new ArrayList<>();
            for (String duracion : tiempos) {
                objects.add(new DurationLabel(Integer.valueOf(duracion).intValue(), context));
            }
            spinnerAComboBox.setAdapter(new DurationAdapter(context, android.R.layout.simple_spinner_dropdown_item, objects));
            spinnerAComboBox = delaySpinner;
            // Matching is by exact string: with entries "5" and "15", a confirmationDelay of 15
            // stops the loop with posicion 1.
            String valor = confirmationDelay + "";
            int posicion = 0;
            String[] tiemposArray = getResources().getStringArray(R.array.tiempos_para_confirmaciones);
            // posicion ends at the matching index, or falls back to the first entry when there is no match.
            for (int i = 0, len = tiemposArray.length; i < len && !tiemposArray[i].equals(valor); i++) {
                posicion++;
            }
            if (posicion >= tiemposArray.length) {
                posicion = 0;
            }
            spinnerAComboBox.setSelection(posicion);
            // Pads the minutes to two digits but not the hours: 9 and 5 show as "9:05".
            allDayTimeField.setText(alertHours + ":" + (alertMinutes < 10 ? "0" + alertMinutes : alertMinutes));

            if (reminderTexts != null) {
                // The adapter wraps reminderTexts, and the click handler indexes events with the
                // same position, which relies on both lists being built in one order.
                remindersList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, reminderTexts));
                remindersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // Stored before the detail activity starts under request code 200, which
                        // onActivityResult treats as a reason to reload.
                        RemindersFragment.selectedEvent = events.get(position);
                        ActivityIntentBuilder builder = new ReminderInfoActivity_.ReminderInfoIntentBuilder(context);
                        builder.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Intent i = builder.get();
                        startActivityForResult(i, 200);
                    }
                });
            }
        }
    }

    /**
     * Opens the editor with NEW_EVENT set to true under request code 100; a RESULT_OK reply
     * reloads the list.
     */
    void addReminder() {
        ActivityIntentBuilder builder = new EditReminderActivity_.IntentBuilder(context);
        builder.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent i = builder.get();
        i.putExtra("NEW_EVENT", true);
        startActivityForResult(i, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the two request codes used here, 100 for a new reminder and 200 for
        // the detail view, triggers a reload.
        if ((requestCode == 100 || requestCode == 200) && resultCode == android.app.Activity.RESULT_OK) {
            Log.d(TAG, "onActivityResult() - Reloading data");
            loadRemindersBackground();
        }
    }

    /**
     * Builds a REMINDERS app config with the two keys loadReminders reads, confirmationDelay and
     * allDayRemindersAlert, and sends it asynchronously. The delay sent is the string at the
     * spinner's selected position in tiempos_para_confirmaciones.
     */
    void saveConfig() {
        ApiAppConfig appConfig = new ApiAppConfig();
        ApiApplication app = new ApiApplication();
        app.setName(ApiApplication.ApplicationType.REMINDERS.name());
        appConfig.setApplication(app);
        String delay = "";
        String recordatorioTodoElDia = "";
        try {
            // Any failure here, such as unbound views or no spinner selection (position -1 is out
            // of bounds), leaves a string empty, so the error toast shows and nothing is sent.
            delay = getResources().getStringArray(R.array.tiempos_para_confirmaciones)[delaySpinner.getSelectedItemPosition()];
            recordatorioTodoElDia = allDayTimeField.getText().toString();
        } catch (Exception e) {
            Log.e(TAG, "Los campos no están inicializados");
        }
        if (!TextUtils.isEmpty(delay) && !TextUtils.isEmpty(recordatorioTodoElDia)) {
            // The loading indicator is shown only when a request is really sent, and both
            // callbacks post its hiding.
            UiThreadExecutor.runTask("", new ShowProgressRunnable((RemindersFragmentImpl) this), 0L);
            HashMap<String, String> configs = new HashMap<String, String>();
            configs.put("confirmationDelay", delay);
            configs.put("allDayRemindersAlert", recordatorioTodoElDia);
            appConfig.setConfigs(configs);
            host.getAccountFacade().updateAppConfigsAsync(host.getEntityId(), appConfig, new ResultCallback() {
                @Override
                @SuppressWarnings("unchecked")
                public void onSuccess2(Object result2) {
                    Map<String, String> result = (Map<String, String>) result2;
                    Toast.makeText(context, context.getString(R.string.configuracion_guardada_satisfactoriamente), Toast.LENGTH_SHORT).show();
                    UiThreadExecutor.runTask("", new HideProgressRunnable((RemindersFragmentImpl) RemindersFragment.this), 0L);
                }

                @Override
                public void onError(Exception ex) {
                    UiThreadExecutor.runTask("", new HideProgressRunnable((RemindersFragmentImpl) RemindersFragment.this), 0L);
                    Toast.makeText(context, context.getString(R.string.error_guardando_configuracion), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, getString(R.string.error_guardando_configuracion), Toast.LENGTH_SHORT).show();
        }
    }

    protected void hideProgressDialog() {
        host.hideLoading();
    }

    @Override
    public void onStart() {
        // Starts and stops with the fragment's visible lifecycle, using the context set in
        // setupTabs, which runs from onViewCreated before onStart.
        spiceManager.start(context);
        super.onStart();
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.reminders_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_add_reminder:
                addReminder();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    void openDatePicker() {
        Bundle b = new Bundle();
        // Hands the current field text to the picker under "time"; the choice comes back through
        // onTimeSelected.
        b.putString("time", allDayTimeField.getText().toString());
        TimePickerFragment dialog = TimePickerFragment.newInstance(this, b);
        dialog.show(getActivity().getSupportFragmentManager(), "timePicker");
    }

    @Override
    public void onTimeSelected(TimePicker arg0, int hours, int minutes, String transicion) {
        // Uses the same padded-minute format as updateViews, with the picker's transicion text
        // appended.
        allDayTimeField.setText(hours + ":" + (minutes < 10 ? "0" + minutes : minutes) + transicion);
    }

    /**
     * Orders events by ascending start date; an event with a null start would make the sort throw.
     */
    public class EventStartComparator implements Comparator<ApiCalendarEvent> {

        @Override
        public int compare(ApiCalendarEvent o1, ApiCalendarEvent o2) {
            return o1.getStart().compareTo(o2.getStart());
        }
    }
}
