package com.fennerio.admin.apps.health;

import io.reactivex.functions.Action;

import logging.AppLogger;

/**
 * Nothing specific to do when measurement error handling is performed. Just used for logging
 * purposes
 */
public final class MeasureFailureAction implements Action
{
    /** Shared instance */
    public static final MeasureFailureAction instance = new MeasureFailureAction();;

    /**
     * Constructor defined as private in order to define this class as singleton
     */
    private MeasureFailureAction()
    {
        super();
    }

    @Override
    public void run()
    {
        AppLogger.debug("getMeassureDetectedObservable - KO2");
    }
}
