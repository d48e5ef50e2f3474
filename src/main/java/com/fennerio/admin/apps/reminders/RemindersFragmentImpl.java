/*
 * Concrete RemindersFragment that the tasks and runnables cast to: it injects the spice manager,
 * session and time formatter, inflates fragment_reminders, binds the views by id and wires the
 * click handlers. onCreate registers this as the view-change listener, onCreateView supplies the
 * root view, onViewCreated notifies, and onViewChanged binds the views and calls setupTabs, which
 * starts the first load. onDestroyView clears the view references, so a load finishing later
 * returns early in updateViews. Builder creates instances with arguments attached.
 */
package com.fennerio.admin.apps.reminders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;
import session.SessionManager;

import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class RemindersFragmentImpl extends RemindersFragment
    implements HasViews, OnViewChangedListener {

    public static final int defaultIndex = 0;
    /**
     * Set in onCreateView and cleared in onDestroyView; while it is null, internalFindViewById
     * returns null.
     */
    private View rootView;

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public RemindersFragmentImpl() {
        new HashMap<String, Bundle>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int paramInt) {
        if (this.rootView == null) {
            T localView = null;
            return localView;
        }
        return (T) this.rootView.findViewById(paramInt);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration below goes to viewHelper, injects
        // the helpers before super.onCreate, then restores the previous notifier.
        OnViewChangedNotifier localInjectionHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.spiceManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
        this.session = SessionManager.getInstance(getActivity());
        this.dateFormatter = TimeUtils.getInstance(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(localInjectionHelper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_reminders when the base class supplies no view.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_reminders, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // With these cleared, updateViews returns early if a background load finishes after the
        // view is gone.
        super.onDestroyView();
        this.rootView = null;
        this.delaySpinner = null;
        this.allDayTimeField = null;
        this.remindersList = null;
        this.emptyView = null;
        this.tabHost = null;
    }

    @Override
    public void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews paramViewFinder) {
        // A view missing from the layout ends up null; listeners are set only for views found, but
        // setupTabs uses tabHost without a check.
        this.delaySpinner = ((Spinner) paramViewFinder.internalFindViewById(R.id.remindersConfigDelayTimeSpinner));
        this.allDayTimeField = ((EditText) paramViewFinder.internalFindViewById(R.id.remindersAllDaytimePicker));
        this.remindersList = ((ListView) paramViewFinder.internalFindViewById(R.id.remindersList));
        this.emptyView = ((TextView) paramViewFinder.internalFindViewById(android.R.id.empty));
        this.tabHost = ((TabHost) paramViewFinder.internalFindViewById(android.R.id.tabhost));
        View localView = paramViewFinder.internalFindViewById(R.id.saveRemindersConfigButton);
        if (this.allDayTimeField != null) {
            this.allDayTimeField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramAnonymousView) {
                    RemindersFragmentImpl.this.openDatePicker();
                }
            });
        }
        if (localView != null) {
            localView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramAnonymousView) {
                    RemindersFragmentImpl.this.saveConfig();
                }
            });
        }
        // Called after binding because setupTabs needs tabHost and starts the first load.
        setupTabs();
    }

    /**
     * create and build both return a new RemindersFragmentImpl carrying the builder's arguments;
     * create returns it typed as RemindersFragment.
     */
    public static class Builder
        extends FragmentBuilder<Builder, Fragment> {
        public RemindersFragment create() {
            RemindersFragmentImpl localRemindersFragmentImpl = new RemindersFragmentImpl();
            localRemindersFragmentImpl.setArguments(this.args);
            return localRemindersFragmentImpl;
        }

        @Override
        public Fragment build() {
            RemindersFragmentImpl localRemindersFragmentImpl = new RemindersFragmentImpl();
            localRemindersFragmentImpl.setArguments(this.args);
            return localRemindersFragmentImpl;
        }
    }
}
