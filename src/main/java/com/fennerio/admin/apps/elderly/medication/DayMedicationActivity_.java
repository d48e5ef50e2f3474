/*
 * Concrete form of DayMedicationActivity that binds its views, wires click handlers and reads the
 * "date" extra, plus an intent builder for starting it. onCreate installs its own view notifier,
 * loads the date and then sets the layout. Setting the layout calls onViewChanged, which binds
 * every view and finally calls initView, so the date must already be loaded and the views found
 * before loading starts.
 */
package com.fennerio.admin.apps.elderly.medication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennerio.admin.apps.medication.alarms.MedicationTakeEntry;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import java.util.HashMap;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.sync.SyncAccountManagerImpl;

public final class DayMedicationActivity_
    extends DayMedicationActivity
    implements HasViews, OnViewChangedListener
{

    public final static int DEFAULT_REQUEST_CODE = 0;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DayMedicationActivity_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so init_ registers this activity with it, and the previous
        // one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        // Loaded before the layout is set, because setting it runs onViewChanged and initView,
        // which read the date.
        loadIntentDate();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.elderly_day_medication_activity);
    }

    private void init_() {

        OnViewChangedNotifier.registerOnViewChangedListener(this);
        syncAccountManager = SyncAccountManagerImpl.createWithExtra(this, null);
        // requestManager and spiceManager are given the same instance.
        requestManager = spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView variant notifies after the content is set, so the lookups in
        // onViewChanged see the new layout.
        getDelegate().setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        medicationDateText = ((TextView) hasViews.internalFindViewById(R.id.medicationDate));
        medicationsListView = ((ListView) hasViews.internalFindViewById(R.id.medicationsListView));
        emptyView = ((TextView) hasViews.internalFindViewById(android.R.id.empty));
        medicationDetailView = hasViews.internalFindViewById(R.id.medicationDetailView);
        medicationImage = ((ImageView) hasViews.internalFindViewById(R.id.medicationImage));
        medicationNameText = ((TextView) hasViews.internalFindViewById(R.id.medicationName));
        medicationFromToText = ((TextView) hasViews.internalFindViewById(R.id.medicationFromTo));
        medicationIndicationText = ((TextView) hasViews.internalFindViewById(R.id.medicationIndication));
        medicationRemarksText = ((TextView) hasViews.internalFindViewById(R.id.medicationRemarks));
        medicationDoseText = ((TextView) hasViews.internalFindViewById(R.id.medicationDosis));
        medicationDayTimeText = ((TextView) hasViews.internalFindViewById(R.id.medicationDayTime));
        medicationDayTimeHourText = ((TextView) hasViews.internalFindViewById(R.id.medicationDayTimeHour));
        {
            // The accept button only hides the detail panel; a layout without it gets no handler.
            View view = hasViews.internalFindViewById(R.id.medicationAcceptButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DayMedicationActivity_.this.medicationDetailView.setVisibility(View.GONE);
                    }

                }
                );
            }
        }
        {
            AdapterView view = medicationsListView;
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked adapter item is cast to MedicationTakeEntry, which holds for
                        // the MedicationTakeAdapter set in showMedications.
                        DayMedicationActivity_.this.showMedicationDetail(((MedicationTakeEntry) parent.getAdapter().getItem(position)));
                    }

                }
                );
            }
        }
        // Runs last so every view field above is set before loading begins.
        initView();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent updates the date field only; the list already shown is not reloaded
        // here.
        super.setIntent(newIntent);
        loadIntentDate();
    }

    private void loadIntentDate() {
        // Without extras or a "date" key the field keeps its value, which is null on a fresh
        // activity, and initView then finishes.
        final Bundle args_ = getIntent().getExtras();
        if (args_!= null) {
            if (args_.containsKey("date")) {
                date = ((java.util.Date) args_.getSerializable("date"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks views up through the AppCompat delegate, matching how the content was set.
        return getDelegate().findViewById(id);
    }

    public static class DayMedicationIntentBuilder
        extends ActivityIntentBuilder<DayMedicationActivity_.DayMedicationIntentBuilder>
    {

        /**
         * Builds intents for DayMedicationActivity_; the callers shown add the "date" extra as a
         * java.util.Date.
         */
        public DayMedicationIntentBuilder(Context context) {
            super(context, DayMedicationActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result, so any other context starts the screen
            // plainly and the request code is dropped.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                Intent intent_ = intent;
                activity.startActivityForResult(intent_, requestCode, null);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

    }

}
