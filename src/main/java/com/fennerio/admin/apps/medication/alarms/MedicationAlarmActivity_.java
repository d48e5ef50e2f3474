/*
 * Concrete alarm screen that binds views and click handlers for MedicationAlarmActivity and
 * provides the IntentBuilder that MedicationAlarmService uses to launch it. onCreate swaps in its
 * own OnViewChangedNotifier, creates syncAccountManager and spiceManager, runs the parent onCreate
 * and then sets the layout. Each setContentView override notifies the helper, which calls
 * onViewChanged. onViewChanged finds the views, attaches the listeners and finally calls
 * showAlarm. The listeners route accept, cancel and not-synced taps to the parent's methods.
 */
package com.fennerio.admin.apps.medication.alarms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import app.sync.SyncAccountManagerImpl;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class MedicationAlarmActivity_ extends MedicationAlarmActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public MedicationAlarmActivity_()
    {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // registerOnViewChangedListener adds this activity to the notifier installed just before
        // it, and the previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both are created before super.onCreate, so they already exist when the parent's onCreate
        // runs and when showAlarm reads syncAccountManager.
        syncAccountManager = SyncAccountManagerImpl.createWithExtra(this, null);
        spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The overridden setContentView notifies injectionHelper, which holds this activity as its
        // listener, so this call leads to onViewChanged and then showAlarm.
        setContentView(R.layout.elderly_medication_alarm_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return (T)getDelegate().findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews vf)
    {
        titleView = (TextView)vf.internalFindViewById(R.id.medicationTitle);
        alarmTimeView = (TextView)vf.internalFindViewById(R.id.medicationAlarmTime);
        medicationsListView = (ListView)vf.internalFindViewById(R.id.medicationsListView);
        notSyncedView = vf.internalFindViewById(R.id.medicationNotSyncedMessage);
        acceptButton = (Button)vf.internalFindViewById(R.id.medicationAcceptButton);
        cancelButton = (Button)vf.internalFindViewById(R.id.medicationCancelButton);
        vf.internalFindViewById(R.id.medicationDetailView);
        ImageView medicationImage = (ImageView)vf.internalFindViewById(R.id.medicationImage);
        TextView medicationName = (TextView)vf.internalFindViewById(R.id.medicationName);
        TextView medicationFromTo = (TextView)vf.internalFindViewById(R.id.medicationFromTo);
        TextView medicationIndication = (TextView)vf.internalFindViewById(R.id.medicationIndication);
        TextView medicationRemarks = (TextView)vf.internalFindViewById(R.id.medicationRemarks);
        TextView medicationDosis = (TextView)vf.internalFindViewById(R.id.medicationDosis);
        TextView medicationDayTime = (TextView)vf.internalFindViewById(R.id.medicationDayTime);
        TextView medicationDayTimeHour = (TextView)vf.internalFindViewById(R.id.medicationDayTimeHour);
        // Each listener is attached only if its view exists in the layout; a layout without a
        // given button simply lacks that action.
        if(notSyncedView != null)
            notSyncedView.setOnClickListener(new NotSyncedClickListener());
        if(acceptButton != null)
            acceptButton.setOnClickListener(new AcceptClickListener());
        if(cancelButton != null)
            cancelButton.setOnClickListener(new CancelClickListener());
        // showAlarm runs last so that every field it touches is already bound; called earlier, it
        // would use null views.
        showAlarm();
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        // All three overloads notify the helper after the content changes, so binding follows
        // whichever way the layout is set.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        getDelegate().setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        getDelegate().setContentView(layoutResID);
        injectionHelper.notifyViewChanged(this);
    }

    class NotSyncedClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // Closes the alarm from the not-synced state; since finish is overridden, this also
            // removes the task.
            finish();
        }

        NotSyncedClickListener()
        {
        }
    }


    class AcceptClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            acceptMedications();
        }

        AcceptClickListener()
        {
        }
    }


    class CancelClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            declineMedications();
        }

        CancelClickListener()
        {
        }
    }


    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        /**
         * A result can be requested only when the context is an Activity; from a service or other
         * context this falls back to a plain start, and the request code is ignored.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            if(context instanceof Activity)
            {
                Activity activity = (Activity)context;
                ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
            } else
            {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder(Context context)
        {
            // Targets this subclass, so an activity launched through the builder always gets the
            // view binding above.
            super(context, MedicationAlarmActivity_.class);
        }
    }

}
