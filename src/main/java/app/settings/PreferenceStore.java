package app.settings;

import android.content.Context;

import prefs.BleDescriptor;
import prefs.BleService;
import prefs.StringPreference;

/**
 * Almacén de preferencias/ajustes
 */
public final class PreferenceStore extends BleService {

	/**
	 * All values live in one private shared preferences file; renaming the file or any key below
	 * loses the stored values.
	 */
	public PreferenceStore(Context context) {
		super(context.getSharedPreferences("LlarisalutPrefs", Context.MODE_PRIVATE));
	}
	
	/**
	 * Every boolean preference defaults to false until it is set, and after a clear.
	 */
	public BleDescriptor getSelfCareMode() {
		return booleanPref("modoAutocuidado", false);
	}
	
	public BleDescriptor getPharmacyClientRole() {
		return booleanPref("rolClienteFarmacia", false);
	}
	
	public BleDescriptor getCaregiverRole() {
		return booleanPref("rolCuidador", false);
	}
	
	public BleDescriptor getPharmaceuticalService() {
		return booleanPref("servicioAtencionFarmaceutica", false);
	}
	
	public BleDescriptor getPharmaceuticalServiceRequested() {
		return booleanPref("servicioAtencionFarmaceuticaSolicitado", false);
	}
	
	public BleDescriptor getOnSiteHelp() {
		return booleanPref("servicioAyudaPresencial", false);
	}
	
	public BleDescriptor getOnSiteHelpRequested() {
		return booleanPref("servicioAyudaPresencialSolicitado", false);
	}
	
	public BleDescriptor getMonitoring() {
		return booleanPref("servicioMonitorizacion", false);
	}
	
	public BleDescriptor getMonitoringRequested() {
		return booleanPref("servicioMonitorizacionSolicitado", false);
	}
	
	/**
	 * Defaults to an empty string rather than null.
	 */
	public StringPreference getOrganizationPhone() {
		return stringPref("telefonoOrganizacion", "");
	}
	
}
