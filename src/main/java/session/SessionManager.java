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

    private boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    /** The role of the logged-in user (an ApiUser.RoleType name). */
    public String getRole() {
        return getString("role");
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
}
