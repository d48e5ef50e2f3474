/*
 * Base for a screen that sends health data to an email address. A subclass supplies the session,
 * the request manager and the views, and ShareHealthDataCallback handles the reply. Each outcome
 * re-enables the share button, which the subclass disables while a request is pending. Success
 * also clears the email field and shows a confirmation toast.
 */
package app.health;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.ActivityHost;
import com.fennerio.api.response.ApiResult;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;

import app.listener.BaseRequestListener;
import app.sync.SyncAccountManager;

public class ShareHealthDataFragment extends Fragment {

    SyncAccountManager userSession;
	ElderSpiceManager spiceManager;
    EditText emailInput;
    Button shareButton;

    @Override
    public void onStart() {
        // Started with the activity here and told to stop in onStop.
        spiceManager.start(getActivity());
        super.onStart();
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    final class ShareHealthDataCallback extends BaseRequestListener<ApiResult> {

        public ShareHealthDataCallback(ActivityHost activityHost) {
            super(activityHost);
        }

        @Override
        protected void onError() {
            super.onError();
            // Re-enabling the button after a failed send lets the user retry; the action-bar
            // spinner is also hidden.
            shareButton.setEnabled(true);
            getActivity().setProgressBarIndeterminateVisibility(false);
        }

        @Override
        protected void onNoNetworkError() {
            super.onNoNetworkError();
            // Same recovery as onError, but for the case of no network.
            shareButton.setEnabled(true);
            getActivity().setProgressBarIndeterminateVisibility(false);
        }

        @Override
        public void onResult(ApiResult data) {
            // Clearing the field after success means a second tap needs a new address rather than
            // resending to the same one.
            emailInput.setText("");
            shareButton.setEnabled(true);

            Toast.makeText(getActivity(), getString(R.string.compartir_datos_salud_ok), Toast.LENGTH_SHORT).show();
        }
    }
}
