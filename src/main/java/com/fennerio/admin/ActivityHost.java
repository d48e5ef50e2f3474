package com.fennerio.admin;

import android.content.Context;

import account.ApiAccountFacade;

/**
 * Accessors and callbacks that request listeners use from their host.
 */
public interface ActivityHost
{
    /**
     * @return the host context
     */
    Context getContext();

    /**
     * Called by listeners when a request succeeds.
     */
    void onRequestSuccess();

    /**
     * Called by listeners when a request ends.
     */
    void onRequestEnd();

    String getEntityId();

    /**
     * @return the {@link ApiAccountFacade}
     */
    ApiAccountFacade getAccountFacade();

    /**
     * Shows the host's loading indicator while a request runs.
     */
    void showLoading();

    /**
     * Hides the loading indicator; listeners call it when a request ends.
     */
    void hideLoading();

    /**
     * @return the REST facade of the linked account (the same as getAccountFacade)
     */
    default ApiAccountFacade getApiClient() {
        return getAccountFacade();
    }

    /**
     * @return the id of the person the host works for (the same as getEntityId)
     */
    default String getSessionToken() {
        return getEntityId();
    }
}
