/*
 * Plugs the app's account type into Android's account framework with an authenticator that
 * supports no operation. Every override returns null, so the framework never gets a bundle, token,
 * label or feature answer from it.
 */
package com.fennerio.admin.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

/**
 * Authenticator of the sync account type com.fennerio.admin.sync. The app adds and removes that
 * account itself when it links and unlinks, and the account holds no credentials, so every
 * request of the account framework is answered with no result.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * The context is only handed to the framework base class.
     */
    public AccountAuthenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // Returning null without calling the response means an add requested through the system
        // yields no account.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // No token is ever issued, so getAuthToken on this account type returns nothing usable.
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        // A feature query on these accounts gets a null answer instead of a result bundle.
        return null;
    }
}
