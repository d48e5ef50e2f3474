/*
 * Concrete fragment that supplies MedicationFragment's widgets and services. onCreate installs its
 * own view-change notifier, registers itself, and creates the spice manager, time helper and
 * session manager before the parent's onCreate. After the view is created, onViewCreated notifies
 * the listener, and onViewChanged looks up every widget, attaches click handlers for the meal-time
 * fields and the save button, and then calls initialize. onDestroyView drops the widget references
 * so the retained instance does not keep a dead view. The class also provides the UI-thread
 * hideProgressBar and a builder that creates instances with arguments.
 */
package com.fennerio.admin.apps.medication;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;
import session.SessionManager;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final  class MedicationFragmentView
    extends MedicationFragment
    implements HasViews, OnViewChangedListener
{
    /**
     * Notifier owned by this instance. Only listeners registered while it is installed in onCreate
     * are told of view changes.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    /**
     * Set in onCreateView and cleared in onDestroyView. Lookups return null outside that window.
     */
    private View rootView;

    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's type must match the view that has that id.
        return (rootView == null)? null: (T) rootView.findViewById(id);
    }

    @Override
    protected void hideProgressBar() {
        // Posted to the UI thread because callers include the background load and the network
        // callbacks. A missing activity is logged, not thrown.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                try {
                    getActivity().setProgressBarIndeterminateVisibility(false);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "showProgressBar() Error al cancelar la barra de progreso", e);
                }
            }
        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so the swap only affects
        // registrations made during this call.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These services must exist before onStart starts the spice manager and before initialize
        // reads the session.
        spiceManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
        configHelper = TimeUtils.getInstance(getActivity());
        sessionManager = SessionManager.getInstance(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the layout when the parent returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_medication, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Clearing widgets matters because the instance is retained. onViewChanged assigns them
        // again for the next view.
        breakfastTimeEditText = null;
        lunchTimeEditText = null;
        afternoonSnackTimeEditText = null;
        dinnerTimeEditText = null;
        pendingMedicationsListView = null;
        activeMedicationsListView = null;
        deactivatedMedicationsListView = null;
        confirmationTimeSpinner = null;
        alertTimeSpinner = null;
        invalidationTimeSpinner = null;
        tabHost = null;
        activeMedicationsEmptyView = null;
        pendingMedicationsEmptyView = null;
        deactivatedMedicationsEmptyView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through the notifier installed in onCreate.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A lookup yields null if the layout lacks the id. Click handlers are attached only to the
        // views that were found.
        this.breakfastTimeEditText = ((EditText)(finder.<EditText>internalFindViewById(R.id.breakFastTimeEditText)));
        this.lunchTimeEditText = ((EditText)(finder.<EditText>internalFindViewById(R.id.lunchTimeEditText)));
        this.afternoonSnackTimeEditText = ((EditText)(finder.<EditText>internalFindViewById(R.id.afternoonSnackTimeEditText)));
        this.dinnerTimeEditText = ((EditText)(finder.<EditText>internalFindViewById(R.id.dinnerTimeEditText)));
        this.pendingMedicationsListView = ((ListView)(finder.<ListView>internalFindViewById(R.id.pendingMedicationsListView)));
        this.activeMedicationsListView = ((ListView)(finder.<ListView>internalFindViewById(R.id.activeMedicationsListView)));
        this.deactivatedMedicationsListView = ((ListView)(finder.<ListView>internalFindViewById(R.id.deactivatedMedicationsListView)));
        this.confirmationTimeSpinner = ((Spinner)(finder.<Spinner>internalFindViewById(R.id.confirmationTimeSpinner)));
        this.alertTimeSpinner = ((Spinner)(finder.<Spinner>internalFindViewById(R.id.alertTimeSpinner)));
        this.invalidationTimeSpinner = ((Spinner)(finder.<Spinner>internalFindViewById(R.id.invalidationTimeSpinner)));
        this.tabHost = ((TabHost)(finder.<TabHost>internalFindViewById(android.R.id.tabhost)));
        this.activeMedicationsEmptyView = ((TextView)(finder.<TextView>internalFindViewById(R.id.activeMedicationsEmpty)));
        this.pendingMedicationsEmptyView = ((TextView)(finder.<TextView>internalFindViewById(R.id.pendingMedicationsEmpty)));
        this.deactivatedMedicationsEmptyView = ((TextView)(finder.<TextView>internalFindViewById(R.id.deactivatedMedicationsEmpty)));
        View view_saveMedicationConfig = finder.internalFindViewById(R.id.saveMedicationConfigButton);
        if (this.breakfastTimeEditText != null) {
            this.breakfastTimeEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MedicationFragmentView.this.showBreakfastTimePicker();
                }
            });
        }
        if (this.lunchTimeEditText != null) {
            this.lunchTimeEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MedicationFragmentView.this.showLunchTimePicker();
                }
            });
        }
        if (this.afternoonSnackTimeEditText != null) {
            this.afternoonSnackTimeEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MedicationFragmentView.this.showAfternoonSnackTimePicker();
                }
            });
        }
        if (this.dinnerTimeEditText != null) {
            this.dinnerTimeEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MedicationFragmentView.this.showDinnerTimePicker();
                }
            });
        }
        if (view_saveMedicationConfig!= null) {
            view_saveMedicationConfig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MedicationFragmentView.this.saveMedicationConfig();
                }
            });
        }
        // Runs last, so initialize sees every bound widget, including tabHost.
        initialize();
    }

    public static class MedicationFragmentBuilder
        extends FragmentBuilder
    {

        /**
         * create and build make the same object; create returns it typed as MedicationFragment.
         */
        public MedicationFragment create() {
            MedicationFragmentView fragment = new MedicationFragmentView();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Object build() {
            Fragment fragment = new MedicationFragmentView();
            fragment.setArguments(args);
            return fragment;
        }

    }

}
