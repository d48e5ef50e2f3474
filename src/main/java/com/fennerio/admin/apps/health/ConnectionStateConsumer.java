/*
 * Logs each RxAndroidBle connection state it is given, by its toString, and changes nothing else.
 */
package com.fennerio.admin.apps.health;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.functions.Consumer;

import logging.AppLogger;

public final class ConnectionStateConsumer implements Consumer {
    public final HealthDataActivity activity;

    @Override
    public final void accept(Object obj) {
        // The cast assumes every object is a connection state; any other type throws
        // ClassCastException.
        RxBleConnection.RxBleConnectionState state = (RxBleConnection.RxBleConnectionState) obj;
        AppLogger.info("onAndConnectionStateChange - " + state.toString());
    }

    public ConnectionStateConsumer(HealthDataActivity healthDataActivity) {
        this.activity = healthDataActivity;
    }
}
