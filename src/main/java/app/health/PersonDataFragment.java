/*
 * Personal-data screen of the session's person. onStart starts the spice manager and loads the
 * user, caching the result under "user"; PersonLoadListener picks the person whose id equals the
 * session token and fills the three text views. The static person is shared with the edit screen:
 * a RESULT_OK from it only redraws, and UnassignCallback clears it. onStop stops the manager, so
 * requests run only between onStart and onStop.
 */
package app.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.adaptaciones.llarisalut.activities.EditarPersonaActivity_;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.api.response.ApiResult;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;
import com.octo.android.robospice.request.CachedSpiceRequest;

import app.listener.BaseRequestListener;
import app.request.UserRequest;
import session.SessionManager;

/**
 * Llarisalut "datos personales" (menu 9): the session's person, with editing (EditarPersonaActivity_),
 * the informed consent and unassigning the person from the carer.
 */
public class PersonDataFragment extends Fragment {

    /**
     * Matched in onActivityResult, so only the edit screen's own result refreshes the fields.
     */
    private static final int EDIT_PERSON_REQUEST_CODE = 200;

    /** The person shown; EditarPersonaActivity edits it and puts the server's copy back. */
    public static ApiPerson person;

    /**
     * Started in onStart and stopped in onStop; executing a request outside that window is not
     * expected.
     */
    final ElderSpiceManager spiceManager = new ElderSpiceManager();

    private TextView name;
    private TextView telephone;
    private TextView address;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.llar_datos_persona_fragment, container, false);
        name = view.findViewById(R.id.llarPersonName);
        telephone = view.findViewById(R.id.llarPersonTelephone);
        address = view.findViewById(R.id.llarPersonAddress);
        view.findViewById(R.id.llarEditarPersona).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched for a result so that returning with RESULT_OK redraws from the static
                // person the edit screen updated.
                startActivityForResult(new EditarPersonaActivity_.IntentBuilder(getActivity()).get(), EDIT_PERSON_REQUEST_CODE);
            }
        });
        view.findViewById(R.id.llarConsentimiento).setOnClickListener(new ConsentInfoListener(this));
        view.findViewById(R.id.llarDesasignar).setOnClickListener(new UnassignPersonListener(this));
        return view;
    }

    @Override
    public void onStart() {
        // The manager is started before the request is executed further down in this method.
        spiceManager.start(getActivity());
        super.onStart();
        // A user cached under "user" less than 60 * 1000 = 60 000 ms ago can be served instead of
        // a new download.
        spiceManager.execute(new CachedSpiceRequest<>(new UserRequest(), "user", 60 * 1000L), new PersonLoadListener((ActivityHost) getActivity()));
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled edit or any other request code leaves the shown fields as they were.
        if (requestCode == EDIT_PERSON_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            updateUI();
        }
    }

    void updateUI() {
        // A null person shows empty text in all three fields, which is what the screen shows after
        // unassigning.
        name.setText(person == null ? "" : person.getName());
        telephone.setText(person == null ? "" : person.getTelephone());
        address.setText(person == null ? "" : person.getAddress());
    }

    /** Picks the session's person out of the user's persons. */
    private final class PersonLoadListener extends BaseRequestListener<ApiUser> {

        PersonLoadListener(ActivityHost host) {
            super(host);
        }

        @Override
        public void onResult(ApiUser user) {
            // The session token is compared as text with each person's id: an id of 42 matches the
            // token "42"; a null token never matches because String.valueOf never returns null.
            String personId = SessionManager.getInstance(getActivity()).getToken();
            // The loop does not stop at a match, so with several matches the last one is kept;
            // with none, person and the fields keep their previous values.
            for (ApiPerson p : user.getPersons()) {
                if (TextUtils.equals(String.valueOf(p.getId()), personId)) {
                    person = p;
                    updateUI();
                }
            }
        }
    }

    /** The person is no longer the carer's: nothing is left to show. */
    final class UnassignCallback extends BaseRequestListener<ApiResult> {

        UnassignCallback(ActivityHost host) {
            super(host);
        }

        @Override
        public void onResult(ApiResult result) {
            // Clearing the static field empties the fields here and also removes the person that
            // the edit screen would read.
            person = null;
            updateUI();
        }
    }
}
