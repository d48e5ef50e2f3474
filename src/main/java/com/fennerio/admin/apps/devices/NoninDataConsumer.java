/*
 * RxJava consumer for raw Nonin characteristic values. It formats SpO2 and pulse rate and shows
 * them on the fragment with the CONNECTED status.
 */
package com.fennerio.admin.apps.devices;

import com.fennerio.admin.apps.devices.nonin.NoninManager;

import logging.AppLogger;

import io.reactivex.functions.Consumer;

public final class NoninDataConsumer implements Consumer<byte[]> {
    public final DevicesFragment fragment;

    public NoninDataConsumer(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(final byte[] characteristicValue) {
        String spo2 = NoninManager.formatSpO2(characteristicValue);
        String pulseRate = NoninManager.formatPulseRate(characteristicValue);
        // The return value is discarded, so this call has no effect on the values shown.
        NoninManager.isSmartPoint(characteristicValue);

        AppLogger.debug("[nonin] - spo2 - " + spo2);
        AppLogger.debug("[nonin] - pulseRate - " + pulseRate);

        // Called once per notification, so the displayed values always come from the latest
        // packet.
        fragment.setNoninInfo("CONNECTED", spo2, pulseRate);
    }
}
