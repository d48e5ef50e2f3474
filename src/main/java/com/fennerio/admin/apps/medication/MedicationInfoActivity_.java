/*
 * Fills in the base activity's fields before its logic runs. onCreate reads the date helper and
 * the medication extra, lets the base class create itself, then sets the layout. Setting the
 * layout notifies this class, which finds the views and only then calls initMedication, so the
 * base logic always sees bound views. IntentBuilder starts the screen for a result when launched
 * from an activity.
 */
package com.fennerio.admin.apps.medication;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.api.entities.ApiMedication;
import com.fennerio.manager.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Wiring subclass: reads the "medication" extra, binds the views, then shows the medication.
 */
public final class MedicationInfoActivity_ extends MedicationInfoActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This class's notifier is current only while the base onCreate runs. The previous one is
        // put back right after.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(bindingHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dateUtils = TimeUtils.getInstance(this);
        // The extra is read before the layout is set, so initMedication, which setContentView
        // triggers, finds the medication already in place.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("medication")) {
            medication = (ApiMedication) extras.getSerializable("medication");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.activity_medication_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return getDelegate().findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
        // Every setContentView call binds the views again and runs initMedication again.
        bindingHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        image = finder.internalFindViewById(R.id.medicationInfoImage);
        name = finder.internalFindViewById(R.id.medicationInfoName);
        forWhat = finder.internalFindViewById(R.id.medicationInfoForWhat);
        takes = finder.internalFindViewById(R.id.medicationInfoTakes);
        dates = finder.internalFindViewById(R.id.medicationInfoDates);
        remarks = finder.internalFindViewById(R.id.medicationInfoRemarks);
        status = finder.internalFindViewById(R.id.medicationInfoStatus);
        initMedication();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, MedicationInfoActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A context that is not an activity cannot receive a result. It falls back to a plain
            // start, and the request code is dropped.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }
}
