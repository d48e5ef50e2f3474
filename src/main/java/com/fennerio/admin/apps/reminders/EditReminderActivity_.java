/*
 * Subclass of EditReminderActivity that supplies its dependencies, binds its views and handlers,
 * and moves work between threads. onCreate assigns the injected fields before the parent's
 * onCreate and then sets the layout, which makes the injector call onViewChanged. onViewChanged
 * looks up every view, attaches click handlers and ends with initFromIntent. loadReminderActions
 * runs the parent's version on a background thread; since that version calls setupActionSpinners,
 * which calls selectActionType, both of those are overridden to run on the UI thread.
 */
package com.fennerio.admin.apps.reminders;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import app.sync.SyncAccountManagerImpl;
import session.SessionManager;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.admin.utils.edittext.ExtEditText;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import java.util.HashMap;

public final class EditReminderActivity_ extends EditReminderActivity implements HasViews,  OnViewChangedListener  {

    /**
     * Holds the view-change listeners registered during onCreate and calls them whenever a
     * setContentView variant installs a layout.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static final int DEFAULT_CODE2 = 0;

    public EditReminderActivity_() {
        new HashMap<>();
    }

    @Override
    protected void loadReminderActions(){
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute(){
                try{
                    EditReminderActivity_.super.loadReminderActions();
                }catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
                }
            }

        });
    }

    @Override
    protected void selectActionType(final int position){
        UiThreadExecutor.runTask("",new Runnable() {
            @Override
            public void run() {
                EditReminderActivity_.super.selectActionType(position);
            }
        }, 0L);

    }

    @Override
    protected void setupActionSpinners(){
        UiThreadExecutor.runTask("",new Runnable() {
            @Override
            public void run() {
                EditReminderActivity_.super.setupActionSpinners();
            }
        }, 0L);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return getDelegate().findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers this activity with the injector while the injector is the current notifier,
        // then restores the previous notifier after the parent's onCreate.
        OnViewChangedNotifier old$ = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // Dependencies are assigned before super.onCreate, so they are already set when it runs.
        syncAccountManager = SyncAccountManagerImpl.createWithExtra(this, null);
        spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
        dateTimeFormatter = TimeUtils.getInstance(this);
        featureSettings = SessionManager.getInstance(this);
        requestWindowFeature(5);

        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(old$);
        // Setting the layout last makes the injector call onViewChanged, which binds the views and
        // starts initFromIntent.
        setContentView(R.layout.activity_edit_reminder);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies the injector, so views are bound again after any
        // layout change.
        getDelegate().setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleEdit = (ExtEditText) hasViews.internalFindViewById(R.id.newReminderTitle);
        startDateEdit = (EditText) hasViews.internalFindViewById(R.id.reminderStartDate);
        startTimeEdit = (EditText) hasViews.internalFindViewById(R.id.reminderStartTime);
        endDateEdit = (EditText) hasViews.internalFindViewById(R.id.reminderEndDate);
        endTimeEdit = (EditText) hasViews.internalFindViewById(R.id.reminderEndTime);
        adviseTimeEdit = (ExtEditText) hasViews.internalFindViewById(R.id.reminderAdviseTime);
        allDayCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.isAllDaycheckBox);
        recurrentCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.isRecurrentCheckBox);

        confirmationCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.confirmationRequiredCheckBox);
        descriptionEdit = (EditText) hasViews.internalFindViewById(R.id.reminderDescription);
        actionTypeSpinner = (Spinner) hasViews.internalFindViewById(R.id.reminderActionTypeSpinner);
        actionSpinner = (Spinner) hasViews.internalFindViewById(R.id.reminderActionSpinner);
        alertTimeEdit = (ExtEditText) hasViews.internalFindViewById(R.id.reminderAlertTime);
        View cancelButton_ = hasViews.internalFindViewById(R.id.cancelLayout);
        View acceptButton_ = hasViews.internalFindViewById(R.id.acceptLayout);

        if(cancelButton_ != null){
            cancelButton_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        if(acceptButton_ != null){
            acceptButton_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveEvent();
                }
            });
        }

        if(startDateEdit != null){
            startDateEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onStartDateClick();
                }
            });
            // Long presses on the date and time fields are consumed and do nothing else.
            startDateEdit.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });

        }

        if(startTimeEdit != null){
            startTimeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onStartTimeClick();
                }
            });
            startTimeEdit.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });

        }

        if(endDateEdit != null){
            endDateEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEndDateClick();
                }
            });
            endDateEdit.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });

        }

        if(endTimeEdit != null){
            endTimeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEndTimeClick();
                }
            });
            endTimeEdit.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });

        }

        // Runs last so that every field and handler is in place when the form is filled.
        initFromIntent();
    }

    /**
     * Builds the Intent that starts EditReminderActivity_.
     */
    public static class IntentBuilder  extends ActivityIntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, EditReminderActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode){
            // With an Activity context, the request code goes to startActivityForResult so that
            // the caller receives the result. Any other context starts the activity plainly, and
            // the code is unused.
            if (context instanceof Activity)
            {
                ((Activity)context).startActivityForResult(intent, requestCode, null);
            }
            else
            {
                context.startActivity(intent);
            }

            return new PostActivityStarter(context);
        }

    }

}
