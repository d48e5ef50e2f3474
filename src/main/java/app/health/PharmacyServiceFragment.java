/*
 * Fragment for contracting the pharmaceutical-attention service through an in-app purchase handled
 * by ServiceBaseFragment. A contract click either shows the already-requested state or starts a
 * purchase for a fixed SKU. When the base class reports a purchase with that SKU,
 * onServicePurchased sends a medication service request carrying the purchase info.
 * ContractCallback then saves both contract flags, updates the button, broadcasts a menu reload
 * and consumes the purchase. The spice manager runs between onStart and onStop, and the three
 * settings-backed fields are assigned by the concrete subclass.
 */
package app.health;

import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.fennerio.api.entities.ApiMedicalService;
import com.fennerio.manager.R;
import com.fennerio.admin.ActivityHost;
import com.fennerio.sdk.android.spice.ElderSpiceManager;

import app.errors2.ServiceEvent;
import app.listener.BaseRequestListener;
import app.settings.SettingsManager;
import app.sync.SyncAccountManager;
import app.request.CreateServiceRequest;
import com.octo.android.robospice.request.CachedSpiceRequest;
import broadcast.LocalBroadcast;

public class PharmacyServiceFragment extends ServiceBaseFragment
        implements ServiceBaseFragment.ServiceEventListener {

    Button contractButton;
     SyncAccountManager session;
     ElderSpiceManager spiceManager;
     SettingsManager contractState;

    /**
     * The method is static and takes the fragment explicitly, so dialog listeners outside this
     * class can call it.
     */
    static void handleContractClick(PharmacyServiceFragment fragment) {
        Log.d("ServicioAtencionFarmaceuticaFragment", "Contratar servicio de atención farmaceutica clicked");
        // This is the same three-flag test as loadServices, so a caregiver or an existing request
        // never reaches the purchase flow.
        if (fragment.contractState.hasPharmaceuticalService() || fragment.contractState.isCaregiver() || fragment.contractState.isPharmaceuticalServiceRequested()){
            fragment.showRequestedState();                                //solicitado=si
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.ya_contratado), Toast.LENGTH_SHORT).show();
        }else {
            // This SKU string must match the one checked in onServicePurchased, or the purchase
            // event is ignored.
            fragment.requestPurchase("test_atencion_farmaceutica");
        }
    }

    /**
     * The button is disabled first and labelled as requested. The label is then replaced by the
     * contracted text only when the service itself is held, so a request without the service keeps
     * the requested label.
     */
    private void showRequestedState() {
        contractButton.setEnabled(false);                                        //Si está contratado
        contractButton.setText(getString(R.string.servicio_solicitado));
        contractButton.setTextColor(getResources().getColor(R.color.llarisaluttheme_color));

        if (contractState.hasPharmaceuticalService()) {
            contractButton.setText(getString(R.string.contratado));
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

    @Override
    public void onServicePurchased(ServiceEvent event) {
        // Make sure it's our service id...
        if (event.getProductId().equals("test_atencion_farmaceutica")) {

            Toast.makeText(getActivity(), getString(R.string.solicitando_servicio_atencion_farmaceutica), Toast.LENGTH_SHORT).show();
            // The progress indicator is hidden again in ContractCallback when there is no network.
            getActivity().setProgressBarIndeterminateVisibility(true);

            // Create and execute the request and wait for the api server's response
            ApiMedicalService medicalService = new ApiMedicalService();
            medicalService.setMedicalServiceType(ApiMedicalService.MedicalServiceType.MEDICATION);
            // The purchase details travel with the service request to the server.
            medicalService.setPurchaseInfo(event.getPurchaseInfo());

            CreateServiceRequest request = new CreateServiceRequest(session.getToken(), medicalService);
            spiceManager.execute(new CachedSpiceRequest<>(request, null, 0L), new ContractCallback((ActivityHost) getActivity()));
        }
    }

    // Shows the requested state when the service is already contracted or requested
    @Override
    void loadServices() {
        // The base services and the contract are loaded only when nothing is already contracted or
        // requested; otherwise the button is just locked.
        if (contractState.hasPharmaceuticalService() || contractState.isCaregiver() || contractState.isPharmaceuticalServiceRequested()) {
            showRequestedState();
        } else {
            super.loadServices();
            loadContract(this);
        }
    }

       private final class ContractCallback extends BaseRequestListener {

        public ContractCallback(ActivityHost activityHost) {
            super(activityHost);
        }

        @Override
        protected void onNoNetworkError() {
            super.onNoNetworkError();
            // This turns off the progress indicator that onServicePurchased turned on.
            PharmacyServiceFragment.this.getActivity().setProgressBarIndeterminateVisibility(false);
        }

        @Override
        public void onResult(Object result) {
            ApiMedicalService service = (ApiMedicalService) result;
            // Update menu entries and book in our settings
            contractState.setPharmaceuticalServiceRequested(true);
            // Setting both flags makes hasPharmaceuticalService true, so showRequestedState,
            // called next, shows the contracted label.
            contractState.setPharmaceuticalService(true);
            showRequestedState();//llamada al método

            Intent intent = new Intent("ACTION_MENU_RELOAD");
            LocalBroadcast.getInstance(PharmacyServiceFragment.this.getActivity()).sendBroadcast(intent);

            ServiceBaseFragment base = PharmacyServiceFragment.this;
            // The purchase is consumed only after the server has recorded the service, using the
            // purchase and listener held by the base class.
            base.purchaseHelper.consume(base.currentPurchase, base.consumeListener);
        }
      

    }
    
}
