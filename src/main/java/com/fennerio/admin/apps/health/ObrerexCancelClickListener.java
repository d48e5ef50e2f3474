package com.fennerio.admin.apps.health;

import android.view.View;

import com.fennerio.admin.ElderAdminApplication;

import logging.AppLogger;

/**
 * Shared stateless instance; cancelling lets the Elnofen devices go and closes the progress.
 */
public final class ObrerexCancelClickListener implements View.OnClickListener {

    public static final ObrerexCancelClickListener INSTANCE = new ObrerexCancelClickListener();

    private ObrerexCancelClickListener() {
    }

    @Override
    public final void onClick(View view) {
        AppLogger.debug("showObrerexProgressDialog - cancel");
        ElderAdminApplication.elnofenManager.stopMeasurement();
    }
}
