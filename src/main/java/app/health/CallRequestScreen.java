/*
 * Concrete call-request screen that builds the collaborators the base fragment needs, inflates the
 * layout, binds the button and the two inputs, and starts the requests. onCreate swaps in its own
 * view notifier so that onViewCreated can later tell this fragment its views exist. onViewChanged
 * then looks up the views, wires the click handler that validates the phone and sends a
 * REQUEST_CALL service, and downloads the user to prefill the inputs. onDestroyView clears the
 * view references, and ScreenBuilder creates instances carrying the builder's arguments.
 */
package app.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.ActivityHost;
import com.fennerio.api.entities.ApiMedicalService;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import org.androidannotations.api.builder.FragmentBuilder;
import app.request.CreateServiceRequest;
import app.request.UserRequest;
import app.settings.SettingsManager;
import app.sync.SyncAccountManagerImpl;
import validation.InputValidator;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class CallRequestScreen extends CallRequestFragment implements HasViews, OnViewChangedListener {
    public static final int DEFAULT_VALUE;
    private View contentView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    static {
        DEFAULT_VALUE = 0;
    }

    public CallRequestScreen() {
        new HashMap<>();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = this.contentView;
        // Returns null until onCreateView has stored the root view and again after onDestroyView
        // clears it, so lookups outside that window find nothing.
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The previous notifier is kept and restored at the end, so the swap covers only this
        // fragment's creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both session fields get the result of the same getInstance call with the same arguments.
        // The base fragment reads userSession in UserPersonsCallback and currentUserSession when
        // sending the call request.
        userSession = SyncAccountManagerImpl.getInstance(getActivity(), this);
        spiceManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
        currentUserSession = SyncAccountManagerImpl.getInstance(getActivity(), this);
        SettingsManager.getInstance(getActivity());
        // The collaborators are assigned before super.onCreate, so they already exist when the
        // base lifecycle code runs.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // The layout is inflated only when the superclass supplies no view; the root is kept for
        // internalFindViewById.
        if ((contentView = super.onCreateView(inflater, group, bundle)) == null) {
            contentView = inflater.inflate(R.layout.llar_te_llamamos_fragment, group, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        callButton = null;
        nameInput = null;
        phoneInput = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fires onViewChanged through the notifier registered in onCreate, now that the root view
        // exists.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews container) {
        // Lookups return null if the layout lacks an id; the click handler is attached only when
        // the button was found.
        callButton = (Button) container.internalFindViewById(R.id.teLlamamosAhoraBoton);
        nameInput = (EditText) container.internalFindViewById(R.id.nombreEdit);
        phoneInput = (EditText) container.internalFindViewById(R.id.telefonoEdit);

        if (callButton != null) {
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Check if the phone input is not empty
                    if (InputValidator.isValid(phoneInput.getText())) {
                        // Call the service

                        String message = getString(R.string.solicitando_llamada_ayuda);
                        // Reached only when InputValidator accepts the phone text; a short toast
                        // announces the request before it is sent.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                        // Show Loading in the action bar
                        getActivity().setProgressBarIndeterminateVisibility(true);

                        // Create an ApiMedicalService with the phone from the input
                        ApiMedicalService requestCallService = new ApiMedicalService();
                        // REQUEST_CALL marks the service as a call-back request, and the phone
                        // number is carried as its remarks text.
                        requestCallService.setMedicalServiceType(ApiMedicalService.MedicalServiceType.REQUEST_CALL);
                        // String.valueOf turns the Editable into its current text. For example, an
                        // input showing 600 123 456 sends exactly that string, spaces included.
                        requestCallService.setRemarks(String.valueOf(phoneInput.getText()));

                        // Send the new service to the backend
                        CreateServiceRequest createServiceRequest = new CreateServiceRequest(
                                currentUserSession.getPersonId(), requestCallService);

                        // Send the service request
                        spiceManager.execute(
                                createServiceRequest,
                                null,
                                0L,
                                new CallRequestCallback((ActivityHost) getActivity()));

                    } else {
                        // Reached when the validator rejects the phone text. Nothing is sent, and
                        // the button stays enabled so the user can correct the number and retry.
                        String message = getString(R.string.campo_telefono_vacio);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        // Download user information
        UserRequest userRequest = new UserRequest();

        // This runs on every view creation, even when the button was not found. Unlike the call
        // request, which passes null and 0L, it passes "user" and 60000L; UserPersonsCallback then
        // fills the inputs from the returned persons.
        spiceManager.execute(
                userRequest,
                "user",
                60000L,
                new UserPersonsCallback((ActivityHost) getActivity()));

    }

    /**
     * Both methods create a CallRequestScreen with the builder's arguments, returned as the base
     * fragment type.
     */
    public static class ScreenBuilder extends FragmentBuilder<ScreenBuilder, CallRequestFragment> {
        public CallRequestFragment buildFragment() {
            CallRequestScreen screen = new CallRequestScreen();
            screen.setArguments(args);
            return screen;
        }

        @Override
        public CallRequestFragment build() {
            CallRequestScreen fragment = new CallRequestScreen();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
