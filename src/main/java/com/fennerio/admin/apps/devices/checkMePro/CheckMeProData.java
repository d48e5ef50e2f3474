/*
 * Reads the CheckMe Pro records as one Observable of objects. The sources are
 * TemperatureSubscriber, PedometerSubscriber, then daily check, NIBP and ped reads, and finally an
 * EmptyData marker. Subscribers can treat EmptyData as the signal that the whole read has
 * finished.
 */
package com.fennerio.admin.apps.devices.checkMePro;

import app.vitals.DailyCheckItem;
import app.vitals.NibpItem;
import app.vitals.PedItem;
import ble.BleSessionFactory;
import io.reactivex.Observable;

/**
 * Reads the CheckMe Pro's records one kind after another through the connected session.
 */
public class CheckMeProData {

    public static final int ZERO = 0;

    /**
     * The last temperature, SpO2, daily check, blood pressure and pedometer records, then
     * EmptyData.
     */
    public static Observable<Object> readAllData() {
        // concatArray subscribes to each source only after the one before it completes, so reads
        // never overlap. A read that never completes holds back everything after it, EmptyData
        // included. The numbers are the record sizes handed to RecordReadCallback; for example, a
        // 33-byte NIBP buffer yields its last 11 bytes.
        return Observable.<Object>concatArray(Observable.create(TemperatureSubscriber.INSTANCE),
                Observable.create(PedometerSubscriber.INSTANCE),
                Observable.<Object>create(e -> BleSessionFactory.readDailyCheck(new RecordReadCallback(e, 17, DailyCheckItem::new))),
                Observable.<Object>create(e -> BleSessionFactory.readNibp(new RecordReadCallback(e, 11, NibpItem::new))),
                Observable.<Object>create(e -> BleSessionFactory.readPed(new RecordReadCallback(e, 29, PedItem::new))),
                Observable.just(new EmptyData()));
    }
}
