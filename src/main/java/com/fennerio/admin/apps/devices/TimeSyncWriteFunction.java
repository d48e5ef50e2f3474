/*
 * Stateless RxJava function that, for a given BLE connection, writes the current device time to
 * the And date-time characteristic and emits the write result.
 */
package com.fennerio.admin.apps.devices;

import com.fennerio.admin.apps.devices.and.AndDeviceManager;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.Calendar;

public final class TimeSyncWriteFunction implements Function<RxBleConnection, Single<byte[]>> {
    public static final TimeSyncWriteFunction instance = new TimeSyncWriteFunction();

    private TimeSyncWriteFunction() { }

    @Override
    public Single<byte[]> apply(final RxBleConnection conn) {
        // Calendar.getInstance runs on each apply call, so every write carries the time of that
        // call, not the time this singleton was created.
        return conn.writeCharacteristic(AndDeviceManager.DATE_TIME_UUID, DevicesFragment.toDateTimeBytes(Calendar.getInstance()));
    }
}
