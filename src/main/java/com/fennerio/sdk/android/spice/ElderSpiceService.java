/*
 * Runs RoboSpice requests through the Jackson/Spring service. Before a request is queued, the
 * service hands it the account manager if the request implements ElderAccountManagerAware. The
 * field is package-private so that a subclass such as ElderSpiceService_ can fill it in onCreate,
 * and addRequest depends on that having happened first.
 */
package com.fennerio.sdk.android.spice;

import com.octo.android.robospice.KWJackson2SpringAndroidSpiceService;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Set;

import account.ElderAccountManager;
import requests.ElderAccountManagerAware;

public class ElderSpiceService extends KWJackson2SpringAndroidSpiceService {

    @Override
    public void addRequest(CachedSpiceRequest<?> request, Set<RequestListener<?>> requestListeners) {
        // Inyecta el gestor de cuentas en las peticiones que lo necesitan.
        if (request.getSpiceRequest() instanceof ElderAccountManagerAware) {
            ((ElderAccountManagerAware) request.getSpiceRequest()).setElderAccountManager(elderAccountManager);
        }
        // Injection happens before queuing, so the request already holds the manager when the
        // service executes it.
        super.addRequest(request, requestListeners);
    }

    /**
     * Null until a subclass assigns it. Requests receive whatever value is here at the moment
     * addRequest runs.
     */
    ElderAccountManager elderAccountManager;
}
