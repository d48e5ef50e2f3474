package app.settings;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Gestor de preferencias/ajustes (interno)
 */
public final class SettingsManager {
	
	PreferenceStore prefs;
	private static SettingsManager instance;
	
	private SettingsManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Lazy singleton without locking; the injection helper is detached during construction and
	 * restored after, and only the application context is stored.
	 */
	public static SettingsManager getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
			Context applicationContext = context.getApplicationContext();
			instance = new SettingsManager(applicationContext);
			instance.prefs = new PreferenceStore(applicationContext);
			OnViewChangedNotifier.replaceNotifier(previous);
		}
		return instance;
	}

	@SuppressWarnings("unused")
	private Context context;
	
	/**
	 * Clears every stored preference, so all flags read false and the phone reads empty
	 * afterwards.
	 */
	public void reset() {
		prefs.clear();
	}
	
	/**
	 * Returns an empty string when no phone has been stored.
	 */
	public String getOrganizationPhone() {
		return prefs.getOrganizationPhone().get();
	}
	
	/**
	 * Informa si la aplicación funciona en modo autocuidado, o no.
	 */
	public boolean isSelfCareMode() {
		return prefs.getSelfCareMode().get();
	}
	
	/**
	 * Informa si el usuario es cliente de una oficina de farmacia, o no.
	 */
	public boolean isPharmacyClient() {
		return prefs.getPharmacyClientRole().get();
	}
	
	/**
	 * Informa si el usuario se registró como cuidador, o no.
	 */
	public boolean isCaregiver() {
		return prefs.getCaregiverRole().get();
	}
	
	/**
	 * Indica si el servicio de atención farmaceubica está habilitado o no.
	 */
	public boolean hasPharmaceuticalService() {
		return prefs.getPharmaceuticalService().get();
	}
	
	/**
	 * Requested flags are kept apart from the enabled flags, so a service can be asked for without
	 * being active.
	 */
	public boolean isPharmaceuticalServiceRequested() {
		return prefs.getPharmaceuticalServiceRequested().get();
	}
	
	/**
	 * Indica si el servicio de ayuda presencial está habilitado o no.
	 */
	public boolean hasOnSiteHelp() {
		return prefs.getOnSiteHelp().get();
	}
	
	public boolean isOnSiteHelpRequested() {
		return prefs.getOnSiteHelpRequested().get();
	}
	
	/**
	 * Indica si el servicio de monitorización está habilitado o no.
	 */
	public boolean hasMonitoring() {
		return prefs.getMonitoring().get();
	}
	
	public boolean isMonitoringRequested() {
		return prefs.getMonitoringRequested().get();
	}
	
	// Internal set actions
	
	public void setSelfCareMode(boolean value) {
		prefs.getSelfCareMode().put(value);
	}
	
	public void setPharmacyClient(boolean value) {
		prefs.getPharmacyClientRole().put(value);
	}
	
	public void setCaregiver(boolean value) {
		prefs.getCaregiverRole().put(value);
	}
	
	public void setPharmaceuticalService(boolean value) {
		prefs.getPharmaceuticalService().put(value);
	}
	
	public void setPharmaceuticalServiceRequested(boolean value) {
		prefs.getPharmaceuticalServiceRequested().put(value);
	}
	
	public void setOnSiteHelp(boolean value) {
		prefs.getOnSiteHelp().put(value);
	}
	
	public void setOnSiteHelpRequested(boolean value) {
		prefs.getOnSiteHelpRequested().put(value);
	}
	
	public void setMonitoring(boolean value) {
		prefs.getMonitoring().put(value);
	}
	
	public void setMonitoringRequested(boolean value) {
		prefs.getMonitoringRequested().put(value);
	}
	
	public void setOrganizationPhone(String value) {
		prefs.getOrganizationPhone().put(value);
	}
	
}
