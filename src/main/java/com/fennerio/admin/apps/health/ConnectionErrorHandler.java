/*
 * RxJava error consumer for connection failures: it logs a fixed debug line and prints the
 * throwable's stack trace, without touching the activity it holds.
 */
package com.fennerio.admin.apps.health;

import io.reactivex.functions.Consumer;

import logging.AppLogger;

/**
 * Logs connection failures.
 */
public final class ConnectionErrorHandler implements Consumer<Throwable> {

    public final HealthDataActivity activity;

    public ConnectionErrorHandler(HealthDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) {
        AppLogger.debug("onAndConnectionFailure");
        throwable.printStackTrace();
    }
}
