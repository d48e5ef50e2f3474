/*
 * Concrete subclass of HealthDataActivity that supplies its dependencies, reads launch extras into
 * inherited fields, binds views and builds launch intents. onCreate runs initialize with a private
 * OnViewChangedNotifier installed, so this activity registers as the view listener, then restores
 * the previous notifier. Each setContentView override notifies that helper, which calls
 * onViewChanged to look up every view and then initViews. Intent extras are read during initialize
 * and again whenever setIntent is called.
 */
package com.fennerio.admin.apps.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennerio.admin.utils.chartview.ChartRecordFilters;
import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiHealthRecord;

import app.chart.SharedChartBuilder;
import app.sync.HealthEntry;
import app.sync.SyncAccountManagerImpl;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;
import session.SessionManager;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class HealthDataActivity_
    extends HealthDataActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listener registered during initialize and fires it after each content change.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> managedFragments_ = new HashMap<Class<?> , Object> ();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the current content view, so it returns null before setContentView or for an id
        // missing from the layout.
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while this notifier is installed go to helper; restoring the
        // previous one after super.onCreate keeps other registrations apart.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(helper);
        initialize();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Setting the content last fires onViewChanged, so views are bound only after
        // super.onCreate has run.
        setContentView(com.fennerio.manager.R.layout.activity_health_data);
    }

    private void initialize() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Dependencies are created with this activity as context before super.onCreate, so the
        // parent class can already use them there.
        session = SyncAccountManagerImpl.getInstance(this, null);
        requestManager = ElderSpiceManagerProvider.createWithValue(this, null);
        chartViewManager = ChartRecordFilters.getInstance(this);
        chartBuilder = SharedChartBuilder.getInstance(this);
        sessionManager = SessionManager.getInstance(this);
        readIntentExtras();
        // Window features must be requested before any content is set, which is why this happens
        // in initialize and not after setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading lets a new intent overwrite the fields for the keys it carries, while fields
        // for keys it lacks keep their earlier values.
        readIntentExtras();
    }

    private void readIntentExtras() {
        // Only keys present in the bundle are copied, so absent ones leave their fields untouched;
        // with no extras at all nothing changes.
        final Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("selectedPersonId")) {
                selectedPersonId = ((String) extras_.getString("selectedPersonId"));
            }
            if (extras_.containsKey("operationElement")) {
                operationElement = ((HealthEntry) extras_.getSerializable("operationElement"));
            }
            if (extras_.containsKey("healthRecordType")) {
                healthRecordType = ((ApiHealthRecord.Type) extras_.getSerializable("healthRecordType"));
            }
            if (extras_.containsKey("applicationType")) {
                applicationType = ((ApiApplication.ApplicationType) extras_.getSerializable("applicationType"));
            }
            if (extras_.containsKey("customHealhtId")) {
                // The key customHealhtId must match exactly whatever put the value in the intent;
                // if it is absent, customHealthId keeps its current value.
                customHealthId = ((long) extras_.getLong("customHealhtId"));
            }
            if (extras_.containsKey("customHealthQuery")) {
                customHealthQuery = ((String) extras_.getString("customHealthQuery"));
            }
            if (extras_.containsKey("healthRecordTypeText")) {
                healthRecordTypeText = ((String) extras_.getString("healthRecordTypeText"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id; initViews runs last, after every
        // field has been assigned.
        previousDate = (TextView) hasViews.internalFindViewById(com.fennerio.manager.R.id.previousDate);
        previousValue = (TextView) hasViews.internalFindViewById(com.fennerio.manager.R.id.previousValue);
        currentDate = (TextView) hasViews.internalFindViewById(com.fennerio.manager.R.id.currentDate);
        currentValue = (TextView) hasViews.internalFindViewById(com.fennerio.manager.R.id.currentValue);
        goalValue = (TextView) hasViews.internalFindViewById(com.fennerio.manager.R.id.goalValue);
        progressValue = (TextView) hasViews.internalFindViewById(com.fennerio.manager.R.id.progressValue);
        differenceFromGoalValue = (TextView) hasViews.internalFindViewById(com.fennerio.manager.R.id.differenceFromGoalValue);
        healthUnit1 = (TextView) hasViews.internalFindViewById(com.fennerio.manager.R.id.healthUnit1);
        healthUnit2 = (TextView) hasViews.internalFindViewById(com.fennerio.manager.R.id.healthUnit2);
        healthUnit3 = (TextView) hasViews.internalFindViewById(com.fennerio.manager.R.id.healthUnit3);
        healthUnit4 = (TextView) hasViews.internalFindViewById(com.fennerio.manager.R.id.healthUnit4);
        healthListView = (ListView) hasViews.internalFindViewById(com.fennerio.manager.R.id.healthListView);
        healthListQuestion = (TextView) hasViews.internalFindViewById(com.fennerio.manager.R.id.healthListQuestion);
        tabHost = (TabHost) hasViews.internalFindViewById(android.R.id.tabhost);
        progressLayout = (LinearLayout) hasViews.internalFindViewById(com.fennerio.manager.R.id.progressLayout);
        TextView chart2Title = (TextView) hasViews.internalFindViewById(com.fennerio.manager.R.id.chart2Title);
        healthDataRootView = (FrameLayout) hasViews.internalFindViewById(com.fennerio.manager.R.id.healthDataRootView);
        initViews();
    }

    /**
     * Builds an intent aimed at this class; only three of the extras that readIntentExtras reads
     * have setters here.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<HealthDataActivity_.IntentBuilder>
    {


        public IntentBuilder(Context context) {
            super(context, HealthDataActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With an Activity context the result comes back to it under requestCode; any other
            // context just starts the activity, and no result is delivered.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, requestCode, null);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        public HealthDataActivity_.IntentBuilder setHealthRecordType(ApiHealthRecord.Type healthRecordType) {
            // Uses the same key that readIntentExtras checks, so the value ends up in
            // healthRecordType.
            extra("healthRecordType", healthRecordType);
            return this;
        }

        public HealthDataActivity_.IntentBuilder setSelectedPersonId(String selectedPersonId) {
            extra("selectedPersonId", selectedPersonId);
            return this;
        }

        public HealthDataActivity_.IntentBuilder setApplicationType(ApiApplication.ApplicationType applicationType) {
            extra("applicationType", applicationType);
            return this;
        }

    }

}
