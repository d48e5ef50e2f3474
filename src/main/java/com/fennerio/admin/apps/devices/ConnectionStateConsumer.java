/*
 * Writes each Nonin BLE connection state onto its card as the enum constant's name, such as
 * CONNECTED. The two other values are passed as empty strings.
 */
package com.fennerio.admin.apps.devices;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.functions.Consumer;

/**
 * Shows the Nonin connection state on its card.
 */
final class ConnectionStateConsumer implements Consumer<RxBleConnection.RxBleConnectionState> {
    final DevicesFragment fragment;

    ConnectionStateConsumer(DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(RxBleConnection.RxBleConnectionState state) {
        fragment.setNoninInfo(state.name(), "", "");
    }
}
