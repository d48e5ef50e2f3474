/*
 * Logs a Throwable from an Rx stream under a fixed undelivered-error tag; it keeps no state.
 */
package com.fennerio.admin.apps.devices;

import io.reactivex.functions.Consumer;

import logging.AppLogger;

/**
 * Logs the error of a device stream.
 */
final class ErrorReportConsumer implements Consumer<Throwable> {
    /**
     * One shared instance serves every subscriber, because the consumer holds no fields.
     */
    static final ErrorReportConsumer INSTANCE = new ErrorReportConsumer();

    @Override
    public void accept(Throwable throwable) {
        AppLogger.errorWithCause("[rx] - undelivered error", throwable);
    }
}
