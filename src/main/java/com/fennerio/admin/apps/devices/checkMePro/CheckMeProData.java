package com.fennerio.admin.apps.devices.checkMePro;

import io.reactivex.Observable;

/**
 * Reads the CheckMe Pro's records one kind after another through the connected session.
 */
public class CheckMeProData {

    public static final int ZERO = 0;

    /**
     * The last temperature record, then the last SpO2 record, then EmptyData.
     */
    public static Observable<Object> readAllData() {
        return Observable.concat(Observable.create(TemperatureSubscriber.INSTANCE),
                Observable.create(PedometerSubscriber.INSTANCE),
                Observable.just(new EmptyData()));
    }
}
