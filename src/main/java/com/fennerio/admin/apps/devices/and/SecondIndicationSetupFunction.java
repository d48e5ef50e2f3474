/*
 * Raw-typed singleton Function that casts its input to RxBleConnection and sets up indications on
 * BLOOD_PRESSURE_UUID. It returns the Observable that emits the value stream once setup is ready.
 */
package com.fennerio.admin.apps.devices.and;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.functions.Function;

public final class SecondIndicationSetupFunction implements Function {
   public static final SecondIndicationSetupFunction INSTANCE = new SecondIndicationSetupFunction();

   @Override
   public final Object apply(Object obj) {
      return ((RxBleConnection) obj).setupIndication(AndDeviceManager.BLOOD_PRESSURE_UUID);
   }

   private SecondIndicationSetupFunction() {}
}
