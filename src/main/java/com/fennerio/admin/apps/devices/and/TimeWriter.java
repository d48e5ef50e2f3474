/*
 * Singleton Function for a step after connecting. It logs that the connection succeeded, then
 * returns a Single that writes the current date and time, encoded by
 * DevicesFragment.toDateTimeBytes, to DATE_TIME_UUID. Unlike BondedTimeWriter, it writes whatever
 * the bond state.
 */
package com.fennerio.admin.apps.devices.and;

import com.fennerio.admin.apps.devices.DevicesFragment;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.functions.Function;

import java.util.Calendar;

import logging.AppLogger;

public final class TimeWriter implements Function<Object, io.reactivex.Single<byte[]>> {
    public static final TimeWriter INSTANCE = new TimeWriter();

    @Override
    public final io.reactivex.Single<byte[]> apply(Object obj){
        RxBleConnection rxBleConnection = (RxBleConnection) obj;

        AppLogger.debug("establishConnection OK");

        return rxBleConnection.writeCharacteristic(AndDeviceManager.DATE_TIME_UUID, DevicesFragment.toDateTimeBytes(Calendar.getInstance()));
    }

    private TimeWriter() {}
}
