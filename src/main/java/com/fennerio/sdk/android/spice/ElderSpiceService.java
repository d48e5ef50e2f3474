package com.fennerio.sdk.android.spice;

import com.octo.android.robospice.KWJackson2SpringAndroidSpiceService;

import java.util.Set;

import account.ElderAccountManager;
import requests.ElderAccountManagerAware;

public class ElderSpiceService extends KWJackson2SpringAndroidSpiceService {

    /**
     * Injects the account manager before the request is handed on, so the request has it by the
     * time it runs.
     */
    @Override
    public void c(z5.a_2<?> request, Set<a6.c_2<?>> requestListeners) {
        // Inyecta el gestor de cuentas en las peticiones que lo necesitan.
        if (request.t() instanceof ElderAccountManagerAware) {
            ((ElderAccountManagerAware) request.t()).setElderAccountManager(elderAccountManager);
        }
        super.c(request, requestListeners);
    }

    ElderAccountManager elderAccountManager;
}
