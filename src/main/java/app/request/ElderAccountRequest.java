package app.request;

import account.ApiAccountFacade;
import account.ElderAccountManager;
import account.ElderAccountNotConfiguredException;

import app.text.StringHelper;
import com.octo.android.robospice.request.SpiceRequest;

import logging.Log2;
import requests.ElderAccountManagerAware;

/**
 * Base for requests that act on an elder account through the manager set with
 * setElderAccountManager.
 */
public abstract class ElderAccountRequest<RESULT> extends SpiceRequest<RESULT> implements ElderAccountManagerAware {
    private ElderAccountManager elderAccountManager;

    /**
     * @param clazz
     *            The class that will be returned.
     */
    public ElderAccountRequest(Class<RESULT> clazz) {
        super(clazz);
    }

    /**
     * The network call of each request; loadDataFromNetwork runs it.
     */
    public abstract RESULT l() throws Exception;

    @Override
    public RESULT loadDataFromNetwork() throws Exception {
        return l();
    }

    /**
     * Runs the inherited cancel() first, then logs an error under this class's name on every call.
     */
    @Override
    public void cancel() {
        super.cancel();
        Log2.error(ElderAccountRequest.class.getName(), StringHelper.appendClassName(ElderAccountRequest.class,
                StringHelper.newBuilder("Cancel can't be invoked directly on "),
                " requests. You must call SpiceManager.cancelAllRequests()."));
    }

    /**
     * Returns the elder account associated with this request.
     * 
     * @return the elder account associated with this request.
     * @throws ElderAccountNotConfiguredException
     *             if no account is configured.
     */
    public ApiAccountFacade getElderAccount() {
        // setElderAccountManager must have been called first, or this throws NullPointerException.
        if (!elderAccountManager.hasAccount()) {
            // Thrown with no throws clause, so this exception type is unchecked and reaches
            // callers of every subclass.
            throw new ElderAccountNotConfiguredException(
                    "There is not an Acme account configured.");
        }

        return elderAccountManager.getAccount();
    }

    /**
     * Returns the {@link account.ElderAccountManager} used by this request.
     * 
     * @return the {@link account.ElderAccountManager} used by this
     *         request.
     */
    public ElderAccountManager getElderAccountManager() {
        return elderAccountManager;
    }

    public void setElderAccountManager(ElderAccountManager elderAccountManager) {
        this.elderAccountManager = elderAccountManager;
    }
}
