package com.fennerio.admin.apps.health;

import android.view.View;

import com.fennerio.admin.apps.devices.and.AndDeviceManager;

import logging.AppLogger;

/**
 * Cancels current measure.
 */
public final class MeasureCancelListener implements View.OnClickListener {

    /**
     * Stateless, so one shared instance serves every cancel button.
     */
    public static final MeasureCancelListener INSTANCE = new MeasureCancelListener();

    private MeasureCancelListener() {
    }

    @Override
    public void onClick(View v) {
        AppLogger.info("showMeassureProgressDialog - cancel");
        // Cancels through the application-wide A&D manager, not through any activity field, so it works
        // from any dialog.
        AndDeviceManager.getInstance(v.getContext()).dismissDialog();
    }
}
