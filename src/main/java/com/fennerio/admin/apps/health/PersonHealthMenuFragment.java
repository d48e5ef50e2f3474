/*
 * Concrete health-variables fragment that supplies the session, request manager and views the base
 * class needs, and moves its work between threads: reloadDataForced runs on a background executor
 * while showHealthVariables is posted to the UI thread. Views are bound after onViewCreated
 * through the notifier and cleared again in onDestroyView.
 */
package com.fennerio.admin.apps.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import app.sync.SyncAccountManagerImpl;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class PersonHealthMenuFragment extends BaseHealthVariablesFragment
    implements HasViews, OnViewChangedListener
{
    private View contentView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> managedFragments_ = new HashMap<>();

    @Override
    protected void reloadDataForced() {
        // Runs the base fetch off the UI thread with an empty id and serial and no delay; a
        // Throwable escaping it is passed to the default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task(
                "",
                0L,
                "")
        {
            @Override
            public void execute() {
                try {
                    PersonHealthMenuFragment.super.reloadDataForced();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = this.contentView;
        // Returns null before the view is created or after it is destroyed.
        return view == null ? null : view.findViewById(id);
    }

    @Override
    protected void showHealthVariables()
    {
        // Every rebuild, including those started by the background fetch, is posted to the UI
        // thread with no delay because it touches views.
        UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                PersonHealthMenuFragment.super.showHealthVariables();
            }
        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both are created before super.onCreate, so they exist by the time onStart uses them.
        session = SyncAccountManagerImpl.createWithExtra(getActivity(), this);
        requestManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating this fragment's layout when super returns no view.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.manager_person_health_menu_fragment, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references drops the destroyed view; a display task that runs later finds
        // them null, and the base method catches and logs that failure.
        contentView = null;
        variablesList = null;
        noDataView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged so variablesList and noDataView are set before any list is shown.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        variablesList = (ListView) hasViews.internalFindViewById(R.id.variablesSaludList);
        noDataView = hasViews.internalFindViewById(R.id.noDataTextView);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BaseHealthVariablesFragment>
    {
        @Override
        public BaseHealthVariablesFragment build() {
            // Each build creates a new fragment carrying the collected arguments.
            PersonHealthMenuFragment fragment = new PersonHealthMenuFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

}
