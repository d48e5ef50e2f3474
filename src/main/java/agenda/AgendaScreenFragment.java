/*
 * Concrete agenda fragment that wires the AndroidAnnotations view-notification pattern onto
 * AgendaFragment. onCreate supplies the spice manager and session settings the base class uses,
 * and onCreateView inflates the agenda layout. onViewCreated then fires onViewChanged, which looks
 * up the list and empty views and starts loading. The nested builder produces instances carrying
 * its arguments.
 */
package agenda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import session.SessionManager;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class AgendaScreenFragment extends AgendaFragment implements HasViews, OnViewChangedListener {
    public static final int DEFAULT = 0;
    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public AgendaScreenFragment() {
        new HashMap();
    }

    @Override
    public <T extends View> T internalFindViewById(int i2) {
        View view = this.rootView;
        if (view == null) {
            return null;
        }
        return view.findViewById(i2);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Swaps in this fragment's notifier so the listener registration lands on it, then
        // restores the previous notifier after super.onCreate. spiceManager and settings are
        // assigned first because loading and buildAgendaItems read them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.spiceManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
        TimeUtils.getInstance(getActivity());
        this.settings = SessionManager.getInstance(getActivity());
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Keeps a view from the superclass when it supplies one; otherwise it inflates
        // agenda_fragment without attaching it to the parent.
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        this.rootView = onCreateView;
        if (onCreateView == null) {
            onCreateView = layoutInflater.inflate(R.layout.agenda_fragment, viewGroup, false);
        }
        this.rootView = onCreateView;
        return onCreateView;
    }

    @Override
    public void onDestroyView() {
        // Drops the view references so a destroyed view is not kept; the next onViewChanged sets
        // them again.
        super.onDestroyView();
        this.rootView = null;
        this.listView = null;
        this.emptyView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Triggers onViewChanged once the views exist, which finds the views and starts loading.
        this.notifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        Spinner spinner = (Spinner) finder.internalFindViewById(R.id.remindersConfigDelayTimeSpinner);
        EditText editText = (EditText) finder.internalFindViewById(R.id.remindersAllDaytimePicker);
        this.listView = (ListView) finder.internalFindViewById(R.id.agendaListView);
        this.emptyView = (TextView) finder.internalFindViewById(android.R.id.empty);
        // Must follow the lookups above, since loading calls setEmptyView on listView.
        loadUserAndEvents();
    }

    public static class AgendaFragmentBuilder extends FragmentBuilder<AgendaFragmentBuilder, Fragment> {
        /**
         * Both create and build return a new AgendaScreenFragment carrying the builder's
         * arguments.
         */
        public AgendaFragment create() {
            AgendaScreenFragment agendaScreenFragment = new AgendaScreenFragment();
            agendaScreenFragment.setArguments(this.args);
            return agendaScreenFragment;
        }

        @Override
        public Fragment build() {
            Fragment fragment = new AgendaScreenFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
