/*
 * Logs the completion of the A&D measurement stream. It holds no state, so one INSTANCE is shared.
 */
package com.fennerio.admin.apps.devices;

import io.reactivex.functions.Action;

import logging.AppLogger;

/**
 * The A&D measurement stream ended.
 */
final class MeasurementSubscribeAction implements Action {
    static final MeasurementSubscribeAction INSTANCE = new MeasurementSubscribeAction();

    @Override
    public void run() {
        AppLogger.debug("[and] - measure - completed");
    }
}
