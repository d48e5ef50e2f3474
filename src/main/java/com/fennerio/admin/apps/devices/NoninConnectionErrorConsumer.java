/*
 * Logs errors from the Nonin connection stream. It is stateless, so every subscription reuses the
 * single INSTANCE.
 */
package com.fennerio.admin.apps.devices;

import io.reactivex.functions.Consumer;

import logging.AppLogger;

/**
 * Logs the error of a device stream.
 */
final class NoninConnectionErrorConsumer implements Consumer<Throwable> {
    static final NoninConnectionErrorConsumer INSTANCE = new NoninConnectionErrorConsumer();

    @Override
    public void accept(Throwable throwable) {
        AppLogger.errorWithCause("[nonin] - connection error", throwable);
    }
}
