/*
 * Share-with-pharmacy screen wired on top of ShareHealthDataFragment. onCreate fills the session
 * and spice manager before the base class runs, onCreateView supplies the layout, and
 * onViewCreated fires the notifier so onViewChanged finds the button and the three inputs. A tap
 * checks that e-mail, NIF and identification are all filled, then sends them with the session's
 * person id as a HealthDataShareRequest whose result goes to ShareHealthDataCallback. View
 * references exist only between onCreateView and onDestroyView.
 */
package app.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fennerio.admin.ActivityHost;
import com.fennerio.api.entities.ApiShareHealthDataRequest;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.request.HealthDataShareRequest;
import app.sync.SyncAccountManagerImpl;
import validation.InputValidator;

/**
 * Share-with-pharmacy screen (menu 20): sends the e-mail, the pharmacy's NIF and the patient's
 * identification to the backend, which passes the health data on to the pharmacy.
 */
public final class ShareHealthDataPharmacyFragment extends ShareHealthDataFragment implements HasViews, OnViewChangedListener {
    /**
     * Root from onCreateView; null outside the view's lifetime, when every lookup gives null.
     */
    private View contentView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * The two inputs specific to this screen; the e-mail input and share button are inherited.
     */
    EditText nifInput;
    EditText identificationInput;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The fragment's own notifier is active only while super.onCreate runs, so the
        // registration below attaches here and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so the base class already finds them while it runs.
        userSession = SyncAccountManagerImpl.getInstance(getActivity(), this);
        spiceManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Uses the base class's view when it returns one; otherwise inflates the share layout
        // without attaching it.
        if ((contentView = super.onCreateView(inflater, group, bundle)) == null) {
            contentView = inflater.inflate(R.layout.llar_compartir_datos_salud, group, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view reference is dropped so the destroyed hierarchy is not kept; onViewChanged
        // binds them again for the next view.
        contentView = null;
        shareButton = null;
        emailInput = null;
        nifInput = null;
        identificationInput = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Triggers onViewChanged with this fragment as container, reading views from contentView.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews container) {
        shareButton = (Button) container.internalFindViewById(R.id.enviarSolicitudButton);
        emailInput = (EditText) container.internalFindViewById(R.id.email1);
        nifInput = (EditText) container.internalFindViewById(R.id.nifEdit);
        identificationInput = (EditText) container.internalFindViewById(R.id.identificacionEdit);
        // With no button in the layout nothing can be sent from this screen.
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled before validating so a second tap cannot send the request twice;
                    // only the validation failure below turns it back on, and after sending this
                    // listener leaves it disabled.
                    shareButton.setEnabled(false);
                    // All three fields are required; if any is empty, nothing is sent and the form
                    // stays as typed.
                    if (InputValidator.isEmpty(emailInput.getText()) || InputValidator.isEmpty(nifInput.getText())
                            || InputValidator.isEmpty(identificationInput.getText())) {
                        Toast.makeText(getActivity(), getString(R.string.compartir_datos_salud_error_formulario), Toast.LENGTH_SHORT).show();
                        shareButton.setEnabled(true);
                        return;
                    }
                    ApiShareHealthDataRequest data = new ApiShareHealthDataRequest();
                    data.setEmail(emailInput.getText().toString());
                    data.setNif(nifInput.getText().toString());
                    data.setIdentification(identificationInput.getText().toString());
                    // The person id comes from the session, not from the form, and is also passed
                    // to the request itself.
                    data.setPersonId(Long.valueOf(userSession.getPersonId()));
                    // Shows the activity's indeterminate progress while the request runs.
                    getActivity().setProgressBarIndeterminateVisibility(true);
                    // A null cache key with zero duration means the share is not read from the
                    // cache but sent to the backend.
                    spiceManager.execute(new HealthDataShareRequest(userSession.getPersonId(), data), null, 0L,
                            new ShareHealthDataCallback((ActivityHost) getActivity()));
                }
            });
        }
    }
}
