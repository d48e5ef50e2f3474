/*
 * Logs errors from a Nonin characteristic stream under a fixed tag. The error is neither passed on
 * nor shown to the user.
 */
package com.fennerio.admin.apps.devices;

import io.reactivex.functions.Consumer;

import logging.AppLogger;

/**
 * Logs the error of a device stream.
 */
final class NoninCharacteristicErrorConsumer implements Consumer<Throwable> {
    static final NoninCharacteristicErrorConsumer INSTANCE = new NoninCharacteristicErrorConsumer();

    @Override
    public void accept(Throwable throwable) {
        AppLogger.errorWithCause("[nonin] - characteristic error", throwable);
    }
}
