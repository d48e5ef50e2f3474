/*
 * Subclass that supplies the injection, view binding and threading asked for by the annotations on
 * ReminderInfoActivity. onCreate installs its own view-change notifier, injects the beans and the
 * calendarEvent extra, and sets the layout. Every setContentView then notifies onViewChanged,
 * which binds each annotated view and calls initReminder. showResourceInfo is moved onto a
 * background executor and the four hint setters are posted to the UI thread, so the parent's
 * worker-thread lookup can update views. A nested intent builder starts the activity for a result
 * when it has an Activity to start from.
 */
package com.fennerio.admin.apps.reminders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fennerio.api.entities.ApiAlbum;
import com.fennerio.api.entities.ApiCalendarEvent;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;
import com.fennerio.admin.utils.TimeUtils;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import session.SessionManager;
import app.sync.SyncAccountManagerImpl;

import java.util.HashMap;
import java.util.List;

public final class ReminderInfoActivity_ extends ReminderInfoActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    public final static int NO_VALUE = 0;
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public ReminderInfoActivity_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current means the listener registered in initInjections lands on
        // onViewChangedNotifier_; the previous notifier is restored once super.onCreate is done.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjections();
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView comes last, after the beans exist, because it triggers onViewChanged and
        // with it initReminder, which reads session, dateUtils and the views.
        setContentView(R.layout.activity_reminder_info);
    }

    private void initInjections() {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        syncAccountManager = SyncAccountManagerImpl.getInstance_(this, null);
        spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
        dateUtils = TimeUtils.getInstance(this);
        session = SessionManager.getInstance(this);
        loadCalendarEventExtra();
    }

    /**
     * Without extras or without the calendarEvent key, the field keeps its current value.
     */
    private void loadCalendarEventExtra() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("calendarEvent")) {
                calendarEvent = ((ApiCalendarEvent) extras_.getSerializable("calendarEvent"));
            }
        }
    }

    @Override
    protected void showResourceInfo() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ReminderInfoActivity_.super.showResourceInfo();
                } catch (Throwable e) {
                    // Anything thrown is handed to the default uncaught exception handler instead
                    // of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void setRecordTypeHint(final String type) {
        // Posting to the UI thread lets showResourceInfo, running on a worker, call this setter;
        // the three setters below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReminderInfoActivity_.super.setRecordTypeHint(type);
            }

        }
        , 0L);
    }

    @Override
    protected void setAlbumHint(final List<ApiAlbum> albums) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReminderInfoActivity_.super.setAlbumHint(albums);
            }

        }
        , 0L);
    }

    @Override
    protected void setActionTypeHint(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReminderInfoActivity_.super.setActionTypeHint(text);
            }

        }
        , 0L);
    }

    @Override
    protected void setActionHint(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReminderInfoActivity_.super.setActionHint(text);
            }

        }
        , 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Views are looked up through the activity delegate, the same one the setContentView
        // overloads below use.
        return getDelegate().findViewById(id);
    }

    @Override
    public void setContentView(View view) {
        // Each setContentView overload notifies the listener, so every new layout rebinds all
        // views and reruns initReminder.
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent reloads the event from its extra.
        loadCalendarEventExtra();
    }

    @Override
    public void setContentView(int layoutResId) {
        getDelegate().setContentView(layoutResId);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // The ids match the parent's @ViewById fields; a view missing from the layout leaves its
        // field null.
        titleView = hasViews.internalFindViewById(R.id.reminderTitle);
        repeatView = hasViews.internalFindViewById(R.id.reminderRepeat);
        startView = hasViews.internalFindViewById(R.id.reminderStart);
        endView = hasViews.internalFindViewById(R.id.reminderEnd);
        adviseTimeView = hasViews.internalFindViewById(R.id.reminderAdviseTime);
        allDayCheckBox = hasViews.internalFindViewById(R.id.isAllDaycheckBox);
        confirmationCheckBox = hasViews.internalFindViewById(R.id.confirmationRequiredCheckBox);
        recurrentCheckBox = hasViews.internalFindViewById(R.id.recurrentCheckBox);
        descriptionView = hasViews.internalFindViewById(R.id.reminderDescription);
        actionTypeView = hasViews.internalFindViewById(R.id.reminderActionType);
        actionView = hasViews.internalFindViewById(R.id.reminderAction);
        alertHoursView = hasViews.internalFindViewById(R.id.reminderAlertHours);
        // initReminder runs only after every field above is bound.
        initReminder();
    }

    public static class ReminderInfoIntentBuilder
        extends ActivityIntentBuilder<ReminderInfoIntentBuilder>
    {

        public ReminderInfoIntentBuilder(Context context) {
            super(context, ReminderInfoActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With an Activity, the request code reaches startActivityForResult; from any other
            // context the activity is started plainly and no result comes back.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(this.intent, requestCode, null);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(this.context);
        }

    }

}
