/*
 * Binds the week screen: a list of seven consecutive days starting today, where tapping a day
 * opens DayMedicationActivity_ with that day as its "date" extra. onCreate installs a view
 * notifier, creates the session and request managers and sets the layout. Setting the layout calls
 * onViewChanged, which binds the list, sets the action bar and fills the adapter. The nested
 * builder starts this screen.
 */
package com.fennerio.admin.apps.elderly.medication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.sync.SyncAccountManagerImpl;

import logging.AppLogger;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

public final class WeekMedicationActivity_
    extends WeekMedicationActivity
    implements HasViews, OnViewChangedListener
{

    public final static int DEFAULT_REQUEST_CODE = 0;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WeekMedicationActivity_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is active during init_ so this activity registers as its listener, and the
        // previous notifier comes back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.elderly_week_medication_activity);
    }

    private void init_() {

        OnViewChangedNotifier.registerOnViewChangedListener(this);
        syncAccountManager = SyncAccountManagerImpl.createWithExtra(this, null);
        requestManager = ElderSpiceManagerProvider.createWithValue(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies after the content is set, so onViewChanged finds
        // the week list.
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
        weekListView = ((ListView) hasViews.internalFindViewById(R.id.calendarWeekListView));
        if (weekListView!= null) {
            weekListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    WeekMedicationActivity_ activity = WeekMedicationActivity_.this;
                    // Items come from CalendarDayAdapter, so each is a DateTime; it is converted
                    // to a java.util.Date for the extra that DayMedicationActivity_ reads.
                    DateTime item = (DateTime) parent.getAdapter().getItem(position);
                    AppLogger.debug("Item click " + item.toString("dd/MM/yyyy"));
                    DayMedicationActivity_.DayMedicationIntentBuilder builder = new DayMedicationActivity_.DayMedicationIntentBuilder(activity);
                    builder.extra("date", item.toDate());
                    builder.start();
                }

            }
            );
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.medicacion);
        // One entry per day, starting today
        ArrayList<DateTime> days = new ArrayList<>();
        // Starts at the current moment, so every day keeps the current time of day.
        MutableDateTime day = new MutableDateTime();
        for (int i = 0; i < 7; i++) {
            // toDateTime takes an immutable copy before day is advanced, so the seven entries stay
            // distinct; from the 30th of a 31-day month they run 30, 31, 1, 2, 3, 4, 5.
            days.add(day.toDateTime());
            day.addDays(1);
        }
        weekListView.setAdapter(new CalendarDayAdapter(this, days));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks views up through the AppCompat delegate that holds the content.
        return getDelegate().findViewById(id);
    }

    public static class WeekMedicationIntentBuilder
        extends ActivityIntentBuilder<WeekMedicationActivity_.WeekMedicationIntentBuilder>
    {

        public WeekMedicationIntentBuilder(Context context) {
            super(context, WeekMedicationActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can get a result back; any other context starts the screen plainly
            // and the request code is dropped.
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
