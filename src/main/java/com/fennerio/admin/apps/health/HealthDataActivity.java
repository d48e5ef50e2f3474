/*
 * Shows one person's records of a single health variable, or the answers to one custom question,
 * and lets the user add, answer, erase and measure them. Each onStart loads the alert thresholds
 * first and then the records, merges in unsent pending records from the shared repository, and
 * hands the result to HealthListAdapter2 and, for non-custom variables, to the chart builder.
 * Erasing ends by reloading through the same path. For blood pressure, heart rate, oxygen and
 * temperature it binds and drives linked devices, whose readings come back through showRecordTypes
 * and are saved with saveRecord. onStop releases what onStart and the measures opened.
 */
package com.fennerio.admin.apps.health;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.AppSingleton;
import com.fennerio.admin.ElderAdminApplication;
import com.fennerio.admin.apps.devices.and.AndDeviceManager;
import com.fennerio.admin.apps.devices.nonin.NoninManager;
import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.admin.utils.chartview.ChartRecordFilters;
import com.fennerio.admin.utils.edittext.ExtEditText;
import com.fennerio.api.entities.ApiAlertConfig;
import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiCustomHealthRecord;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.api.response.ApiCustomHealthRecordListResult;
import com.fennerio.api.response.ApiHealthRecordListResult;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.orhanobut.dialogplus.DialogPlus;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zendatro.whealthService.HealthApi;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import account.ApiAccountFacade;
import app.daldevex.DeviceStore;
import app.chart.HealthChartBuilder;
import app.request.AlertConfigsRequest;
import app.sync.HealthEntry;
import app.sync.SyncAccountManager;
import logging.AppLogger;
import normebex.AlertConfigList;
import pendingrecords.PendingRecordRepository;
import requests.CustomHealthRecordsRequest;
import requests.HealthRecordsRequest;
import session.SessionManager;

/**
 * Records of one health variable (or the answers to one custom health question) of a person: a
 * list coloured by the alert thresholds, a chart with the threshold lines, adding a value by hand,
 * answering the question and erasing records. Records that could not be sent are kept pending and
 * shown with the others.
 */
public class HealthDataActivity extends AppCompatActivity implements ActivityHost {

    /** Origin sent with every new record ("?o="). */
    static final String RECORD_ORIGIN = "app";

    // Set by HealthDataActivity_ before onCreate
    SyncAccountManager session;
    ElderSpiceManager requestManager;
    ChartRecordFilters chartViewManager;
    HealthChartBuilder chartBuilder;
    SessionManager sessionManager;

    // Launch extras
    String selectedPersonId;
    /**
     * Passed to every list adapter; for custom questions its title, when present, wins over
     * customHealthQuery as the screen title.
     */
    HealthEntry operationElement;
    ApiHealthRecord.Type healthRecordType;
    ApiApplication.ApplicationType applicationType;
    /**
     * Only records whose customHealthId equals this are listed, and new answers are stamped with
     * it.
     */
    long customHealthId;
    String customHealthQuery;
    String healthRecordTypeText;

    // Views
    TextView previousDate;
    TextView previousValue;
    TextView currentDate;
    TextView currentValue;
    TextView goalValue;
    TextView progressValue;
    TextView differenceFromGoalValue;
    TextView healthUnit1;
    TextView healthUnit2;
    TextView healthUnit3;
    TextView healthUnit4;
    ListView healthListView;
    TextView healthListQuestion;
    TabHost tabHost;
    LinearLayout progressLayout;
    FrameLayout healthDataRootView;

    /**
     * The single saving dialog; showSaving closes any one still showing before opening another, so
     * this field always refers to the latest.
     */
    ProgressDialog progressDialog;

    // Measuring with a linked device (the device listeners and handlers of this package)
    ApiHealthRecord.Type measureType;
    /**
     * The Linktop monitor is offered only while this is true and healthApi is bound; onStop clears
     * it together with the binding.
     */
    boolean deviceConnected;
    boolean measuring;
    /**
     * Set when a measure begins and passed, with the finishing time, to
     * DeviceStore.logHealthMeasure.
     */
    long measureStart;
    /** The Linktop monitor, bound while the screen shows when one is linked. */
    HealthApi healthApi;
    ProgressDialog measureDialog;
    DialogPlus checkMeDialog;
    AndDeviceManager measureManager;
    /**
     * Kept so onStop and the result handlers can end the device subscriptions; both stay null
     * until an AND or Nonin measure has run.
     */
    Disposable measureDisposable;
    Disposable detectionDisposable;

    /**
     * Starts empty so the adapter and showChart work even when the threshold request fails; only a
     * non-null successful result replaces it.
     */
    private AlertConfigList alertConfigs = new AlertConfigList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a person extra, the value returned by session.getToken() is used as the person
        // id.
        if (selectedPersonId == null) {
            selectedPersonId = session.getToken();
        }
        // Device code reads measureType rather than healthRecordType; here it starts as the same
        // type.
        measureType = healthRecordType;
    }

    @Override
    protected void onStart() {
        // The request manager must be running before loadRecords executes its requests; onStop
        // balances this with shouldStop.
        if (!requestManager.isStarted()) {
            requestManager.start(this);
        }
        super.onStart();
        // Records reload on every onStart, so coming back from another screen shows fresh data.
        loadRecords();
        // The monitor is bound only for device-measured types and only when DeviceStore holds a
        // linked device; each callback gets this activity to report back.
        if (isDeviceMeasured() && DeviceStore.getInstance(this).hasDevice()) {
            healthApi = new HealthApi();
            healthApi.setStatusListener(new BleEventCallback(this));
            healthApi.connectToService(this, new HealthDeviceCallback(this), new BloodPressureHandler(this),
                    new TemperatureHandler(this), new BloodOxygenHandler(this), null, new EmptyScanListener(this));
        }
    }

    @Override
    protected void onStop() {
        // Undoes onStart's binding; with healthApi nulled and deviceConnected cleared,
        // deviceOptions no longer offers the monitor, and the device notification is cancelled by
        // its fixed id.
        if (healthApi != null) {
            healthApi.disconnectService();
            healthApi = null;
            deviceConnected = false;
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(DEVICE_NOTIFICATION);
        }
        // Ends any AND or Nonin measure still waiting, so no reading arrives at a stopped screen.
        if (measureDisposable != null) {
            measureDisposable.dispose();
        }
        if (detectionDisposable != null) {
            detectionDisposable.dispose();
        }
        requestManager.shouldStop();
        super.onStop();
    }

    /**
     * Decides most branches: custom questions get answers instead of values, no chart tab and no
     * device measuring.
     */
    boolean isCustomHealth() {
        return applicationType == ApiApplication.ApplicationType.CUSTOM_HEALTH;
    }

    /**
     * Called once the views are bound: title, question, units and the list and chart tabs.
     */
    void initViews() {
        // Title fallback: custom questions use operationElement's title, or else the query; other
        // variables use healthRecordTypeText and, if that is null, the type's hint text.
        String title = isCustomHealth() ? (operationElement != null ? operationElement.getTitle() : customHealthQuery)
                : healthRecordTypeText;
        if (title == null && healthRecordType != null) {
            title = HealthRecordTextHelper.getRecordTypeHint(healthRecordType, this);
        }
        setTitle(title);
        if (isCustomHealth() && customHealthQuery != null && customHealthQuery.length() > 0) {
            healthListQuestion.setText(customHealthQuery);
            healthListQuestion.setVisibility(View.VISIBLE);
        }
        // Only the first two unit labels are set here; unitText gives an empty label for types
        // without a known unit.
        String unit = unitText(healthRecordType);
        healthUnit1.setText(unit);
        healthUnit2.setText(unit);

        // setup() must run before addTab when the TabHost is not hosted by a TabActivity.
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("list").setIndicator(getString(R.string.health_data_list))
                .setContent(R.id.healthListView));
        // Custom answers get no chart tab, and the chart content view is hidden so it does not
        // show under the list.
        if (!isCustomHealth()) {
            tabHost.addTab(tabHost.newTabSpec("chart").setIndicator(getString(R.string.health_data_chart))
                    .setContent(R.id.healthChartTab));
        } else {
            findViewById(R.id.healthChartTab).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.health_data_menu, menu);
        if (isCustomHealth()) {
            menu.findItem(R.id.menu_add_health_record).setTitle(R.string.health_data_answer);
        }
        // Visibility is computed from deviceOptions when the menu is created: hidden for custom
        // questions or when no linked device fits the type.
        menu.findItem(R.id.menu_measure_device).setVisible(!isCustomHealth() && !deviceOptions().isEmpty());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled so the base class never sees it; other items,
        // home included, fall through.
        if (item.getItemId() == R.id.menu_add_health_record) {
            if (isCustomHealth()) {
                showAnswerDialog();
            } else {
                showAddRecordDialog();
            }
            return true;
        }
        if (item.getItemId() == R.id.menu_measure_device) {
            showDevices();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Also returned as the ActivityHost entity id, and used as the person for every save and
     * erase.
     */
    public String getOwnerUuid() {
        return selectedPersonId;
    }

    // ------------------------------------------------------------------
    // Loading
    // ------------------------------------------------------------------

    /** Loads the thresholds, then the records of the variable. */
    void loadRecords() {
        // The spinner stays on across both requests; showRecords or showCustomRecords hides it
        // when they finish.
        progressLayout.setVisibility(View.VISIBLE);
        AlertConfigsRequest alertsRequest = new AlertConfigsRequest(selectedPersonId);
        // Thresholds load first because the adapter colours rows and the chart draws lines from
        // alertConfigs; on failure the records still load, using whatever thresholds are already
        // held.
        requestManager.execute(new CachedSpiceRequest<>(alertsRequest, null, 0L), new RequestListener<AlertConfigList>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                loadRecordList();
            }

            @Override
            public void onRequestSuccess(AlertConfigList configs) {
                // A null result keeps the previous thresholds.
                if (configs != null) {
                    alertConfigs = configs;
                }
                loadRecordList();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadRecordList() {
        if (isCustomHealth()) {
            CustomHealthRecordsRequest request = new CustomHealthRecordsRequest(selectedPersonId);
            requestManager.execute(new CachedSpiceRequest<>(request, null, 0L), new RequestListener<ApiCustomHealthRecordListResult>() {
                @Override
                public void onRequestFailure(SpiceException e) {
                    // A failed request still lists the pending answers, because showCustomRecords
                    // merges them into this empty list.
                    showCustomRecords(new ArrayList<ApiCustomHealthRecord>());
                }

                @Override
                public void onRequestSuccess(ApiCustomHealthRecordListResult result) {
                    showCustomRecords(result != null && result.getResult() != null ? result.getResult()
                            : new ArrayList<ApiCustomHealthRecord>());
                }
            });
        } else {
            HealthRecordsRequest request = new HealthRecordsRequest(selectedPersonId);
            requestManager.execute(new CachedSpiceRequest<>(request, null, 0L), new RequestListener<ApiHealthRecordListResult>() {
                @Override
                public void onRequestFailure(SpiceException e) {
                    // With null, showRecords lists only pending records and builds no blood
                    // pressure pairs.
                    showRecords(null);
                }

                @Override
                public void onRequestSuccess(ApiHealthRecordListResult result) {
                    showRecords(result != null ? result.getResult() : null);
                }
            });
        }
    }

    private PendingRecordRepository pendingRecords() {
        // Unsent records are kept in the repository held by AppSingleton; reading it here lists
        // them beside the server records.
        return AppSingleton.getInstance().getRepositories().getPersonRepository();
    }

    /**
     * Shows the records of the type (blood pressure also as systolic/diastolic pairs) with the
     * pending ones, newest first, and the chart of the numeric ones.
     */
    void showRecords(Map<ApiHealthRecord.Type, List<ApiHealthRecord>> byType) {
        List<ApiHealthRecord> records = new ArrayList<>();
        List<Object> items = new ArrayList<>();
        // Server records of exactly this type are added first, then the pending ones; the sort
        // afterwards puts all of them newest first, so pending records fall in by date.
        if (byType != null && byType.get(healthRecordType) != null) {
            records.addAll(byType.get(healthRecordType));
        }
        records.addAll(pendingRecords().getPendingHealthRecordsOfTypeForPerson(healthRecordType, selectedPersonId));
        sortByDate(records);
        // Single records come first in the list, followed by any systolic/diastolic pairs.
        items.addAll(records);

        List<ApiHealthRecord> chartRecords = records;
        ApiAlertConfig.Type chartType = alertType(healthRecordType);
        // Pairs are built by position after sorting both lists newest first: with 3 systolic and 2
        // diastolic readings, indexes 0 and 1 pair up and the oldest systolic reading is left out.
        // The chart then uses the systolic records and their thresholds.
        if (healthRecordType == ApiHealthRecord.Type.BLOOD_PRESSURE && byType != null) {
            List<ApiHealthRecord> sis = byType.get(ApiHealthRecord.Type.BLOOD_PRESSURE_SIS);
            List<ApiHealthRecord> dia = byType.get(ApiHealthRecord.Type.BLOOD_PRESSURE_DIA);
            if (sis != null && dia != null) {
                sortByDate(sis);
                sortByDate(dia);
                for (int i = 0; i < Math.min(sis.size(), dia.size()); i++) {
                    items.add(new HealthRecordPair(sis.get(i), dia.get(i)));
                }
                chartRecords = sis;
                chartType = ApiAlertConfig.Type.BLOOD_PRESSURE_SIS;
            }
        }

        TimeUtils dates = TimeUtils.getInstance(this);
        // Current shows the newest record and previous the one after it; with fewer records, these
        // texts keep whatever they showed before.
        if (records.size() > 0) {
            currentDate.setText(dates.formatServerDateTime(records.get(0).getDate(), this));
            currentValue.setText(records.get(0).getValue());
        }
        if (records.size() > 1) {
            previousDate.setText(dates.formatServerDateTime(records.get(1).getDate(), this));
            previousValue.setText(records.get(1).getValue());
        }

        // A new adapter is built on each load; its erase callback sends the chosen ids to
        // eraseRecords, which reloads after deleting.
        HealthListAdapter2<Object> adapter = new HealthListAdapter2<>(this, items, alertConfigs, operationElement);
        adapter.setListener(new HealthListAdapter2.OnRecordEraseListener() {
            @Override
            public void onErase(List<Long> ids) {
                eraseRecords(ids);
            }
        });
        healthListView.setAdapter(adapter);
        // The chart gets only records whose value parses as a number and that have a date.
        showChart(chartType, numeric(chartRecords));
        progressLayout.setVisibility(View.GONE);
    }

    /** The answers to this question with the pending ones, newest first. */
    void showCustomRecords(List<ApiCustomHealthRecord> all) {
        List<ApiCustomHealthRecord> records = new ArrayList<>();
        // The server list is copied, so adding the pending answers never changes the caller's
        // list.
        List<ApiCustomHealthRecord> candidates = new ArrayList<>(all);
        candidates.addAll(pendingRecords().getPendingCustomHealthRecordsForPerson(selectedPersonId));
        for (ApiCustomHealthRecord record : candidates) {
            // The null check must come first, because comparing with the long field unboxes
            // getCustomHealthId; answers to other questions are dropped.
            if (record.getCustomHealthId() != null && record.getCustomHealthId() == customHealthId) {
                records.add(record);
            }
        }
        // Newest lastUpdated first; answers without that date count as 0 and sink to the end.
        Collections.sort(records, (a, b) -> Long.compare(time(b.getLastUpdated()), time(a.getLastUpdated())));
        HealthListAdapter2<ApiCustomHealthRecord> adapter = new HealthListAdapter2<>(this, records, alertConfigs, operationElement);
        adapter.setListener(new HealthListAdapter2.OnRecordEraseListener() {
            @Override
            public void onErase(List<Long> ids) {
                eraseRecords(ids);
            }
        });
        healthListView.setAdapter(adapter);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * A null date gives 0, so it sorts as the oldest possible time.
     */
    private static long time(Date date) {
        return date == null ? 0L : date.getTime();
    }

    /**
     * Sorts in place; comparing b to a gives newest first, and a null date counts as 0, so undated
     * records go last.
     */
    private static void sortByDate(List<ApiHealthRecord> records) {
        Collections.sort(records, (a, b) -> Long.compare(b.getDate() == null ? 0L : b.getDate(),
                a.getDate() == null ? 0L : a.getDate()));
    }

    /** Records whose value is a number, oldest first, within the chart's time range. */
    private List<ApiHealthRecord> numeric(List<ApiHealthRecord> records) {
        List<ApiHealthRecord> out = new ArrayList<>();
        for (ApiHealthRecord record : records) {
            try {
                // The parsed number is thrown away; parsing only tests the value, and a
                // non-numeric or null value throws and is caught below.
                Float.parseFloat(record.getValue());
                if (record.getDate() != null) {
                    out.add(record);
                }
            } catch (Exception e) {
                // values such as "120-80" are not charted
            }
        }
        // The input arrives newest first, so reversing gives the oldest-first order before the
        // chart filter trims the list.
        Collections.reverse(out);
        chartViewManager.removeOldRecords(out);
        return out;
    }

    private void showChart(ApiAlertConfig.Type type, List<ApiHealthRecord> records) {
        FrameLayout chartLayout = (FrameLayout) findViewById(R.id.healthChartLayout);
        // Cleared on every load, so a reload never stacks a second chart.
        chartLayout.removeAllViews();
        ApiAlertConfig config = null;
        // If several configs share the type, the last one wins; with no config or no records, the
        // chart area stays empty after being cleared.
        for (ApiAlertConfig candidate : alertConfigs) {
            if (candidate.getType() != null && candidate.getType() == type) {
                config = candidate;
            }
        }
        if (config == null || records.isEmpty()) {
            return;
        }
        chartLayout.addView(chartBuilder.buildHealthChart(this, config, null, records, null));
    }

    static ApiAlertConfig.Type alertType(ApiHealthRecord.Type type) {
        // Matches by constant name: a record type yields the alert type of the same name, or null
        // when there is none or the type is null, and a null alert type finds no config in
        // showChart.
        for (ApiAlertConfig.Type candidate : ApiAlertConfig.Type.values()) {
            if (type != null && candidate.name().equals(type.name())) {
                return candidate;
            }
        }
        return null;
    }

    static String unitText(ApiHealthRecord.Type type) {
        if (type == null) {
            return "";
        }
        // Display labels only; unlisted types, like null, get an empty label.
        switch (type) {
            case WEIGHT:
                return "kg";
            case BLOOD_PRESSURE:
            case BLOOD_PRESSURE_SIS:
            case BLOOD_PRESSURE_DIA:
                return "mmHg";
            case HEART_RATE:
                return "ppm";
            case TEMPERATURE:
                return "ºC";
            case BLOOD_OXYGEN:
                return "%";
            case GLUCOSE:
            case CHOLESTEROL:
                return "mg/dl";
            case DIURESIS:
            case LIQUIDS:
                return "ml";
            case RESPIRATORY_RATE:
                return "resp/min";
            default:
                return "";
        }
    }

    static ApiHealthRecord.Unit unitOf(ApiHealthRecord.Type type) {
        // The unit enum stored on new records; unlike unitText it expects a non-null type, and
        // unlisted types return null.
        switch (type) {
            case WEIGHT:
                return ApiHealthRecord.Unit.KG;
            case BLOOD_PRESSURE:
            case BLOOD_PRESSURE_SIS:
            case BLOOD_PRESSURE_DIA:
                return ApiHealthRecord.Unit.MMHG;
            case HEART_RATE:
                return ApiHealthRecord.Unit.PPM;
            case TEMPERATURE:
                return ApiHealthRecord.Unit.CELSIUS_DEGREES;
            case STEPS:
                return ApiHealthRecord.Unit.STEPS;
            case DIURESIS:
            case LIQUIDS:
                return ApiHealthRecord.Unit.ML;
            case RESPIRATORY_RATE:
                return ApiHealthRecord.Unit.RESPMIN;
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------
    // Adding, answering, erasing
    // ------------------------------------------------------------------

    /**
     * The form's check: a number ("72.5" or "72,5"); blood pressure as systolic-diastolic
     * ("120-80"); general status 0, 1 or 2; solids and feces 0 (no) or 1 (yes).
     */
    static boolean isValidValue(ApiHealthRecord.Type type, String value) {
        // matches() must cover the whole text: "72.5" and "72,5" pass, "72." and "-3" fail. Blood
        // pressure takes whole numbers only, so "120-80" passes and "120.5-80" fails.
        String number = "\\d+([.,]\\d+)?";
        switch (type) {
            case BLOOD_PRESSURE:
                return value.matches("\\d+-\\d+");
            case STATUS:
                return value.matches("[012]");
            case SOLIDS:
            case FECES:
                return value.matches("[01]");
            default:
                return value.matches(number);
        }
    }

    void showAddRecordDialog() {
        final View form = LayoutInflater.from(this).inflate(R.layout.health_add_record_dialog, null);
        final ExtEditText valueEdit = (ExtEditText) form.findViewById(R.id.healthRecordValueEdit);
        final EditText descriptionEdit = (EditText) form.findViewById(R.id.healthRecordDescriptionEdit);
        valueEdit.setHint(healthRecordType == ApiHealthRecord.Type.BLOOD_PRESSURE
                ? R.string.health_data_pressure_hint : R.string.health_data_value_hint);
        // The positive button gets a null listener here and its real one in onShow. A listener set
        // through the builder always dismisses the dialog, while the one set in onShow can keep it
        // open on invalid input.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getTitle())
                .setView(form)
                .setPositiveButton(R.string.guardar, null)
                .setNegativeButton(R.string.cancelar, new DialogCancelListener(this))
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addRecord(valueEdit, descriptionEdit.getText().toString())) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /** Saves the value of the form unless the form's check refuses it. */
    boolean addRecord(ExtEditText valueEdit, String description) {
        // The edit's own check runs first; the type rule then runs on the trimmed text and marks
        // the field with an error when it fails.
        if (!valueEdit.isValid()) {
            return false;
        }
        String value = valueEdit.getText().toString().trim();
        if (!isValidValue(healthRecordType, value)) {
            valueEdit.setError(getString(R.string.health_data_invalid_value));
            return false;
        }
        // Commas become dots, so "72,5" is stored as "72.5"; the record time is the current time
        // in milliseconds.
        ApiHealthRecord record = new ApiHealthRecord(healthRecordType, unitOf(healthRecordType),
                value.replace(",", "."), System.currentTimeMillis());
        record.setDescription(description);
        // Returning true lets the dialog close while the send runs; SaveRecordCallback handles the
        // outcome.
        saveRecord(this, record, getOwnerUuid());
        return true;
    }

    void showAnswerDialog() {
        // An answer is picked by list position, so the three texts must follow the declaration
        // order of ConfirmationReponse.
        final ApiCustomHealthRecord.ConfirmationReponse[] answers = ApiCustomHealthRecord.ConfirmationReponse.values();
        String[] texts = {getString(R.string.yes), getString(R.string.no), getString(R.string.ns_nc)};
        new AlertDialog.Builder(this)
                .setTitle(customHealthQuery != null ? customHealthQuery : String.valueOf(getTitle()))
                .setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveAnswer(answers[which]);
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogCancelListener(this))
                .show();
    }

    void saveAnswer(ApiCustomHealthRecord.ConfirmationReponse answer) {
        ApiCustomHealthRecord record = new ApiCustomHealthRecord();
        record.setCustomHealthId(customHealthId);
        // Stored as the constant's name; both dates are the same instant, and lastUpdated is the
        // key showCustomRecords sorts by.
        record.setValue(answer.name());
        Date now = new Date();
        record.setDateCreated(now);
        record.setLastUpdated(now);
        showSaving(this);
        getApiClient().addCustomHealthRecordAsync(getOwnerUuid(), record, RECORD_ORIGIN,
                new SaveRecordCallback2(this, record, getOwnerUuid()));
    }

    private static void showSaving(HealthDataActivity activity) {
        // Replaces a dialog still showing: when showRecordTypes saves two values, the second call
        // closes the first dialog and opens a new one, so only one is ever open.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.health_data_saving), true);
    }

    /** Sends the record; if that fails it is kept pending for the person (SaveRecordCallback). */
    static void saveRecord(HealthDataActivity activity, ApiHealthRecord record, String personId) {
        // The dialog opens before the asynchronous call and is left for the callback to close.
        showSaving(activity);
        activity.getApiClient().addHealthRecordAsync(personId, record, RECORD_ORIGIN,
                new SaveRecordCallback(activity, record, personId));
    }

    /**
     * Lets code that holds only the activity reference trigger the full threshold and record
     * reload.
     */
    static void reloadRecords(HealthDataActivity activity) {
        activity.loadRecords();
    }

    /** Erases the records on the server, then reloads the list. */
    void eraseRecords(final List<Long> ids) {
        // Facade, person and record kind are read on the UI thread before the task starts, so the
        // background loop uses values fixed at the moment of erasing.
        final ApiAccountFacade facade = getApiClient();
        final String person = getOwnerUuid();
        final boolean custom = isCustomHealth();
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Deletes one by one; the try wraps the whole loop, so the first failure is
                    // logged and ends the loop, and later ids are not attempted.
                    for (Long id : ids) {
                        if (custom) {
                            facade.deletePersonCustomHealthRecord(person, String.valueOf(id));
                        } else {
                            facade.deleteHealthRecord(person, String.valueOf(id));
                        }
                    }
                } catch (Exception e) {
                    AppLogger.error(e, "eraseRecords");
                }
                // The reload runs whether or not a delete failed, and it goes back to the UI
                // thread because it touches views.
                runOnUiThread(() -> loadRecords());
            }
        });
    }

    // ------------------------------------------------------------------
    // Measuring with a linked device
    // ------------------------------------------------------------------

    static final int DEVICE_NOTIFICATION = 3000;
    /**
     * The notification is posted on this channel under the fixed id DEVICE_NOTIFICATION, so each
     * post replaces the last one and onStop can cancel it.
     */
    static final String DEVICE_CHANNEL = "health_device";

    /** A linked device that can measure this variable, as offered in the device list. */
    static class DeviceOption {
        /**
         * Device kinds, matched by the switch in onDeviceSelected; the values only need to be
         * distinct.
         */
        static final int LINKTOP = 0;
        static final int AND = 1;
        static final int AND_THERMOMETER = 2;
        static final int NONIN = 3;
        static final int ELNOFEN_OBREREX = 4;
        static final int ELNOFEN_PULSIOXIMETER = 5;
        static final int ELNOFEN_THERMOMETER = 6;

        final int device;
        final String name;

        DeviceOption(int device, String name) {
            this.device = device;
            this.name = name;
        }

        /**
         * The ArrayAdapter in showDevices labels each row through toString, so it returns the
         * display name.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    boolean isDeviceMeasured() {
        // Only these four types can be measured; this gates both binding the monitor in onStart
        // and every device option.
        return measureType == ApiHealthRecord.Type.BLOOD_PRESSURE || measureType == ApiHealthRecord.Type.HEART_RATE
                || measureType == ApiHealthRecord.Type.BLOOD_OXYGEN || measureType == ApiHealthRecord.Type.TEMPERATURE;
    }

    /** The linked devices that measure this variable (the Linktop monitor once connected). */
    List<DeviceOption> deviceOptions() {
        // Options are added in a fixed order, Linktop first. For example, heart rate with Nonin
        // data and both Elnofen addresses known yields Nonin, then the Elnofen monitor, then the
        // Elnofen pulsioximeter.
        List<DeviceOption> options = new ArrayList<>();
        if (isCustomHealth() || !isDeviceMeasured()) {
            return options;
        }
        boolean pressure = measureType == ApiHealthRecord.Type.BLOOD_PRESSURE;
        boolean heart = measureType == ApiHealthRecord.Type.HEART_RATE;
        boolean oxygen = measureType == ApiHealthRecord.Type.BLOOD_OXYGEN;
        boolean temperature = measureType == ApiHealthRecord.Type.TEMPERATURE;
        // The monitor is offered only while it reports a connection; onStop clears
        // deviceConnected.
        if (deviceConnected && healthApi != null) {
            options.add(new DeviceOption(DeviceOption.LINKTOP, getString(R.string.health_device_linktop)));
        }
        AndDeviceManager and = AndDeviceManager.getInstance(this);
        if (pressure && and.isDeviceBound()) {
            options.add(new DeviceOption(DeviceOption.AND, getString(R.string.health_device_and)));
        }
        if (temperature && and.isThermometerBound()) {
            options.add(new DeviceOption(DeviceOption.AND_THERMOMETER, getString(R.string.health_device_and_thermometer)));
        }
        if ((oxygen || heart) && NoninManager.getInstance(this).isDeviceConnectionInfoAvailable()) {
            options.add(new DeviceOption(DeviceOption.NONIN, getString(R.string.health_device_nonin)));
        }
        devices.DeviceManager elnofen = ElderAdminApplication.elnofenManager;
        // Elnofen options need the application-wide manager to exist; onDeviceSelected relies on
        // that when it uses the manager without a null check.
        if (elnofen != null) {
            if ((pressure || heart) && elnofen.hasObrerexAddress()) {
                options.add(new DeviceOption(DeviceOption.ELNOFEN_OBREREX, getString(R.string.health_device_elnofen_obrerex)));
            }
            if ((oxygen || heart) && elnofen.hasPulsioximeterAddress()) {
                options.add(new DeviceOption(DeviceOption.ELNOFEN_PULSIOXIMETER, getString(R.string.health_device_elnofen_pulsioximeter)));
            }
            if (temperature && elnofen.hasThermometerAddress()) {
                options.add(new DeviceOption(DeviceOption.ELNOFEN_THERMOMETER, getString(R.string.health_device_elnofen_thermometer)));
            }
        }
        return options;
    }

    void showDevices() {
        List<DeviceOption> options = deviceOptions();
        // The click listener gets the same list as the adapter, so a clicked position maps to the
        // option shown there.
        DialogPlus.newDialog(this)
                .setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options))
                .setOnItemClickListener(new ItemClickListener(this, options))
                .create()
                .show();
    }

    /** Starts a measure of this variable with the chosen device; its listener shows the result. */
    void onDeviceSelected(DeviceOption option) {
        // Every device path records its start here, so the log written with the result spans the
        // whole wait.
        measureStart = System.currentTimeMillis();
        final devices.DeviceManager elnofen = ElderAdminApplication.elnofenManager;
        switch (option.device) {
            case DeviceOption.LINKTOP:
                // The wait dialog ignores back and outside taps, so its cancel button is the way
                // out. Its content view is set after show() because ProgressDialog installs its
                // own layout when it is first shown.
                measuring = true;
                measureDialog = new ProgressDialog(this);
                measureDialog.setCancelable(false);
                measureDialog.show();
                measureDialog.setTitle(R.string.esperando_medicion);
                measureDialog.setContentView(R.layout.and_meassure_progress_view);
                measureDialog.findViewById(R.id.heathProgressCancelButton).setOnClickListener(new CancelClickListener(this));
                // The monitor's slots: blood pressure, temperature, oxygen and heart rate
                if (measureType == ApiHealthRecord.Type.BLOOD_PRESSURE) {
                    healthApi.startHeartRateMonitor();
                } else if (measureType == ApiHealthRecord.Type.TEMPERATURE) {
                    healthApi.startBpMeasure();
                } else {
                    healthApi.startOxMeasure();
                }
                break;
            case DeviceOption.AND:
            case DeviceOption.AND_THERMOMETER:
                // Both AND kinds share one path, chosen by whether the thermometer was picked.
                measureWithAnd(option.device == DeviceOption.AND_THERMOMETER);
                break;
            case DeviceOption.NONIN:
                measureWithNonin();
                break;
            case DeviceOption.ELNOFEN_OBREREX:
                // Each Elnofen device gets its listener before its progress view and the start of
                // its measure, so a reading cannot arrive before something listens.
                elnofen.setObrerexListener(new ElnofenObrerexListener(this));
                elnofen.showObrerexProgress(this, ObrerexCancelClickListener.INSTANCE);
                elnofen.measureBloodPressure();
                break;
            case DeviceOption.ELNOFEN_PULSIOXIMETER:
                elnofen.setPulsioximeterListener(new ElnofenPulsioximeterListener(this));
                elnofen.showPulsioximeterProgress(this, OximeterCancelListener.instance);
                elnofen.measureOxygen();
                break;
            case DeviceOption.ELNOFEN_THERMOMETER:
                elnofen.setThermometerListener(new ElnofenThermometerListener(this));
                elnofen.showThermometerProgress(this, v -> elnofen.stopThermometer());
                elnofen.measureTemperature();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    void measureWithAnd(final boolean thermometer) {
        measureManager = AndDeviceManager.getInstance(this);
        // Two subscriptions: one watches the connection state and the other waits for the reading;
        // both are kept so onAndMeasure and onStop can dispose them.
        detectionDisposable = (thermometer ? measureManager.getThermometerConnectionStateObservable()
                : measureManager.getConnectionStateObservable())
                .subscribe(new ConnectionStateConsumer(this), new ConnectionErrorHandler(this));
        measureDisposable = (thermometer ? measureManager.getTemperatureObservable() : measureManager.getMeasureObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> onAndMeasure(thermometer, data), new ConnectionErrorHandler(this),
                        new ConnectionFinishedAction(this));
        if (thermometer) {
            measureManager.showThermometerMeasureDialog(this, new MeasureCancelClickListener(this));
        } else {
            measureManager.showMeasureDialog(this, new MeasureCancelClickListener(this));
        }
    }

    private void onAndMeasure(boolean thermometer, byte[] data) {
        // A single reading ends the measure: the dialog and both subscriptions are closed before
        // the result is offered.
        measureManager.dismissDialog();
        measureDisposable.dispose();
        detectionDisposable.dispose();
        DeviceStore.logHealthMeasure(measureType.toString(), measureStart, System.currentTimeMillis(), "OK", this);
        if (thermometer) {
            showMeasureResult(measureManager.parseTemperature(data));
            return;
        }
        // The pressure reading is offered as two records, heart rate from the pulse and blood
        // pressure from the combined text, with values and types paired by index.
        String pulse = measureManager.parsePulseRate(data);
        String pressure = measureManager.parseSystolic(data) + " " + measureManager.parseDiastolic(data) + "  " + pulse;
        showObrerexResultForPressure(new String[] {pulse, pressure},
                new ApiHealthRecord.Type[] {ApiHealthRecord.Type.HEART_RATE, ApiHealthRecord.Type.BLOOD_PRESSURE});
    }

    void measureWithNonin() {
        final NoninManager nonin = NoninManager.getInstance(this);
        measureDisposable = nonin.observeMeasurements()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    String oxygen = NoninManager.formatSpO2(data).trim();
                    String heartRate = NoninManager.formatPulseRate(data).trim();
                    // A reading showing "--" for either value is skipped, and the subscription
                    // keeps waiting for a complete one.
                    if ("--".equals(oxygen) || "--".equals(heartRate)) {
                        return;
                    }
                    nonin.dismissProgress();
                    measureDisposable.dispose();
                    DeviceStore.logHealthMeasure(measureType.toString(), measureStart, System.currentTimeMillis(), "OK", this);
                    // Both values are offered either way; the arrays are paired by index, and the
                    // value of the measured type is put last.
                    if (measureType == ApiHealthRecord.Type.HEART_RATE) {
                        showPulsioximeterResultForHeartRate(new String[] {oxygen, heartRate},
                                new ApiHealthRecord.Type[] {ApiHealthRecord.Type.BLOOD_OXYGEN, ApiHealthRecord.Type.HEART_RATE});
                    } else {
                        showPulsioximeterResultForOxygen(new String[] {heartRate, oxygen},
                                new ApiHealthRecord.Type[] {ApiHealthRecord.Type.HEART_RATE, ApiHealthRecord.Type.BLOOD_OXYGEN});
                    }
                }, new ConnectionErrorHandler(this));
        nonin.showProgressDialog(this, measureDisposable);
    }

    /** One value of this variable measured by the Linktop monitor. */
    void showMeasureResult(String value) {
        // Only the Linktop branch of onDeviceSelected sets this dialog, so other devices may reach
        // here with it null.
        if (measureDialog != null) {
            measureDialog.dismiss();
        }
        showRecordTypes(new String[] {value}, new ApiHealthRecord.Type[] {measureType});
    }

    void onTemperatureResult(double celsius) {
        DeviceStore.logHealthMeasure(measureType.toString(), measureStart, System.currentTimeMillis(), "OK", this);
        // String.format uses the default locale, so 36.64 gives "36.6" or "36,6"; showRecordTypes
        // turns the comma into a dot before saving.
        showMeasureResult(String.format("%.1f", celsius));
    }

    /**
     * This method and the three after it only forward their arrays, unchanged, to showRecordTypes.
     */
    void showObrerexResultForPressure(String[] values, ApiHealthRecord.Type[] types) {
        showRecordTypes(values, types);
    }

    void showObrerexResultForHeartRate(String[] values, ApiHealthRecord.Type[] types) {
        showRecordTypes(values, types);
    }

    void showPulsioximeterResultForHeartRate(String[] values, ApiHealthRecord.Type[] types) {
        showRecordTypes(values, types);
    }

    void showPulsioximeterResultForOxygen(String[] values, ApiHealthRecord.Type[] types) {
        showRecordTypes(values, types);
    }

    /**
     * The values a device measured, one per record type, all ticked: the ticked ones are saved
     * as records of their types.
     */
    void showRecordTypes(final String[] values, final ApiHealthRecord.Type[] types) {
        // values and types must have the same length and order; item i is built from types[i] and
        // values[i], for example "hint: 72 ppm".
        String[] items = new String[values.length];
        final boolean[] checked = new boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            items[i] = HealthRecordTextHelper.getRecordTypeHint(types[i], this) + ": " + values[i] + " " + unitText(types[i]);
            // Every value starts ticked; the multi-choice callback writes each change into
            // checked, which the save button reads.
            checked[i] = true;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.valor_del_dispositivo)
                .setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.guardar, (dialog, which) -> {
                    // Each ticked value becomes its own record with its own saveRecord call; the
                    // description repeats the saved value after the dialog's title text.
                    for (int i = 0; i < values.length; i++) {
                        if (checked[i]) {
                            String value = values[i].trim().replace(",", ".");
                            ApiHealthRecord record = new ApiHealthRecord(types[i], unitOf(types[i]), value,
                                    System.currentTimeMillis());
                            record.setDescription(getString(R.string.valor_del_dispositivo) + ": " + value);
                            saveRecord(this, record, getOwnerUuid());
                        }
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogCancelListener(this))
                .show();
    }

    /** The ongoing notification of the connected Linktop monitor (its battery). */
    static void showDeviceNotification(HealthDataActivity activity, String title, String text) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on, and a notification needs one there; creating it
        // again with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(DEVICE_CHANNEL, title, NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(activity, DEVICE_CHANNEL)
                .setSmallIcon(R.drawable.ic_dispositivos)
                .setContentTitle(title)
                .setContentText(text)
                .build();
        manager.notify(DEVICE_NOTIFICATION, notification);
    }

    // ------------------------------------------------------------------
    // ActivityHost
    // ------------------------------------------------------------------

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRequestSuccess() {
        // Both request outcomes just hide the spinner opened by showLoading or loadRecords.
        hideLoading();
    }

    @Override
    public void onRequestEnd() {
        hideLoading();
    }

    @Override
    public String getEntityId() {
        return getOwnerUuid();
    }

    @Override
    public ApiAccountFacade getAccountFacade() {
        // The facade is taken from the injected session on each call.
        return session.getApiClient();
    }

    @Override
    public void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressLayout.setVisibility(View.GONE);
    }
}
