/*
 * Stateless RxJava error consumer shared as a single instance, which logs failures under the
 * "[and]" characteristic tag.
 */
package com.fennerio.admin.apps.devices;

import logging.AppLogger;

import io.reactivex.functions.Consumer;

public final class ErrorLoggingConsumer implements Consumer<Throwable> {
    public static final ErrorLoggingConsumer instance = new ErrorLoggingConsumer();

    private ErrorLoggingConsumer() { }

    @Override
    public void accept(final Throwable throwable) {
        // Only the cause is logged, not the throwable itself, so an error without a cause is
        // logged with null.
        AppLogger.error("[and] - characteristicValue - throwable", throwable.getCause());
    }
}
