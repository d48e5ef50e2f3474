/*
 * Keeps the link between the app and one elder account and builds one ApiAccountFacade from the
 * stored values when asked. The account name, token, server URL and language are written into the
 * SessionManager. linkCaregiverAccount and loginOrRegister first authenticate through a
 * short-lived RestAccountFacade; linkAuthorizedAccount skips that step. All three then go through
 * storeAccount, which saves the values, drops the cached facade, creates the sync account and
 * rebuilds the facade. logout drops the facade and clears the session while the device removal
 * runs later. The cached facade is guarded by this object's lock.
 */
package account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.fennerio.api.entities.ApiGcmInfo;
import com.fennerio.api.entities.ApiSignupData;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.api.response.ApiAuthenticateResult;
import com.fennerio.api.response.ApiLoginOrRegisterResult;
import com.fennerio.sdk.android.api.CoreApiUtil;

import org.androidannotations.api.BackgroundExecutor;

import java.util.List;
import java.util.Locale;

import app.sync.SyncAccountManagerImpl;
import session.SessionManager;

/**
 * Links the elder account (token and API root URL, kept in the SessionManager) and hands out
 * the one ApiAccountFacade built for it. Obtain it through ElderAccountManagerSingleton.
 */
public class ElderAccountManager extends ContextHolder {
	private static final String TAG = "ElderAccountManager";

	/**
	 * Holds every stored account field; each test and each facade build reads them from here, so
	 * the session, not this object, decides whether an account exists.
	 */
	private final SessionManager session;
	/** Built on first use for the stored account; dropped on logout or relink. */
	private ApiAccountFacade facade;

	ElderAccountManager(Context context) {
		// The application context is kept so this long-lived object never holds on to the Activity
		// or Service that created it.
		this.context = context.getApplicationContext();
		this.session = SessionManager.getInstance(this.context);
	}

	/** True when an account token and its server URL are stored. */
	public boolean hasAccount() {
		// Both values must be non-empty; a stored account name or language alone does not count as
		// an account.
		return !TextUtils.isEmpty(session.getAccountToken()) && !TextUtils.isEmpty(session.getBaseUrl());
	}

	/**
	 * Same local test as hasAccount; no server check is made.
	 */
	public boolean isLoggedIn() {
		return hasAccount();
	}

	public boolean hasSession() {
		return hasAccount();
	}

	/**
	 * The facade of the linked account, or null when there is none.
	 */
	public synchronized ApiAccountFacade getAccount() {
		// When the session has lost its account, the stale facade is dropped so a later link
		// builds a fresh one.
		if (!hasAccount()) {
			facade = null;
			return null;
		}
		// The facade is built from the values stored at this moment; later session changes take
		// effect only after facade is reset to null, as storeAccount and logout do.
		if (facade == null) {
			facade = new ApiAccountFacade(context, session.getAccountToken(), session.getBaseUrl(), session.getLanguage());
		}
		return facade;
	}

	/**
	 * getApi, getApiAccount, getFacade and getAccountFacade all return getAccount(), with its
	 * locking and lazy build.
	 */
	public ApiAccountFacade getApi() {
		return getAccount();
	}

	public ApiAccountFacade getApiAccount() {
		return getAccount();
	}

	public ApiAccountFacade getFacade() {
		return getAccount();
	}

	public ApiAccountFacade getAccountFacade() {
		return getAccount();
	}

	/**
	 * Authenticates username and password against the server at url and links the account with
	 * the token it returns. Blocking: call it off the main thread.
	 * @throws ElderAccountNotConfiguredException whose cause is the server or network error.
	 */
	public ApiAccountFacade linkCaregiverAccount(String username, String password, String url) {
		try {
			// A new client is made for each attempt and configured with the user's credentials
			// instead of a token; it is dropped after the call.
			RestAccountFacade client = RestAccountFacade.create(context);
			client.configureRestClient(username, password, getDeviceLanguage(), url);
			ApiAuthenticateResult res = client.restClient.authenticate();
			// If handleResult throws for this result, storeAccount is never reached and the error
			// is wrapped below.
			CoreApiUtil.handleResult(res);
			// An empty token makes storeAccount throw; the catch below takes that exception too,
			// so the caller receives it as the cause of the linking error.
			return storeAccount(username, res.getResult(), url);
		} catch (Exception e) {
			throw linkError(e);
		}
	}

	/**
	 * Links the account with a token the server already gave (caregivers authentication).
	 */
	public ApiAccountFacade linkAuthorizedAccount(String accountName, String token, String url) {
		// No server call is made; the only check is storeAccount's non-empty token test, and the
		// stored language is the device's.
		return storeAccount(accountName, token, url);
	}

	/**
	 * Logs the user in, registering it first when the server does not know it, and links the
	 * account with the user's token. Blocking: call it off the main thread.
	 * @throws ElderAccountNotConfiguredException whose cause is the server or network error.
	 */
	public ApiAccountFacade loginOrRegister(String username, String password, String url) {
		try {
			RestAccountFacade client = RestAccountFacade.create(context);
			client.configureRestClient(username, password, getDeviceLanguage(), url);
			// The username is sent as the sign-up email, so one value serves both for login and
			// for registration.
			ApiSignupData signupData = new ApiSignupData();
			signupData.setEmail(username);
			signupData.setPassword(password);
			ApiLoginOrRegisterResult res = client.restClient.loginOrRegister(signupData);
			CoreApiUtil.handleResult(res);
			// A missing result or user makes this chain throw a NullPointerException, which is
			// wrapped like any other failure.
			return storeAccount(username, res.getResult().getUser().getAuthToken(), url);
		} catch (Exception e) {
			throw linkError(e);
		}
	}

	/**
	 * Signs a new user up on the server at url in the background; the created user or the
	 * error reaches callback. It does not link the account.
	 */
	public void signUp(ApiSignupData signupData, String url, ResultCallback<ApiUser> callback) {
		// The session is not written here, so hasAccount is unchanged after the sign-up finishes.
		BackgroundExecutor.execute(new SignupTask(SignupFacade.create(context, null), "", 0L, "",
				signupData, url, callback));
	}

	/**
	 * Forgets the linked account at once and tells the server, in the background, that this
	 * device is logged out.
	 */
	public void logout() {
		// The server is told only when an account is stored, because the request needs its token
		// and URL.
		if (hasAccount()) {
			// The client takes the stored token before the session is cleared below, so the later
			// posted call still carries the old credentials.
			final RestAccountFacade client = RestAccountFacade.create(context);
			client.configureRestClient(session.getAccountToken(), session.getLanguage(), session.getBaseUrl());
			// The device is identified to the server by its Android ID.
			final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The callback posts to the thread that creates it, so it is created on the main one.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					client.removeUserDeviceAsync(deviceId, new ResultCallback<List<ApiGcmInfo>>() {
						@Override
						public void onSuccess2(List<ApiGcmInfo> result) {
							Log.d(TAG, "logout() - device removed");
						}

						@Override
						public void onError(Exception exception) {
							Log.w(TAG, "logout() - device not removed", exception);
						}
					});
				}
			});
		}
		// Reset under the same lock that getAccount uses.
		synchronized (this) {
			facade = null;
		}
		// Runs even when no account was stored.
		session.clearAccount();
	}

	/**
	 * Synchronized so that the session writes, the facade reset and the rebuild run as one step
	 * with respect to getAccount.
	 */
	private synchronized ApiAccountFacade storeAccount(String accountName, String token, String url) {
		// Checked before any write, so a failed link leaves the previous account untouched.
		if (TextUtils.isEmpty(token)) {
			throw new ElderAccountNotConfiguredException("The server returned no account token.");
		}
		session.setAccountName(accountName);
		session.setAccountToken(token);
		session.setBaseUrl(url);
		session.setLanguage(getDeviceLanguage());
		// The cached facade still holds the old token and URL; clearing it makes getAccount below
		// build one from the values just written.
		facade = null;
		// The sync account starts the periodic syncs of the linked account.
		SyncAccountManagerImpl.create(context).createAccount();
		return getAccount();
	}

	/**
	 * Returns the exception for the caller to throw; e becomes its cause and is logged with its
	 * stack trace at debug level.
	 */
	private static RuntimeException linkError(Exception e) {
		Log.d(TAG, "No ha sido posible vincular la cuenta: " + e.getMessage(), e);
		return new ElderAccountNotConfiguredException("The account could not be linked.", e);
	}

	/**
	 * The language code of the default locale, e.g. "es"; it is read at every call, so a locale
	 * change is seen by the next link.
	 */
	private static String getDeviceLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
