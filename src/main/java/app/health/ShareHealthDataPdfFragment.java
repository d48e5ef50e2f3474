/*
 * Concrete health-data sharing screen that sets up the session and request manager, inflates the
 * form, and on click sends a SharePdfRequest for the current person. The click handler checks only
 * that the email is non-empty. The button is disabled as soon as it is clicked, then re-enabled
 * here when the email is empty or by ShareHealthDataCallback when the request ends. View
 * references are dropped in onDestroyView and bound again in onViewChanged.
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
import com.fennerio.api.entities.ApiShareHealthDataPdf;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import org.androidannotations.api.builder.FragmentBuilder;
import app.request.SharePdfRequest;
import app.sync.SyncAccountManagerImpl;
import validation.InputValidator;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class ShareHealthDataPdfFragment extends ShareHealthDataFragment implements HasViews, OnViewChangedListener {
    public static final int DEFAULT_VALUE;
    private View contentView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    static {
        DEFAULT_VALUE = 0;
    }

    public ShareHealthDataPdfFragment() {
        new HashMap<>();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = this.contentView;
        // Null before onCreateView and after onDestroyView, so lookups then return null.
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The previous notifier is restored after super.onCreate, limiting the swap to this
        // fragment's creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userSession = SyncAccountManagerImpl.getInstance(getActivity(), this);
        spiceManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
        // Session and manager are assigned before super.onCreate, so they exist before the base
        // lifecycle runs.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        if ((contentView = super.onCreateView(inflater, group, bundle)) == null) {
            // Inflated only when the superclass returned no view.
            contentView = inflater.inflate(R.layout.llar_compartir_datos_salud_pdf, group, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // Drops the references of the destroyed view; onViewChanged binds new ones.
        shareButton = null;
        emailInput = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Triggers onViewChanged now that the root view exists.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews container) {
        // Either lookup returns null if the layout lacks the id; the handler is attached only when
        // the button exists.
        shareButton = (Button) container.internalFindViewById(R.id.enviarSolicitudButton);
        emailInput = (EditText) container.internalFindViewById(R.id.email1);

        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled first, so a second tap cannot start a duplicate send while this one
                    // is checked or in flight.
                    shareButton.setEnabled(false);
                    // Check if the text inputs are filled
                    boolean email1Empty = InputValidator.isEmpty(emailInput.getText().toString());

                    // When InputValidator reports the email as empty, a toast explains the form
                    // error and the button is re-enabled, since no request will do it.
                    if (email1Empty) {

                        Toast.makeText(getActivity(), getString(R.string.compartir_datos_salud_error_formulario), Toast.LENGTH_SHORT).show();

                        shareButton.setEnabled(true);

                    } else {
                        // Send data to the backend
                        ApiShareHealthDataPdf data = new ApiShareHealthDataPdf();
                        data.setEmail(emailInput.getText().toString());
                        // Long.valueOf parses the session id; for example, "42" becomes 42L. A
                        // null or non-numeric id throws NumberFormatException before any request
                        // is built.
                        data.setPersonId(Long.valueOf(userSession.getPersonId()));

                        // The person id is passed to the request as text and also sits inside the
                        // body.
                        SharePdfRequest shareRequest = new SharePdfRequest(String.valueOf(userSession.getPersonId()), data);

                        // Shows the action-bar spinner while the request runs; the callback's
                        // error paths hide it.
                        getActivity().setProgressBarIndeterminateVisibility(true);
                        // null and 0L are passed here, as for the other one-off send requests in
                        // these screens; the reply goes to ShareHealthDataCallback.
                        spiceManager.execute(
                                shareRequest,
                                null,
                                0L,
                                new ShareHealthDataCallback((ActivityHost) getActivity()));
                    }
                }
            });

        }
    }

    /**
     * Both methods create a ShareHealthDataPdfFragment with the builder's arguments, returned as
     * the base fragment type.
     */
    public static class ScreenBuilder extends FragmentBuilder<ScreenBuilder, ShareHealthDataFragment> {
        public ShareHealthDataFragment buildFragment() {
            ShareHealthDataPdfFragment fragment = new ShareHealthDataPdfFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public ShareHealthDataFragment build() {
            ShareHealthDataPdfFragment fragment = new ShareHealthDataPdfFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
