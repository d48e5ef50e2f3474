/*
 * Singleton Function that sets up indications on TEMPERATURE_UUID for a given connection. The
 * outer Observable emits once setup is done, and the inner one carries each indicated value.
 */
package com.fennerio.admin.apps.devices.and;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.functions.Function;

public final class IndicationSetupFunction implements Function<RxBleConnection, io.reactivex.Observable<io.reactivex.Observable<byte[]>>> {
   public static final IndicationSetupFunction INSTANCE = new IndicationSetupFunction();

   @Override
   public final io.reactivex.Observable<io.reactivex.Observable<byte[]>> apply(RxBleConnection obj) {
      return obj.setupIndication(AndDeviceManager.TEMPERATURE_UUID);
   }

   private IndicationSetupFunction() {}
}
