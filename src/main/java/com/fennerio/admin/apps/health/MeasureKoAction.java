/*
 * Stateless singleton Action whose run only writes a fixed debug line; the private constructor
 * leaves INSTANCE as its only object.
 */
package com.fennerio.admin.apps.health;

import io.reactivex.functions.Action;

import logging.AppLogger;

public final class MeasureKoAction implements Action {
    public static final MeasureKoAction INSTANCE = new MeasureKoAction();

    private MeasureKoAction() {
    }

    @Override
    public final void run() {
        AppLogger.debug("getMeassureDetectedObservable - KO2");
    }
}
