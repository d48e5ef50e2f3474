/*
 * Singleton RxJava source: each subscription asks BleSessionFactory to read temperature data and
 * routes the answer through a TemperatureReadListener bound to that subscriber's emitter.
 */
package com.fennerio.admin.apps.devices.checkMePro;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import ble.BleSessionFactory;

public final class TemperatureSubscriber implements ObservableOnSubscribe {
    public static final TemperatureSubscriber INSTANCE = new TemperatureSubscriber();

    private TemperatureSubscriber() {
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        int state = CheckMeProData.ZERO;
        BleSessionFactory.readTemperature(new TemperatureReadListener(emitter));
    }
}
