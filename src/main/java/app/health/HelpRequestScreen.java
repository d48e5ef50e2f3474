/*
 * On-site help screen wired on top of HelpRequestFragment. onCreate fills the session, spice
 * manager and settings before the base class runs, onCreateView supplies the layout, and
 * onViewCreated fires the notifier so onViewChanged looks up the button and the four service
 * checkboxes. Tapping the button opens a non-cancelable dialog whose two buttons go to
 * MoreInfoClickListener and CancelClickListener2. onDestroyView drops every view reference, so
 * views are only valid between onCreateView and onDestroyView.
 */
package app.health;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.settings.SettingsManager;
import app.sync.SyncAccountManagerImpl;

/**
 * On-site help screen (menu 17): fills in HelpRequestFragment's session, spice manager, settings and
 * views; the button asks for confirmation and then requests more information.
 */
public final class HelpRequestScreen extends HelpRequestFragment implements HasViews, OnViewChangedListener {
    /**
     * The root returned by onCreateView; null before it and after onDestroyView, when every lookup
     * gives null.
     */
    private View contentView;
    /**
     * Private notifier of this fragment; onCreate registers the fragment on it and onViewCreated
     * fires it.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Swapping in this fragment's notifier makes the static registration below attach to
        // viewNotifier; the previous notifier is put back once super.onCreate has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The session, spice manager and settings are set before super.onCreate, so they are
        // already in place while the base class's onCreate runs.
        session = SyncAccountManagerImpl.getInstance(getActivity(), this);
        spiceManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
        contractState = SettingsManager.getInstance(getActivity());
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // A view from the base class wins; only when it returns null is the help layout inflated,
        // with attachToRoot false because the fragment framework adds the view itself.
        if ((contentView = super.onCreateView(inflater, group, bundle)) == null) {
            contentView = inflater.inflate(R.layout.llar_ayuda_presencial_fragment, group, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the views after destruction keeps the fragment from holding the old hierarchy;
        // the next onViewChanged looks them up again.
        contentView = null;
        submitButton = null;
        caregiverCheckBox = null;
        nurseCheckBox = null;
        podiatristCheckBox = null;
        physioCheckBox = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs onViewChanged with this fragment as the container, so lookups go through
        // internalFindViewById into contentView.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews container) {
        submitButton = (Button) container.internalFindViewById(R.id.solicitarMasInformacion);
        caregiverCheckBox = (CheckBox) container.internalFindViewById(R.id.cuidadoraCheck);
        nurseCheckBox = (CheckBox) container.internalFindViewById(R.id.enfermeraCheck);
        podiatristCheckBox = (CheckBox) container.internalFindViewById(R.id.podologoCheck);
        physioCheckBox = (CheckBox) container.internalFindViewById(R.id.fisioCheck);
        // A layout without the button leaves submitButton null, and then no click handling is
        // installed.
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setCancelable(false) keeps back presses and outside taps from closing the
                    // dialog, so only its two buttons decide.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.ayuda_presencial)
                            .setMessage(R.string.desea_mas_informacion)
                            .setCancelable(false)
                            .setPositiveButton(R.string.solicitar_mas_informacion, new MoreInfoClickListener(HelpRequestScreen.this))
                            .setNegativeButton(R.string.cancelar, new CancelClickListener2(HelpRequestScreen.this))
                            .show();
                }
            });
        }
        // Called on every view creation, after the lookups, whether or not the button was found.
        updateButtonState();
    }
}
