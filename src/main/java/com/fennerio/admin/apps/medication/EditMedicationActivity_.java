/*
 * Subclass that fills in what EditMedicationActivity needs: the medication extra, the sync,
 * request and date helpers, and every view field and click handler. onCreate injects these, runs
 * the parent's onCreate and then sets the layout. Each setContentView notifies onViewChanged,
 * which binds the views, hooks up the cancel, accept, image and date clicks, and then calls
 * updateUI2 to fill the form. IntentBuilder starts the screen, and it asks for a result when given
 * an Activity.
 */
package com.fennerio.admin.apps.medication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.admin.utils.edittext.ExtEditText;
import com.fennerio.api.entities.ApiMedication;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import app.sync.SyncAccountManagerImpl;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class EditMedicationActivity_ extends EditMedicationActivity
    implements HasViews, OnViewChangedListener {

    public static final int UNSET = 0;

    /**
     * Notifier this instance registers with; onCreate makes it the current one while dependencies
     * are injected.
     */
    private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

    public EditMedicationActivity_() {
        new HashMap<>();
    }

    /**
     * Reads the medication passed under "medication". Without that extra the field is left
     * unchanged, which on first creation means null and puts the screen in create mode.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null && extras_.containsKey("medication")) {
            medication = (ApiMedication) extras_.getSerializable("medication");
        }
    }

    /**
     * registerOnViewChangedListener adds this activity to the current notifier, which onCreate has
     * just set to bindingHelper.
     */
    private void injectDependencies() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.syncAccountManager = SyncAccountManagerImpl.createWithExtra(this, null);
        this.spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
        this.dateUtils = TimeUtils.getInstance(this);
        injectExtras_();
        // The window feature is requested before any content is set, as Android requires, so the
        // indeterminate progress the listeners toggle can be shown.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    }

    /**
     * Looks views up through the AppCompat delegate that holds the content.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return getDelegate().findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // bindingHelper is current only during injection and the parent onCreate; the previous
        // notifier is restored right after.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(bindingHelper);
        injectDependencies();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Setting the layout triggers onViewChanged through the override below, which binds the
        // views and fills the form.
        setContentView(R.layout.activity_edit_medication);
    }

    /**
     * Each listener is attached only if its view exists in the layout.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        this.medicationName = ((ExtEditText) finder.internalFindViewById(R.id.medicationNameEditText));
        this.forWhat = ((EditText) finder.internalFindViewById(R.id.medicationForWhat));
        this.withAlert = ((RadioGroup) finder.internalFindViewById(R.id.medicationWithAlert));
        this.withFood = ((RadioGroup) finder.internalFindViewById(R.id.medicationWithFood));
        this.needsConfirmation = ((RadioGroup) finder.internalFindViewById(R.id.medicationNeedsConfirmation));
        this.startDate = ((EditText) finder.internalFindViewById(R.id.medicationStart));
        this.endDate = ((EditText) finder.internalFindViewById(R.id.medicationEnd));
        this.remarks = ((EditText) finder.internalFindViewById(R.id.medicationRemarks));
        this.breakfastCheck = ((CheckBox) finder.internalFindViewById(R.id.desayunoCheck));
        this.lunchCheck = ((CheckBox) finder.internalFindViewById(R.id.comidaCheck));
        this.snackCheck = ((CheckBox) finder.internalFindViewById(R.id.meriendaCheck));
        this.dinnerCheck = ((CheckBox) finder.internalFindViewById(R.id.cenaCheck));
        this.breakfastDose = ((ExtEditText) finder.internalFindViewById(R.id.dosisDesayunoEditText));
        this.lunchDose = ((ExtEditText) finder.internalFindViewById(R.id.dosisComidaEditText));
        this.snackDose = ((ExtEditText) finder.internalFindViewById(R.id.dosisMeriendaEditText));
        this.dinnerDose = ((ExtEditText) finder.internalFindViewById(R.id.dosisCenaEditText));
        this.image = ((ImageView) finder.internalFindViewById(R.id.medicationImage));
        View view_cancel = finder.internalFindViewById(R.id.cancelLayout);
        View view_accept = finder.internalFindViewById(R.id.acceptLayout);
        View view_startPickerView = finder.internalFindViewById(R.id.reminderEndDate);
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    finish();
                }
            }
            );
        }
        if (view_accept!= null) {
            view_accept.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    save();
                }
            }
            );
        }
        if (image!= null) {
            image.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    pickMedicationImage();
                }
            }
            );
        }
        if (startDate!= null) {
            startDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    pickStartDate();
                }
            }
            );
            // Long presses on the start date are consumed, so they do nothing; endDate gets no
            // such handler here.
            startDate.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            }
            );
        }
        if (endDate!= null) {
            endDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    pickEndDate();
                }
            }
            );
        }
        // The view with id reminderEndDate also consumes long presses.
        if (view_startPickerView!= null) {
            view_startPickerView.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            }
            );
        }
        // updateUI2 runs last, once every field it uses has been assigned.
        updateUI2();
    }

    /**
     * Each setContentView variant notifies bindingHelper, so the views are bound whichever variant
     * is used.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindingHelper.notifyViewChanged(this);
    }

    /**
     * A new intent re-reads the medication extra, but the form is not refilled here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
        bindingHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
        bindingHelper.notifyViewChanged(this);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        public IntentBuilder(Context context) {
            super(context, EditMedicationActivity_.class);
        }

        /**
         * Only an Activity context can receive a result. Any other context starts the screen
         * without one, and the request code goes unused.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ((Activity)context).startActivityForResult(intent, requestCode, null);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

    }

}
