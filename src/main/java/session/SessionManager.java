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

    /** Forgets the linked account (name, token, URL and language); the other values stay. */
    public void clearAccount() {
        prefs.edit().remove(KEY_ACCOUNT_NAME).remove(KEY_ACCOUNT_TOKEN).remove(KEY_BASE_URL)
                .remove(KEY_LANGUAGE).apply();
    }

    // The side menu's values: organization flags (GET /users/self/organization), the relation and
    // role of the user, the selected centre and the quick actions of the menu. One key each.

    private boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    private void putFlag(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setShowContacts(boolean value) {
        putFlag("showContacts", value);
    }

    public boolean isShowContacts() {
        return getFlag("showContacts");
    }

    public void setShowPhotos(boolean value) {
        putFlag("showPhotos", value);
    }

    public boolean isShowPhotos() {
        return getFlag("showPhotos");
    }

    public void setShowMusic(boolean value) {
        putFlag("showMusic", value);
    }

    public boolean isShowMusic() {
        return getFlag("showMusic");
    }

    public void setShowVideos(boolean value) {
        putFlag("showVideos", value);
    }

    public boolean isShowVideos() {
        return getFlag("showVideos");
    }

    public void setShowNews(boolean value) {
        putFlag("showNews", value);
    }

    public boolean isShowNews() {
        return getFlag("showNews");
    }

    public void setMedicationMonitoring(boolean value) {
        putFlag("medicationMonitoring", value);
    }

    public boolean isMedicationMonitoring() {
        return getFlag("medicationMonitoring");
    }

    public void setHealthMonitoring(boolean value) {
        putFlag("healthMonitoring", value);
    }

    public boolean isHealthMonitoring() {
        return getFlag("healthMonitoring");
    }

    public void setCognitiveStimulation(boolean value) {
        putFlag("cognitiveStimulation", value);
    }

    public boolean isCognitiveStimulation() {
        return getFlag("cognitiveStimulation");
    }

    public void setShowLogbook(boolean value) {
        putFlag("showLogbook", value);
    }

    public boolean isShowLogbook() {
        return getFlag("showLogbook");
    }

    public void setShowVideocall(boolean value) {
        putFlag("showVideocall", value);
    }

    public boolean isShowVideocall() {
        return getFlag("showVideocall");
    }

    public void setShowReminders(boolean value) {
        putFlag("showReminders", value);
    }

    public boolean isShowReminders() {
        return getFlag("showReminders");
    }

    public void setShowTablet(boolean value) {
        putFlag("showTablet", value);
    }

    public boolean isShowTablet() {
        return getFlag("showTablet");
    }

    public void setShowWatch(boolean value) {
        putFlag("showWatch", value);
    }

    public boolean isShowWatch() {
        return getFlag("showWatch");
    }

    public void setShowDevices(boolean value) {
        putFlag("showDevices", value);
    }

    public boolean isShowDevices() {
        return getFlag("showDevices");
    }

    public void setTeleconsultation(boolean value) {
        putFlag("teleconsultation", value);
    }

    public boolean isTeleconsultation() {
        return getFlag("teleconsultation");
    }

    public void setShowMessages(boolean value) {
        putFlag("showMessages", value);
    }

    public boolean isShowMessages() {
        return getFlag("showMessages");
    }

    public void setShowHistorialVideocall(boolean value) {
        putFlag("showHistorialVideocall", value);
    }

    public boolean isShowHistorialVideocall() {
        return getFlag("showHistorialVideocall");
    }

    public void setShowAppointmentsVideocall(boolean value) {
        putFlag("showAppointmentsVideocall", value);
    }

    public boolean isShowAppointmentsVideocall() {
        return getFlag("showAppointmentsVideocall");
    }

    public void setFarmacia(boolean value) {
        putFlag("farmacia", value);
    }

    public boolean isFarmacia() {
        return getFlag("farmacia");
    }

    public void setTimeout(int timeout) {
        prefs.edit().putInt("timeout", timeout).apply();
    }

    public void setUrlAyuda(String url) {
        putString("urlAyuda", url);
    }

    public void setUrlPrivacidad(String url) {
        putString("urlPrivacidad", url);
    }

    /** The relation of the user with the selected person (ApiPersonUser.PersonUserRelationType). */
    public String getRelationType() {
        return getString("relationType");
    }

    /** The user's role (ApiUser.RoleType). */
    public String getRole() {
        return getString("role");
    }

    /** The centre the user works in, chosen in the action bar (0 when none). */
    public long getCenterId() {
        return prefs.getLong("centerId", 0L);
    }

    public void setCenterId(long centerId) {
        prefs.edit().putLong("centerId", centerId).apply();
    }

    public boolean isShowHealth() {
        return getFlag("showHealth");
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
}
