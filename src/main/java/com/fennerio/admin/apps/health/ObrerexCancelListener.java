package com.fennerio.admin.apps.health;

import android.view.View;

import com.fennerio.admin.ElderAdminApplication;

import logging.AppLogger;

/**
 * Logs and cancels the obrerex reading.
 */
public final class ObrerexCancelListener implements View.OnClickListener
{
    /** Shared instance */
    public static final ObrerexCancelListener instance = new ObrerexCancelListener();

    /**
     * Constructor defined as private in order to define this class as singleton
     */
    private ObrerexCancelListener()
    {
        super();
    }

    @Override
    public void onClick(View view)
    {
        AppLogger.debug("showObrerexProgressDialog - cancel");
        ElderAdminApplication.obrerexManager.cancelMeasure();
    }
}
