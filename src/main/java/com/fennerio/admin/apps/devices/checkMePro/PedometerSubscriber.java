/*
 * Singleton RxJava source: on each subscription it starts a read through
 * BleSessionFactory.readSpo2 and passes that subscriber's emitter to a Spo2ReadCallback.
 */
package com.fennerio.admin.apps.devices.checkMePro;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import ble.BleSessionFactory;

public final class PedometerSubscriber implements ObservableOnSubscribe {
    public static final PedometerSubscriber INSTANCE = new PedometerSubscriber();

    private PedometerSubscriber() {
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        int state = CheckMeProData.ZERO;
        BleSessionFactory.readSpo2(new Spo2ReadCallback(emitter));
    }
}
