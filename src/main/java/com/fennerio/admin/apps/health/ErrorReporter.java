package com.fennerio.admin.apps.health;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;

import logging.AppLogger;

/**
 * Nothing specific to do when error handling is performed. Just used for logging purposes
 */
public final class ErrorReporter implements Consumer<Throwable>
{
    /** Shared instance */
    public static final ErrorReporter instance = new ErrorReporter();

    /**
     * Constructor defined as private in order to define this class as singleton
     */
    private ErrorReporter()
    {
        super();
    }

    @Override
    public void accept(Throwable t)
    {
        if (t instanceof UndeliverableException) {
            AppLogger.error(t, "Error UndeliverableException reported");
        }
        AppLogger.error(t, "Error handler reported");
    }
}
