/*
 * A concrete CallRequestFragment that supplies its dependencies and views. onCreate assigns
 * sessionManager and spiceManager while its own OnViewChangedNotifier is the active one, so this
 * fragment is registered with it. onCreateView inflates medical_appointment_fragment.
 * onViewCreated then notifies onViewChanged, which binds listView and tipView and only then calls
 * initPickers to start loading.
 */
package appointments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import app.sync.SyncAccountManagerImpl;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class MedicalAppointmentFragment extends CallRequestFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private View rootView;

    public static final int DEFAULT_POSITION = 0;

    public MedicalAppointmentFragment() {
        new HashMap<>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so every lookup
        // returns null.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so this fragment's notifier is
        // swapped in first and the previous one is restored after super.onCreate.
        final OnViewChangedNotifier oldViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        sessionManager = SyncAccountManagerImpl.createWithExtra(getActivity(), this);
        spiceManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldViewInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the layout when the superclass provides no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.medical_appointment_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;

        // View references are cleared with the view; the next onViewCreated binds them again
        // through onViewChanged.
        listView = null;
        tipView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and starts loading; it must follow
        // super.onViewCreated.
        viewInjector.notifyViewChanged(this);
    }

    /**
     * create and build both return a new MedicalAppointmentFragment carrying the builder's
     * arguments.
     */
    public static class MedicalAppointmentFragmentBuilder extends FragmentBuilder<MedicalAppointmentFragmentBuilder, CallRequestFragment> {
        public CallRequestFragment create() {
            MedicalAppointmentFragment fragment = new MedicalAppointmentFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CallRequestFragment build() {
            MedicalAppointmentFragment fragment = new MedicalAppointmentFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        listView = (ListView) finder.internalFindViewById(R.id.appointmentsList);
        tipView = (TextView) finder.internalFindViewById(R.id.appointmentsTip);

        // Binding comes first because the loading started here may show the appointment list
        // through listView and tipView.
        initPickers();
    }
}
