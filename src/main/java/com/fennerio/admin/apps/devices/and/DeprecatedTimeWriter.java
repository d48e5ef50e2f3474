/*
 * Raw-typed singleton Function, used by connectToDevice after connecting. It casts its input to
 * RxBleConnection and returns a Single that writes the current date and time to DATE_TIME_UUID,
 * with no bond check.
 */
package com.fennerio.admin.apps.devices.and;

import com.fennerio.admin.apps.devices.DevicesFragment;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.functions.Function;

import java.util.Calendar;

   public final class DeprecatedTimeWriter  implements Function {
      public static final DeprecatedTimeWriter INSTANCE = new DeprecatedTimeWriter();
      @Override
      public final Object apply(Object obj){
         RxBleConnection rxBleConnection = (RxBleConnection) obj;
         return rxBleConnection.writeCharacteristic(AndDeviceManager.DATE_TIME_UUID, DevicesFragment.toDateTimeBytes(Calendar.getInstance()));
      }

      private DeprecatedTimeWriter() {}

}
