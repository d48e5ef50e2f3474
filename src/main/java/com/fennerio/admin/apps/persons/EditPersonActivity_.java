/*
 * Concrete subclass of EditPersonActivity that is actually started. It supplies the services,
 * binds the views and wires the click handlers. onCreate fills in the service fields, lets the
 * base class run, then sets the layout. setContentView notifies lifecycleHelper, which calls
 * onViewChanged. onViewChanged finds every view, attaches the listeners, and finally calls
 * updateUi. loadPersonCenter and showCenterName are overridden so the center lookup runs on a
 * background thread and its result is shown on the UI thread. IntentBuilder builds the Intent that
 * starts this screen.
 */
package com.fennerio.admin.apps.persons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.admin.utils.edittext.ExtEditText;
import com.fennerio.api.entities.ApiCenter;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import app.sync.SyncAccountManagerImpl;

import session.SessionManager;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

import java.util.HashMap;
import java.util.List;

public final class EditPersonActivity_
        extends EditPersonActivity
        implements HasViews, OnViewChangedListener
{

    public static final int DEFAULT_VALUE = 0;

    /**
     * Collects onViewChanged listeners; it is active only while onCreate runs and is notified by
     * each setContentView.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    private final HashMap<Class<?>, Object> injectedFields = new HashMap<>();

    @Override
    protected void loadPersonCenter() {
        // The task has an empty id, no delay and an empty serial. Any Throwable goes to the
        // default uncaught exception handler instead of being lost on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EditPersonActivity_.super.loadPersonCenter();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void showCenterName(final List<ApiCenter> centers) {
        // showCenterName is reached from the background task, and views may only be touched on the
        // UI thread, so the call is posted there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EditPersonActivity_.super.showCenterName(centers);
            }
        }, 0L);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Views are looked up through the activity's AppCompat delegate.
        return getDelegate().findViewById(id);
    }

    /**
     * The services have to be assigned before super.onCreate so the base class already has them.
     * The previous InjectionHelper is put back afterwards. setContentView comes last and triggers
     * view binding through notifyViewChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the helper it replaced, which is put back after super.onCreate.
        final OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // syncAccountManager and apiService are each created by a separate createWithExtra call.
        // apiService is the one loadPersonCenter reads.
        syncAccountManager = SyncAccountManagerImpl.createWithExtra(this, null);
        spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
        apiService = SyncAccountManagerImpl.createWithExtra(this, null);
        dateFormatter = TimeUtils.getInstance(this);
        userSession = SessionManager.create(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // This triggers onViewChanged, so updateUi runs before onCreate returns.
        setContentView(R.layout.a_activity_new_person);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.profileTabsLayout = finder.internalFindViewById(R.id.profileTabsLayout);
        this.personalInformationTab = ((TextView) finder.internalFindViewById(R.id.personalInformationTab));
        this.medicalReportTab = ((TextView) finder.internalFindViewById(R.id.medicalReportTab));
        this.personalInformationView = finder.internalFindViewById(R.id.personalInformationView);
        this.personName = ((ExtEditText) finder.internalFindViewById(R.id.personName));
        this.personDate = ((EditText) finder.internalFindViewById(R.id.personDate));
        this.personHeight = ((EditText) finder.internalFindViewById(R.id.personHeight));
        this.personAddress = ((EditText) finder.internalFindViewById(R.id.personAddress));
        this.personalDataRoomLayout = finder.internalFindViewById(R.id.personalDataRoomLayout);
        this.personRoom = ((EditText) finder.internalFindViewById(R.id.personRoom));
        this.personRemarks = ((EditText) finder.internalFindViewById(R.id.personRemarks));
        this.emailsLayout = finder.internalFindViewById(R.id.emailsLayout);
        this.personAlertEmails = ((EditText) finder.internalFindViewById(R.id.personAlertEmails));
        this.personCivilStatus = ((EditText) finder.internalFindViewById(R.id.personCivilStatus));
        this.personOtherAddressLayout = finder.internalFindViewById(R.id.personOtherAddressLayout);
        this.personOtherAddress = ((EditText) finder.internalFindViewById(R.id.personOtherAddress));
        this.personContactPhonesLayout = finder.internalFindViewById(R.id.personContactPhonesLayout);
        this.personContactPhones = ((EditText) finder.internalFindViewById(R.id.personContactPhones));
        this.personTelephone = ((EditText) finder.internalFindViewById(R.id.personTelephone));
        this.personIdentifier = ((EditText) finder.internalFindViewById(R.id.personIdentifier));
        // The layout ids for province, city and center use a person prefix the field names lack.
        this.province = ((EditText) finder.internalFindViewById(R.id.personProvince));
        this.city = ((EditText) finder.internalFindViewById(R.id.personCity));
        this.center = ((EditText) finder.internalFindViewById(R.id.personCenter));
        this.medicalReportView = finder.internalFindViewById(R.id.medicalReportView);
        this.assignedDoctor = ((TextView) finder.internalFindViewById(R.id.assignedDoctor));
        this.carePlans = ((TextView) finder.internalFindViewById(R.id.carePlans));
        this.allergies = ((TextView) finder.internalFindViewById(R.id.alergics));
        this.personalHistory = ((TextView) finder.internalFindViewById(R.id.personalHistory));
        this.diseases = ((TextView) finder.internalFindViewById(R.id.diseaes));
        this.surgicalInterventions = ((TextView) finder.internalFindViewById(R.id.surgicalInterventions));
        this.covenant = ((TextView) finder.internalFindViewById(R.id.covenant));
        this.spirituality = ((TextView) finder.internalFindViewById(R.id.spirituality));
        // Cancel and accept are bound only to local variables, since nothing else needs them after
        // their listeners are set.
        View view_cancel_layout = finder.internalFindViewById(R.id.cancelLayout);
        View view_accept_layout = finder.internalFindViewById(R.id.acceptLayout);
        View view_personal_information_tab = personalInformationTab;
        if (view_personal_information_tab!= null) {
            view_personal_information_tab.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    EditPersonActivity_.this.showPersonalTab();
                }

            }
            );
        }
        View view_medical_report_tab = medicalReportTab;
        if (view_medical_report_tab!= null) {
            view_medical_report_tab.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    EditPersonActivity_.this.onMedicalReportTabClick();
                }

            }
            );
        }
        if (view_cancel_layout!= null) {
            view_cancel_layout.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    EditPersonActivity_.this.cancel();
                }

            }
            );
        }
        if (view_accept_layout!= null) {
            view_accept_layout.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    EditPersonActivity_.this.savePerson();
                }

            }
            );
        }
        EditText view_person_date = personDate;
        if (view_person_date!= null) {
            view_person_date.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    EditPersonActivity_.this.personDateClick();
                }

            }
            );
        }
        // Called last because updateUi writes into every view bound above.
        updateUi();
    }

    /**
     * Each setContentView variant notifies lifecycleHelper, and that notice is what triggers
     * onViewChanged.
     */
    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
        // Without this notice onViewChanged never runs and every view field stays null.
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
        lifecycleHelper.notifyViewChanged(this);
    }

    /**
     * Builds the Intent that starts EditPersonActivity_.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<IntentBuilder>
    {

        public IntentBuilder(Context context) {
            super(context, EditPersonActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            Context context = this.context;
            // Only an Activity can receive a result. Any other context gets a plain startActivity,
            // and requestCode is ignored.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                Intent intent = this.intent;
                activity.startActivityForResult(intent, requestCode, null);
            } else {
                context.startActivity(intent);
            }
            // The returned starter wraps the same context that did the start.
            return new PostActivityStarter(context);
        }

    }

}
