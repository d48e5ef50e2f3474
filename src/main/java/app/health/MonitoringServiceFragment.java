package app.health;

import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.fennerio.admin.ActivityHost;
import com.fennerio.api.entities.ApiMedicalService;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;

import broadcast.LocalBroadcast;
import app.errors2.ServiceEvent;
import app.listener.BaseRequestListener;
import app.request.CreateServiceRequest;
import app.settings.SettingsManager;
import app.sync.SyncAccountManager;

/**
 * Shows the monitoring-service offer and starts the purchase; userSession, spiceManager and
 * contractStatus must be set by a subclass in onCreate before any lifecycle call below runs.
 */
public class MonitoringServiceFragment extends ServiceBaseFragment implements ServiceBaseFragment.ServiceEventListener{

    SyncAccountManager userSession;
    ElderSpiceManager spiceManager;
    SettingsManager contractStatus;
    Button contractButton;

    @Override
    void loadServices() {
        // Only a user with no monitoring, who is not a caregiver and has no pending request gets
        // the purchase flow; anyone else sees the button locked.
        if(!contractStatus.hasMonitoring() && !contractStatus.isCaregiver() && !contractStatus.isMonitoringRequested()) {
            super.loadServices();
            // Registers this fragment so the purchase result arrives in onServicePurchased.
            loadContract(this);
        } else {
            updateContractButton();
        }
    }

    void handleContractClick() {
        Log.d("ServicioMonitorizacionFragment", "Contratar servicio de monitorizaci\u00f3n clicked");

        // Same three-way check as loadServices, repeated on click because the stored state can
        // change while the screen is open.
        if(!contractStatus.hasMonitoring() && !contractStatus.isCaregiver() && !contractStatus.isMonitoringRequested()) {
            // This product id must match the one tested in onServicePurchased, or the completed
            // purchase is never sent to the backend.
            requestPurchase("test_monitorizacion");
        } else {
            updateContractButton();
            Toast.makeText(getActivity(), getString(R.string.ya_contratado), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Locks the button for both a pending request and an active contract; only an active contract
     * changes the label to the contracted text.
     */
    private void updateContractButton() {
        contractButton.setEnabled(false);
        contractButton.setText(getString(R.string.servicio_solicitado));
        contractButton.setTextColor(getResources().getColor(R.color.llarisaluttheme_color));

        if(contractStatus.hasMonitoring()) {
            contractButton.setText(getString(R.string.contratado));

        }
    }

    /**
     * Handles the backend reply to the monitoring-service creation request.
     */
    private final class MonitoringCallback extends BaseRequestListener<ApiMedicalService> {

        public MonitoringCallback(ActivityHost activityHost) {
            super(activityHost);
        }

        @Override
        protected void onNoNetworkError() {
            super.onNoNetworkError();
            // Clears the action-bar spinner turned on in onServicePurchased.
            getActivity().setProgressBarIndeterminateVisibility(false);
        }

        @Override
        public void onResult(ApiMedicalService data) {
            // Both flags are set, so the three-way check in loadServices and handleContractClick
            // stops offering the purchase.
            contractStatus.setMonitoringRequested(true);
            contractStatus.setMonitoring(true);

            updateContractButton();

            // Tells other screens to rebuild their menus now that the contract state has changed.
            LocalBroadcast.getInstance(getActivity()).sendBroadcast(new Intent("ACTION_MENU_RELOAD"));

            // The purchase is consumed only after the backend has recorded the service, so a
            // failed request leaves it unconsumed.
            purchaseHelper.consume(currentPurchase, consumeListener);
        }
    }

	@Override
	public void onServicePurchased(ServiceEvent event) {
		// If it is a monitoring service event
		if(event.getProductId().equals("test_monitorizacion")) {
			String message = getString(R.string.solicitando_servicio_monitorizacion);
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

			// Show Loading in the action bar
			getActivity().setProgressBarIndeterminateVisibility(true);

			// Create an ApiMedicalService with the information received by the event in order to register the purchase
			ApiMedicalService monitoringService = new ApiMedicalService();
			// The purchase info from the event travels with the service so the backend can
			// register the purchase.
			monitoringService.setMedicalServiceType(ApiMedicalService.MedicalServiceType.MONITORIZATION);
			monitoringService.setPurchaseInfo(event.getPurchaseInfo());

			// Send the new service to the backend
			CreateServiceRequest createServiceRequest = new CreateServiceRequest(
					userSession.getPersonId(), monitoringService);

			// Passing a null cache key and 0 expiry means this request is not cached.
			spiceManager.execute(
					createServiceRequest,
					null,
					0L,
					new MonitoringCallback((ActivityHost) getActivity()));
		}
	}

    @Override
    public void onStart() {
        // The request manager starts before the fragment does and stops in onStop, so requests run
        // only while the fragment is started.
        spiceManager.start(getActivity());
        super.onStart();
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }
}
