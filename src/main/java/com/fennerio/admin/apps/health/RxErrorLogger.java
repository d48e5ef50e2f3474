/*
 * Error consumer for RxJava, shared through INSTANCE, that logs each throwable at error level; an
 * UndeliverableException is logged twice, first with its own label and then with the generic one.
 */
package com.fennerio.admin.apps.health;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import logging.AppLogger;

/**
 * Used to log unhandled rx errors.
 */
public final class RxErrorLogger implements Consumer<Throwable> {

    public static final RxErrorLogger INSTANCE = new RxErrorLogger();

    private RxErrorLogger() {
    }

    @Override
    public void accept(Throwable throwable) {

        if(throwable instanceof UndeliverableException) {
            AppLogger.error(throwable, "Error UndeliverableException reported");
        }

        AppLogger.error(throwable, "Error handler reported");
    }
}
