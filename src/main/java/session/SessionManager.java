package session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's session values, kept in one SharedPreferences file; each value has one key.
 */
public class SessionManager {

    private static final String PREFS_NAME = "ElderSessionPrefs";

    private static final String KEY_PERSON_ID = "personId";
    private static final String KEY_PERSON_NAME = "personName";
    private static final String KEY_ACCOUNT_NAME = "accountName";
    private static final String KEY_ACCOUNT_TOKEN = "accountToken";
    private static final String KEY_BASE_URL = "baseUrl";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_ROLE = "role";
    private static final String KEY_SECURE_FLAG = "secureFlag";

    private static SessionManager instance;

    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    public static SessionManager create(Context context) {
        return getInstance(context);
    }

    public static SessionManager initialize(Context context) {
        return getInstance(context);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    private String getString(String key) {
        return prefs.getString(key, null);
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** The id of the selected person; getToken, getUserId and getCurrentUserId read it. */
    public void setPersonId(String personId) {
        putString(KEY_PERSON_ID, personId);
    }

    public String getToken() {
        return getString(KEY_PERSON_ID);
    }

    public String getUserId() {
        return getString(KEY_PERSON_ID);
    }

    public String getCurrentUserId() {
        return getString(KEY_PERSON_ID);
    }

    /** The name of the selected person; getSecret and getUserName read it. */
    public void setPersonName(String personName) {
        putString(KEY_PERSON_NAME, personName);
    }

    public String getSecret() {
        return getString(KEY_PERSON_NAME);
    }

    public String getUserName() {
        return getString(KEY_PERSON_NAME);
    }

    /** The user name the elder account was linked with. */
    public String getAccountName() {
        return getString(KEY_ACCOUNT_NAME);
    }

    public void setAccountName(String accountName) {
        putString(KEY_ACCOUNT_NAME, accountName);
    }

    /** The server token of the linked elder account (not the person id). */
    public String getAccountToken() {
        return getString(KEY_ACCOUNT_TOKEN);
    }

    public void setAccountToken(String accountToken) {
        putString(KEY_ACCOUNT_TOKEN, accountToken);
    }

    /** The API root URL of the linked elder account. */
    public String getBaseUrl() {
        return getString(KEY_BASE_URL);
    }

    public void setBaseUrl(String baseUrl) {
        putString(KEY_BASE_URL, baseUrl);
    }

    /** The 2-letter language sent to the server. */
    public String getLanguage() {
        return getString(KEY_LANGUAGE);
    }

    public void setLanguage(String language) {
        putString(KEY_LANGUAGE, language);
    }

    /** The user's role (ApiUser.RoleType name), set at login. */
    public void setRole(String role) {
        putString(KEY_ROLE, role);
    }

    /** 1 when the server URL is https, 0 otherwise; set at login. */
    public void setSecureFlag(int secureFlag) {
        prefs.edit().putInt(KEY_SECURE_FLAG, secureFlag).apply();
    }

    /** Forgets the linked account (name, token, URL and language); the other values stay. */
    public void clearAccount() {
        prefs.edit().remove(KEY_ACCOUNT_NAME).remove(KEY_ACCOUNT_TOKEN).remove(KEY_BASE_URL)
                .remove(KEY_LANGUAGE).apply();
    }
    /** The side menu's entries, set from the user's organization (app.menu.SecondarySource). */
    public void setShowContacts(boolean value) {
        prefs.edit().putBoolean("showContacts", value).apply();
    }

    public boolean isShowContacts() {
        return prefs.getBoolean("showContacts", false);
    }

    public void setShowPhotos(boolean value) {
        prefs.edit().putBoolean("showPhotos", value).apply();
    }

    public boolean isShowPhotos() {
        return prefs.getBoolean("showPhotos", false);
    }

    public void setShowMusic(boolean value) {
        prefs.edit().putBoolean("showMusic", value).apply();
    }

    public boolean isShowMusic() {
        return prefs.getBoolean("showMusic", false);
    }

    public void setShowVideos(boolean value) {
        prefs.edit().putBoolean("showVideos", value).apply();
    }

    public boolean isShowVideos() {
        return prefs.getBoolean("showVideos", false);
    }

    public void setShowNews(boolean value) {
        prefs.edit().putBoolean("showNews", value).apply();
    }

    public boolean isShowNews() {
        return prefs.getBoolean("showNews", false);
    }

    public void setMedicationMonitoring(boolean value) {
        prefs.edit().putBoolean("medicationMonitoring", value).apply();
    }

    public boolean isMedicationMonitoring() {
        return prefs.getBoolean("medicationMonitoring", false);
    }

    public void setHealthMonitoring(boolean value) {
        prefs.edit().putBoolean("healthMonitoring", value).apply();
    }

    public boolean isHealthMonitoring() {
        return prefs.getBoolean("healthMonitoring", false);
    }

    public void setCognitiveStimulation(boolean value) {
        prefs.edit().putBoolean("cognitiveStimulation", value).apply();
    }

    public boolean isCognitiveStimulation() {
        return prefs.getBoolean("cognitiveStimulation", false);
    }

    public void setShowLogbook(boolean value) {
        prefs.edit().putBoolean("showLogbook", value).apply();
    }

    public boolean isShowLogbook() {
        return prefs.getBoolean("showLogbook", false);
    }

    public void setShowVideocall(boolean value) {
        prefs.edit().putBoolean("showVideocall", value).apply();
    }

    public boolean isShowVideocall() {
        return prefs.getBoolean("showVideocall", false);
    }

    public void setShowReminders(boolean value) {
        prefs.edit().putBoolean("showReminders", value).apply();
    }

    public boolean isShowReminders() {
        return prefs.getBoolean("showReminders", false);
    }

    public void setShowTablet(boolean value) {
        prefs.edit().putBoolean("showTablet", value).apply();
    }

    public boolean isShowTablet() {
        return prefs.getBoolean("showTablet", false);
    }

    public void setShowWatch(boolean value) {
        prefs.edit().putBoolean("showWatch", value).apply();
    }

    public boolean isShowWatch() {
        return prefs.getBoolean("showWatch", false);
    }

    public void setShowDevices(boolean value) {
        prefs.edit().putBoolean("showDevices", value).apply();
    }

    public boolean isShowDevices() {
        return prefs.getBoolean("showDevices", false);
    }

    public void setTeleconsultation(boolean value) {
        prefs.edit().putBoolean("teleconsultation", value).apply();
    }

    public boolean isTeleconsultation() {
        return prefs.getBoolean("teleconsultation", false);
    }

    public void setShowMessages(boolean value) {
        prefs.edit().putBoolean("showMessages", value).apply();
    }

    public boolean isShowMessages() {
        return prefs.getBoolean("showMessages", false);
    }

    public void setShowHistorialVideocall(boolean value) {
        prefs.edit().putBoolean("showHistorialVideocall", value).apply();
    }

    public void setShowAppointmentsVideocall(boolean value) {
        prefs.edit().putBoolean("showAppointmentsVideocall", value).apply();
    }

    public void setFarmacia(boolean value) {
        prefs.edit().putBoolean("farmacia", value).apply();
    }

    public boolean isFarmacia() {
        return prefs.getBoolean("farmacia", false);
    }

    /** Health shows in the menu when the organization has a health service of its own. */
    public boolean isShowHealth() {
        return prefs.getBoolean("showHealth", false);
    }


    private void putFlag(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean isShowHistorialVideocall() {
        return getFlag("showHistorialVideocall");
    }

    public boolean isShowAppointmentsVideocall() {
        return getFlag("showAppointmentsVideocall");
    }

    /** The organization's session timeout, 0 for none. */
    public void setTimeout(int timeout) {
        prefs.edit().putInt("timeout", timeout).apply();
    }

    public void setUrlAyuda(String url) {
        putString("urlAyuda", url);
    }

    public void setUrlPrivacidad(String url) {
        putString("urlPrivacidad", url);
    }

    /** The user's relation with the current person (ApiPersonUser.PersonUserRelationType name). */
    public String getRelationType() {
        return getString("relationType");
    }

    public String getRole() {
        return getString(KEY_ROLE);
    }

    /** True when the role is ROLE_ADMIN. */
    public boolean isAdmin() {
        return "ROLE_ADMIN".equalsIgnoreCase(getRole());
    }

    public boolean hasEmailAlerts() {
        return prefs.getBoolean("emailAlerts", false);
    }

    public boolean isMedicalReportHidden() {
        return prefs.getBoolean("medicalReportHidden", false);
    }

    /** The organization's feature flags, under the keys its setters write (healthMonitoring, ...). */
    public boolean isHealthEnabled() {
        return prefs.getBoolean("healthMonitoring", false);
    }

    public boolean isMedicationEnabled() {
        return prefs.getBoolean("medicationMonitoring", false);
    }

    public boolean isCalendarEnabled() {
        return prefs.getBoolean("showReminders", false);
    }

    /** The legal page and help centre of the user's organization; null uses the app's own. */
    public String getLegalUrl() {
        return getString("urlPrivacidad");
    }

    public String getHelpCenterUrl() {
        return getString("urlAyuda");
    }

    public void markUnlinkDialogShown() {
        prefs.edit().putBoolean("unlinkDialogShown", true).apply();
    }

    private boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean hasRestrictedAccess() {
        return getFlag("restrictedAccess");
    }

    public boolean isConfigurationLocked() {
        return getFlag("configurationLocked");
    }

    public boolean isClient() {
        return getFlag("client");
    }

    public boolean isReadOnly() {
        return getFlag("readOnly");
    }

    /** The organization's photo, music, video and health features (the menu's show flags). */
    public boolean hasPhotos() {
        return getFlag("showPhotos");
    }

    public boolean hasMusic() {
        return getFlag("showMusic");
    }

    public boolean hasVideo() {
        return getFlag("showVideos");
    }

    public boolean hasHealth() {
        return getFlag("healthMonitoring");
    }

    /** The 28-day agenda: offered to the user, and chosen. */
    public boolean isExtendedAgendaAvailable() {
        return getFlag("extendedAgendaAvailable");
    }

    public boolean isExtendedAgendaEnabled() {
        return getFlag("extendedAgendaEnabled");
    }

    /** The centre the user works in, chosen in the action bar (0 when none). */
    public long getCenterId() {
        return prefs.getLong("centerId", 0L);
    }

    public void setCenterId(long centerId) {
        prefs.edit().putLong("centerId", centerId).apply();
    }

    public long getPendingUploads() {
        return prefs.getLong("pendingUploads", 0L);
    }

    public boolean isSyncAvailable() {
        return getFlag("syncAvailable");
    }

    public boolean isSyncActive() {
        return getFlag("syncActive");
    }

    public boolean isAlertsEnabled() {
        return getFlag("alertsEnabled");
    }

    public boolean isHealthAvailable() {
        return getFlag("healthAvailable");
    }

    public boolean isHealthConfigured() {
        return getFlag("healthConfigured");
    }

    public boolean isPicUploadAllowed() {
        return getFlag("picUploadAllowed");
    }

    /** Restricted access of the session (the key that hasRestrictedAccess reads too). */
    public boolean isRestricted() {
        return prefs.getBoolean("restrictedAccess", false);
    }

    /** Whether the session may edit (erase) records; read by the health records list. */
    public boolean isEditAllowed() {
        return getFlag("editAllowed");
    }

    /** The selected person's id and name, as the fragments read them. */
    public String getId() {
        return getString(KEY_PERSON_ID);
    }

    public String getCurrentPersonId() {
        return getString(KEY_PERSON_ID);
    }

    public String getName() {
        return getString(KEY_PERSON_NAME);
    }

    /** True when the role is ROLE_USER (the elderly user of the tablet). */
    public boolean isUserRole() {
        return "ROLE_USER".equalsIgnoreCase(getRole());
    }

    /** True when an account token is stored (the account's session). */
    public boolean hasActiveSession() {
        return !android.text.TextUtils.isEmpty(getAccountToken());
    }

    /** True when the device is set up for a person (a person id is stored). */
    public boolean isDeviceConfigured() {
        return !android.text.TextUtils.isEmpty(getToken());
    }
}
