/*
 * Shows the user's health variables and offers a monitoring-service contract. onStart starts the
 * spice manager and requests the record types. When that succeeds, it builds the built-in entries,
 * then requests the custom entries, appends them to the same list and sets the list adapter.
 * loadServices uses the flags in serviceStatus to choose between loading services and the
 * contract, or disabling the contract button. A purchase of one specific product sends a service
 * request. On its result, the button is disabled, the requested flag is stored, a menu reload is
 * broadcast and the purchase is consumed.
 */
package app.health;

import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import app.errors2.ServiceEvent;
import app.listener.BaseRequestListener;
import app.settings.SettingsManager;
import app.sync.HealthEntry;
import app.sync.SyncAccountManager;
import normebex.CustomHealthList;
import normebex.HealthRecordTypeList;
import app.request.CreateServiceRequest;
import app.request.CustomHealthRequest;
import app.request.HealthRecordTypesRequest;
import broadcast.LocalBroadcast;
import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.adaptaciones.llarisalut.activities.ConfiguracionAlertasSalud_;
import com.fennerio.admin.apps.health.HealthListAdapter;
import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiCustomHealth;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.api.entities.ApiMedicalService;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class HealthBaseFragment extends ServiceBaseFragment implements ServiceBaseFragment.ServiceEventListener {

    /**
     * Holds the session token copied by loadPatientId; it is the argument of both list requests,
     * so loadPatientId must run before onStart.
     */
    private String patientId;
	/**
	 * session, spiceManager and serviceStatus are not set here; HealthMonitoringFragment assigns
	 * them in onCreate, and listView and contractButton in onViewChanged.
	 */
	SyncAccountManager session;
	ElderSpiceManager spiceManager;
	SettingsManager serviceStatus;
	ListView listView;
	Button contractButton;
	/**
	 * Shared by both request listeners: HealthVariablesListener builds it and CustomHealthListener
	 * appends to it, so the first request must finish before the second starts.
	 */
	private List<HealthEntry> healthItems;

	@Override
	void loadServices(){
		setHasOptionsMenu(true);
		
		// The contract stays open only when all three flags are false; any one of monitoring,
		// caregiver or an earlier request sends control to the else branch.
		if(!serviceStatus.hasMonitoring() && !serviceStatus.isCaregiver() && !serviceStatus.isMonitoringRequested()){
			super.loadServices();
			loadContract(this);
		}else{
			disableContractButton();
		}
	}
	
	/**
	 * Disable the service buy button
	 */
	private void disableContractButton() {
		contractButton.setEnabled(false);
		// The "requested" text is the default; with active monitoring it is replaced below and the
		// button is hidden, so a plain earlier request leaves it visible but disabled.
		contractButton.setText(getString(R.string.servicio_solicitado));

		int textColor = getResources().getColor(R.color.llarisaluttheme_color);
		contractButton.setTextColor(textColor);
		
		if(serviceStatus.hasMonitoring()){
			contractButton.setText(getString(R.string.contratado));
			contractButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
		inflater.inflate(R.menu.llar_health_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the alerts-configuration item is handled here and returns true; every other item
		// goes to the superclass.
		if (item.getItemId() == R.id.llar_menu_configurar_alertas_salud) {
			ConfiguracionAlertasSalud_.IntentBuilder configIntent = new ConfiguracionAlertasSalud_.IntentBuilder(getActivity());
			configIntent.start();
			//this indicates that the menu item was handled
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStart() {      
		// The manager must be started before execute is called, and onStop pairs this with
		// shouldStop.
		spiceManager.start(getActivity());
		super.onStart();
		getActivity().setProgressBarIndeterminateVisibility(true);
		HealthRecordTypesRequest healthRecordRequest = new HealthRecordTypesRequest(patientId);
		// The 60000L is the RoboSpice cache expiry in milliseconds, so a result cached within the
		// last minute under the same key can be served again.
		spiceManager.execute(healthRecordRequest, healthRecordRequest.getCacheKey(), 60000L, new HealthVariablesListener());
	}

	@Override
	public void onStop() {
		spiceManager.shouldStop();
		super.onStop();
	}

	void loadPatientId() {
		patientId = session.getToken();
	}	
	
	private final class HealthVariablesListener implements RequestListener {

		@Override
		public void onRequestFailure(SpiceException exception) {  
			// On failure no custom request is made and no adapter is set, so the list stays as it
			// was.
			Log.e("SaludFragment", "Error al cargar la lista de variables de salud. Error:", exception);
	    	getActivity().setProgressBarIndeterminateVisibility(false);
	    	Toast.makeText(getActivity(), getString(R.string.error_cargar_variables_salud), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onRequestSuccess(Object result) {
			HealthRecordTypeList list = (HealthRecordTypeList) result;
			getActivity().setProgressBarIndeterminateVisibility(false);
			// The built-in entries are built first, so the custom listener can add to a list that
			// is already filled.
			buildHealthItems(HealthBaseFragment.this, list);
			
			//Request the custom healths 
			getActivity().setProgressBarIndeterminateVisibility(true);
			CustomHealthRequest customHealthRequest = new CustomHealthRequest(patientId);
			// This chained request starts only after the types have arrived; its listener fills
			// the list view in both outcomes.
			spiceManager.execute(customHealthRequest, customHealthRequest.getCacheKey(), 60000L, new CustomHealthListener());
		}
	}
	
	static void buildHealthItems(HealthBaseFragment fragment, HealthRecordTypeList list) {		
		Resources resources = fragment.getActivity().getResources();
		// A new list replaces the old one each time, so running onStart again does not duplicate
		// entries.
		fragment.healthItems = new ArrayList<HealthEntry>();
		// Entries follow the order of the returned types, and a repeated type adds a second entry.
		// For example, [WEIGHT, GLUCOSE] gives a weight row and then a glucose row.
		for (ApiHealthRecord.Type type : list) {
			switch(type) {
				case BLOOD_PRESSURE: {
					fragment.healthItems.add(new HealthEntry(resources.getString(R.string.tension), R.drawable.tension_normal, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.BLOOD_PRESSURE));
					break;
				} case BLOOD_OXYGEN: {
					fragment.healthItems.add(new HealthEntry(resources.getString(R.string.oxigeno_sangre), R.drawable.oxigeno_normal, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.BLOOD_OXYGEN));
					break;
				} case HEART_RATE: {
					fragment.healthItems.add(new HealthEntry(resources.getString(R.string.frecuencia_cardiaca), R.drawable.frecuencia_normal, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.HEART_RATE));
					break;
				} case WEIGHT: {
					fragment.healthItems.add(new HealthEntry(resources.getString(R.string.peso), R.drawable.peso_normal, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.WEIGHT));
					break;
				} case GLUCOSE: {
					fragment.healthItems.add(new HealthEntry(resources.getString(R.string.glucosa), R.drawable.glucosa_normal, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.GLUCOSE));
					break;
				} case CHOLESTEROL: {
					fragment.healthItems.add(new HealthEntry(resources.getString(R.string.colesterol), R.drawable.colesterol_normal, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.CHOLESTEROL));
					break;
				} case INR: {
					fragment.healthItems.add(new HealthEntry(resources.getString(R.string.inr), R.drawable.inr_normal, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.INR));
					break;
				} case TEMPERATURE: {
					fragment.healthItems.add(new HealthEntry(resources.getString(R.string.temperatura), R.drawable.temperatura_normal, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.TEMPERATURE));									
					break;
				} default: {
					// Types with no case here are skipped and add no row.
					break;
				}
			}			
		}
	}
	
	private final class CustomHealthListener implements RequestListener {

		@Override
		public void onRequestFailure(SpiceException exception) {            
	    	getActivity().setProgressBarIndeterminateVisibility(false);
			Log.e("SaludFragment", "Error al cargar la lista de salud personalizada. Error:", exception);
			// Even when the custom request fails, the built-in entries are still shown.
			listView.setAdapter(new HealthListAdapter(getActivity(), healthItems));
		}

		@Override
		public void onRequestSuccess(Object result) {
			CustomHealthList list = (CustomHealthList) result;
			getActivity().setProgressBarIndeterminateVisibility(false);
			
			//Add the custom healths to the list
			for (ApiCustomHealth healthItem : list) {
				// Custom items carry their question and its own numeric id in place of a record type.
				healthItems.add(new HealthEntry(healthItem));
			}

			//Show the health items & instantiate the list adapter
			HealthListAdapter healthListAdapter = new HealthListAdapter(getActivity(), healthItems);
			// The adapter is set only once both requests have finished, so built-in and custom
			// rows appear together.
			listView.setAdapter(healthListAdapter);			
		}
	}
	
	@Override
	public void onServicePurchased(ServiceEvent event) {
		// Only this product id starts a monitoring request; any other purchase event is ignored.
		if(event.getProductId().equals("test_monitorizacion")){
	    	Toast.makeText(getActivity(), getString(R.string.solicitando_servicio_monitorizacion), Toast.LENGTH_SHORT).show();
	    	getActivity().setProgressBarIndeterminateVisibility(true);
	    	ApiMedicalService service = new ApiMedicalService();
	    	service.setMedicalServiceType(ApiMedicalService.MedicalServiceType.MONITORIZATION);
	    	service.setPurchaseInfo(event.getPurchaseInfo());
			CreateServiceRequest request = new CreateServiceRequest(session.getToken(), service);
			// A null cache key and zero duration wrap the request so its result is not stored or
			// served from the cache.
			this.spiceManager.execute(new CachedSpiceRequest<>(request, null, 0L), new ServiceRequestListener((ActivityHost) getActivity()));
		}					
	}
	
	private final class ServiceRequestListener extends BaseRequestListener {

		public ServiceRequestListener(ActivityHost activityHost) {
			super(activityHost);
		}
		
		@Override
    	protected void onNoNetworkError() {
    		// The base handling runs first; this step then stops the progress spinner, which the
    		// base handler does not reach.
    		super.onNoNetworkError();
    		HealthBaseFragment.this.getActivity().setProgressBarIndeterminateVisibility(false);
    	}		
    	
		@Override
		public void onResult(Object result) {
			ApiMedicalService service = (ApiMedicalService) result;
			// The order matters: disabling the button, then storing the flag, means the next
			// loadServices also takes the disabled branch.
			disableContractButton();
			serviceStatus.setMonitoringRequested(true);
			LocalBroadcast.getInstance(HealthBaseFragment.this.getActivity()).sendBroadcast(new Intent("ACTION_MENU_RELOAD"));	
	        // purchaseHelper, currentPurchase and consumeListener are inherited from
	        // ServiceBaseFragment; the purchase is consumed only after the server has accepted the
	        // service.
	        purchaseHelper.consume(currentPurchase, consumeListener);	
		}
    }
}
