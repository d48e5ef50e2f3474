package com.fennerio.admin.apps.health;

import android.view.View;

import com.fennerio.admin.ElderAdminApplication;

import logging.AppLogger;

/**
 * Logs and cancels the oximeter reading.
 */
public final class OximeterCancelListener implements View.OnClickListener
{
    /** Shared instance */
    public static final OximeterCancelListener instance = new OximeterCancelListener();;

    /**
     * Constructor defined as private in order to define this class as singleton
     */
    private OximeterCancelListener()
    {
        super();
    }

    @Override
    public void onClick(View view)
    {
        AppLogger.debug("showOximeterProgressDialog - cancel");
        ElderAdminApplication.elnofenManager.stopMeasurement();
    }
}
