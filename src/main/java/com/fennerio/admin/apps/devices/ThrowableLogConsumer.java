/*
 * Logs A&D thermometer scan errors under one fixed tag; a single stateless INSTANCE serves every
 * stream.
 */
package com.fennerio.admin.apps.devices;

import io.reactivex.functions.Consumer;

import logging.AppLogger;

/**
 * Logs the error of a device stream.
 */
final class ThrowableLogConsumer implements Consumer<Throwable> {
    static final ThrowableLogConsumer INSTANCE = new ThrowableLogConsumer();

    @Override
    public void accept(Throwable throwable) {
        AppLogger.errorWithCause("[and] - thermometer scan error", throwable);
    }
}
