/*
 * Fragment for asking for more information about on-site help, whose package-private fields are
 * read directly by MoreInfoClickListener (checkboxes, session, spiceManager). The spice manager is
 * started in onStart and asked to stop in onStop, so requests are sent while the fragment is
 * visible. When the server answers, HelpRequestCallback locks the submit button, saves the
 * requested flag in settings and broadcasts a menu reload.
 */
package app.health;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.fennerio.api.entities.ApiMedicalService;
import com.fennerio.manager.R;
import com.fennerio.admin.ActivityHost;
import com.fennerio.sdk.android.spice.ElderSpiceManager;

import app.listener.BaseRequestListener;
import app.settings.SettingsManager;
import app.sync.SyncAccountManager;
import broadcast.LocalBroadcast;

public class HelpRequestFragment extends Fragment {

    Button submitButton;
    CheckBox caregiverCheckBox;
    CheckBox nurseCheckBox;
    CheckBox podiatristCheckBox;
    CheckBox physioCheckBox;
    SyncAccountManager session;
    ElderSpiceManager spiceManager;
    SettingsManager contractState;
    /**
     * Disabling the button stops a second request from being sent, and the new text and theme
     * color show that the request is already on record.
     */
    private void showMoreInfoRequested() {
        submitButton.setEnabled(false);
        submitButton.setText(getString(R.string.mas_informacion_solicitada));
        submitButton.setTextColor(getResources().getColor(R.color.llarisaluttheme_color));
    }

    void updateButtonState() {
        // Any one of the three settings flags is enough to show the button as already requested.
        if (contractState.hasOnSiteHelp() || contractState.isCaregiver() || contractState.isOnSiteHelpRequested()) {
            showMoreInfoRequested();
        }
    }
    
    @Override
    public void onStart() {
        spiceManager.start(getActivity());
        super.onStart();
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    // Inner classes
    final class HelpRequestCallback extends BaseRequestListener {

        public HelpRequestCallback(ActivityHost activityHost) {
            super(activityHost);
        }

        @Override
        protected void onNoNetworkError() {
            super.onNoNetworkError();
            // The progress indicator is turned on by MoreInfoClickListener before the request, so
            // it is turned off here when there is no network.
            HelpRequestFragment.this.getActivity().setProgressBarIndeterminateVisibility(false);
        }

        @Override
        public void onResult(Object result) {
            ApiMedicalService service = (ApiMedicalService) result;
            // Update menu entries and book in our settings
            HelpRequestFragment.this.showMoreInfoRequested();
            // Storing the flag makes updateButtonState show the requested state on later visits.
            HelpRequestFragment.this.contractState.setOnSiteHelpRequested(true);

            // Other screens listening on the local broadcast rebuild their menus from the updated
            // settings.
            Intent intent = new Intent("ACTION_MENU_RELOAD");
            LocalBroadcast.getInstance(HelpRequestFragment.this.getActivity()).sendBroadcast(intent);
        }
    }

}
