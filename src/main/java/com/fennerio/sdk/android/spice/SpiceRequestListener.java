/*
 * Turns each RoboSpice failure into a fixed pair of callbacks: onError first, then exactly one
 * specific handler chosen by the exception's type. onRequestFailure is final, so subclasses only
 * implement the abstract hooks. A network failure whose cause is an ElderApiException goes to
 * onApiError; any other network cause goes to onNetworkError.
 */
package com.fennerio.sdk.android.spice;

import com.fennerio.sdk.android.api.ElderApiException;

import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Superclase para todos los listeners de peticiones.
 *
 * Cuando se produce un error se llama a:
 *
 * <ul>
 * <li>onError</li>
 * <li>onNoNetworkError, onRequestCancelledError, onApiError, onNetworkError o onUnexpectedError</li>
 * </ul>
 */
public abstract class SpiceRequestListener<T> implements RequestListener<T> {

    @Override
    public final void onRequestFailure(SpiceException e) {
        // The specific handlers receive this cause, not the SpiceException itself. getCause
        // returns null when the exception wraps nothing, so onNetworkError and onUnexpectedError
        // may receive null.
        Throwable eo = e.getCause();
        onError();

        if (e instanceof NoNetworkException) {
            onNoNetworkError();
        } else if (e instanceof RequestCancelledException) {
            onRequestCancelledError();
        } else if (e instanceof NetworkException) {
            if (eo instanceof ElderApiException) {
                onApiError((ElderApiException) eo);
            } else {
                onNetworkError(eo);
            }
        } else {
            // Any SpiceException that is not one of the three checked types lands here, together
            // with its cause.
            onUnexpectedError(eo);
        }
    }

    // MÉTODOS ABSTRACTOS.
    @Override
    public abstract void onRequestSuccess(T t);

    protected abstract void onApiError(ElderApiException e);

    protected abstract void onError();

    protected abstract void onNetworkError(Throwable t);

    protected abstract void onNoNetworkError();

    protected abstract void onRequestCancelledError();

    protected abstract void onUnexpectedError(Throwable t);

}
