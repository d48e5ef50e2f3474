/*
 * Concrete monitoring-service screen that creates the request manager, session and settings used
 * by MonitoringServiceFragment, inflates the layout and binds the contract button. onCreate swaps
 * in its own view notifier and registers this fragment, then restores the previous notifier.
 * onViewCreated triggers onViewChanged, which binds the button, attaches a confirmation dialog and
 * calls loadServices. The dialog's two buttons are handled by ContractConfirmListener and
 * ContractPostponeListener, each given this screen.
 */
package app.health;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import org.androidannotations.api.builder.FragmentBuilder;
import app.settings.SettingsManager;
import app.sync.SyncAccountManagerImpl;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class MonitoringServiceScreen extends MonitoringServiceFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public MonitoringServiceScreen() {
        new HashMap<>();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = this.contentView;
        // Null before onCreateView and after onDestroyView, so view lookups then return null.
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        SyncAccountManagerImpl.getInstance(getActivity(), this);
        spiceManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
        userSession = SyncAccountManagerImpl.getInstance(getActivity(), this);
        // contractStatus must be set here because loadServices reads it as soon as the view is
        // bound in onViewChanged.
        contractStatus = SettingsManager.getInstance(getActivity());
        // The notifier swap brackets super.onCreate, so only this fragment's creation uses
        // viewNotifier.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        if ((contentView = super.onCreateView(inflater, group, bundle)) == null) {
            // Inflated only when the superclass returned no view.
            contentView = inflater.inflate(R.layout.llar_servicio_monitorizacion_fragment, group, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // The button of a destroyed view is not kept; a fresh one is bound in the next
        // onViewChanged.
        contractButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Triggers onViewChanged now that the root view exists.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews container) {
        // May be null if the layout lacks the id. In that case the listener is skipped, but
        // loadServices still runs.
        Button button = (Button) container.internalFindViewById(R.id.contratarServicioMonitorizacionSalud);
        contractButton = button;
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MonitoringServiceScreen screen = MonitoringServiceScreen.this;
                    // Ask for confirmation before contracting the service
                    AlertDialog.Builder builder = new AlertDialog.Builder(screen.getActivity());
                    builder.setTitle(R.string.contratar_seguimiento_medico);
                    // setCancelable(false) stops back presses and outside taps from dismissing the
                    // dialog, so the user must choose one of the two buttons.
                    builder.setMessage(screen.getString(R.string.contratando_seguimiento_medico)).setCancelable(false)
                            .setPositiveButton(screen.getString(R.string.contratar), new ContractConfirmListener(screen))
                            .setNegativeButton(screen.getString(R.string.mas_adelante), new ContractPostponeListener(screen));
                    builder.create().show();
                }
            });
        }
        // Runs after binding because loadServices and updateContractButton use contractButton.
        loadServices();
    }

    /**
     * Both methods create a MonitoringServiceScreen with the builder's arguments, returned as the
     * base fragment type.
     */
    public static class ScreenBuilder extends FragmentBuilder<ScreenBuilder, MonitoringServiceFragment> {
        public MonitoringServiceFragment buildFragment() {
            MonitoringServiceScreen screen = new MonitoringServiceScreen();
            screen.setArguments(args);
            return screen;
        }

        @Override
        public MonitoringServiceFragment build() {
            MonitoringServiceScreen fragment = new MonitoringServiceScreen();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
