/*
 * RxJava completion action that only logs that the connection finished; it holds the owning
 * activity, but run uses only the logger.
 */
package com.fennerio.admin.apps.health;

import io.reactivex.functions.Action;

import logging.AppLogger;

public final class ConnectionFinishedAction implements Action
{
    /** Owning activity */
    public final HealthDataActivity activity;

    public ConnectionFinishedAction(HealthDataActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        AppLogger.info("onAndConnectionFinished");
    }
}
