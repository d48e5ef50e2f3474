/*
 * Logs when the A&D connection-state stream completes; it changes nothing on the fragment or its
 * cards.
 */
package com.fennerio.admin.apps.devices;

import io.reactivex.functions.Action;

import logging.AppLogger;

/**
 * The A&D connection-state stream ended.
 */
final class ConnectionCompleteAction implements Action {
    final DevicesFragment fragment;

    ConnectionCompleteAction(DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AppLogger.debug("[and] - connectionState - completed");
    }
}
