/*
 * Holds the state and network callbacks for a screen where the user asks to be called back. A
 * subclass supplies the session, the request manager and the views, then sends requests whose
 * results arrive in the two inner listeners. The request manager is started in onStart and told to
 * stop in onStop. UserPersonsCallback fills the name and phone inputs from the person matching the
 * session and keeps that person in the static selectedPerson. CallRequestCallback disables the
 * call button once the backend accepts the call request.
 */
package app.health;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.ActivityHost;
import com.fennerio.api.entities.ApiMedicalService;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;

import app.listener.BaseRequestListener;
import app.sync.SyncAccountManager;

public class CallRequestFragment extends Fragment {

    SyncAccountManager userSession;
	ElderSpiceManager spiceManager;
    Button callButton;
    EditText nameInput;
    EditText phoneInput;
    /**
     * Static, so it is shared by every instance and outlives any one fragment; it is set only when
     * a person matching the session id is found.
     */
    public static ApiPerson selectedPerson;
    SyncAccountManager currentUserSession;

    @Override
    public void onStart() {
        // Pairs with shouldStop in onStop; the manager is bound to the hosting activity while the
        // fragment is started.
        spiceManager.start(getActivity());
        super.onStart();
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    final class CallRequestCallback extends BaseRequestListener<ApiMedicalService> {

        public CallRequestCallback(ActivityHost activityHost) {
            super(activityHost);
        }

        @Override
        protected void onNoNetworkError() {
            super.onNoNetworkError();
            getActivity().setProgressBarIndeterminateVisibility(false);
        }

        @Override
        public void onResult(ApiMedicalService data) {
            // Disabling the button after a successful request keeps the same call from being
            // requested again from this view.
            callButton.setEnabled(false);
            callButton.setText(getString(R.string.llamada_solicitada));
            callButton.setTextColor(getResources().getColor(R.color.llarisaluttheme_color));
        }
    }

    final class UserPersonsCallback extends BaseRequestListener<ApiUser> {

        public UserPersonsCallback(ActivityHost activityHost) {
            super(activityHost);
        }

        @Override
        protected void onNoNetworkError() {
            super.onNoNetworkError();
            getActivity().setProgressBarIndeterminateVisibility(false);
            Log.e("ServicioMonitorizacionFragment", "onNoNetworkError");
        }

        @Override
        public void onResult(ApiUser data) {

            // Fill the inputs with the name and phone of the current person
            for( ApiPerson p : data.getPersons()) {
                // The id is compared as text because the session id is a CharSequence.
                // TextUtils.equals returns false rather than throwing when only one side is null.
                if(TextUtils.equals(String.valueOf(p.getId()), userSession.getPersonId())) {
                    selectedPerson = p;

                    nameInput.setText(selectedPerson.getName());
                    phoneInput.setText(selectedPerson.getTelephone());
                    // Stops at the first match, so only the first person with that id is used.
                    // With no match, the inputs keep their current text and selectedPerson is left
                    // as it was.
                    break;
                }
            }

        }
    }


}
