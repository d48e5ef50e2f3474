/*
 * Manages the device sync account and the app session behind it. Creating the account turns on
 * periodic and immediate sync for four content authorities. Removal logs out first, then deletes
 * the account in the background. The session, preferences and accountManager fields are not set up
 * here and must be filled before use, as SyncAccountManagerImpl does. The person, user and
 * current-user ids all return the stored token.
 */
package app.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Objects;

import account.ApiAccountFacade;
import account.ElderAccountManager;

import app.error.MissingTokenException;
import app.error.NoAccountException;
import session.SessionManager;

public class SyncAccountManager {
    protected ElderAccountManager session;

    protected SessionManager preferences;

    AccountManager accountManager;

    /**
     * Each step looks the account up again through findSyncAccount. The periodic interval of 120
     * is in seconds, and requestSync asks for a run now instead of waiting for the first period.
     */
    private void startSync(String authority) {
        Log.d("ElderSecurityHelper", "startSyncOfService - " + authority);
        ContentResolver.setIsSyncable(findSyncAccount(), authority, 1);
        ContentResolver.setSyncAutomatically(findSyncAccount(), authority, true);
        ContentResolver.addPeriodicSync(findSyncAccount(), authority, new Bundle(), 120L);
        //Force startSync.
        ContentResolver.requestSync(findSyncAccount(), authority, new Bundle());
    }

    /**
     * Never returns false: a missing account raises NoAccountException, and a null or empty token
     * raises MissingTokenException.
     */
    public boolean checkReady() {
        if (!this.session.hasAccount()) {
            throw new NoAccountException();
        }
        if (!TextUtils.isEmpty(this.preferences.getToken())) {
            return true;
        }
        throw new MissingTokenException();
    }

    public Account createAccount() {
        Log.d("ElderSecurityHelper", "createSyncAccount");
        Account account = new Account("Example Companion", "com.fennerio.admin.sync");
        // addAccountExplicitly returns false when the account cannot be added, for example when it
        // already exists. Sync is enabled only for a newly added account, but the Account object
        // is returned either way.
        if (this.accountManager.addAccountExplicitly(account, null, null)) {
            Log.d("ElderSecurityHelper", "createSyncAccount - OK");
            enableSync();
        } else {
            Log.d("ElderSecurityHelper", "createSyncAccount - KO");
        }
        return account;
    }

    public void enableSync() {
        Log.d("ElderSecurityHelper", "enableSync");
        startSync("com.fennerio.admin.apps.health.sync");
        startSync("com.fennerio.admin.apps.actuaciones.sync");
        startSync("com.fennerio.admin.apps.messages.sync");
        startSync("com.fennerio.admin.apps.medication.sync");
    }

    public ApiAccountFacade getSession() {
        return this.session.getApiAccount();
    }

    public Account findSyncAccount() {
        // Only the first account of the sync type is used, and null means none exists.
        Account[] accounts = this.accountManager.getAccountsByType("com.fennerio.admin.sync");
        if (accounts == null || accounts.length <= 0) {
            return null;
        }
        return accounts[0];
    }

    public String getToken() {
        return this.preferences.getToken();
    }

    public String getSecret() {
        return this.preferences.getSecret();
    }

    public boolean hasSyncAccount() {
        return findSyncAccount() != null;
    }

    public void removeSyncAccount() {
        //Close session before removing account.
        this.session.logout();
        Account account = findSyncAccount();
        // Logout has already run at this point, so when there is no sync account this throws after
        // the session is closed and nothing is removed.
        Objects.requireNonNull(account, "account must not be null");
        Log.d("ElderSecurityHelper", "removeSyncAccount");
        new RemoveAccountTask(this, account).execute(new Void[0]);
    }

    /** The person id; the same value as getToken(). */
    public String getPersonId() {
        return getToken();
    }

    public String getUserId() {
        return getToken();
    }

    public String getCurrentUserId() {
        return getToken();
    }

    /** True when a person id is stored. */
    public boolean hasCurrentUser() {
        return !TextUtils.isEmpty(getToken());
    }

    public boolean isLoggedIn() {
        return this.session.hasAccount();
    }

    public boolean isSyncEnabled() {
        return hasSyncAccount();
    }

    /** The facade of the linked account; the same as getSession(). */
    public ApiAccountFacade getApiClient() {
        return getSession();
    }
}
