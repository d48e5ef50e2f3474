/*
 * Wraps the app's private shared preferences file, where each getter returns a typed field for one
 * key that callers read with get and write with put.
 */
package app.settings;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Almacén de preferencias/ajustes
 */
public final class PreferenceStore extends SharedPreferencesHelper {

	public PreferenceStore(Context context) {
		// All fields share this one preferences file, so clear on this store removes every key
		// below.
		super(context.getSharedPreferences("LlarisalutPrefs", Context.MODE_PRIVATE));
	}
	
	/**
	 * The boolean keys default to false until they are written.
	 */
	public BooleanPrefField getSelfCareMode() {
		return booleanField("modoAutocuidado", false);
	}
	
	public BooleanPrefField getPharmacyClientRole() {
		return booleanField("rolClienteFarmacia", false);
	}
	
	public BooleanPrefField getCaregiverRole() {
		return booleanField("rolCuidador", false);
	}
	
	public BooleanPrefField getPharmaceuticalService() {
		return booleanField("servicioAtencionFarmaceutica", false);
	}
	
	public BooleanPrefField getPharmaceuticalServiceRequested() {
		return booleanField("servicioAtencionFarmaceuticaSolicitado", false);
	}
	
	public BooleanPrefField getOnSiteHelp() {
		return booleanField("servicioAyudaPresencial", false);
	}
	
	public BooleanPrefField getOnSiteHelpRequested() {
		return booleanField("servicioAyudaPresencialSolicitado", false);
	}
	
	public BooleanPrefField getMonitoring() {
		return booleanField("servicioMonitorizacion", false);
	}
	
	public BooleanPrefField getMonitoringRequested() {
		return booleanField("servicioMonitorizacionSolicitado", false);
	}
	
	/**
	 * An unset phone reads as an empty string.
	 */
	public StringPrefField getOrganizationPhone() {
		return stringField("telefonoOrganizacion", "");
	}
	
}
