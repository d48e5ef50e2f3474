/*
 * Function for a flatMap step after connecting. Given the RxBleConnection, it writes the current
 * date and time to DATE_TIME_UUID only when the device passed to the constructor is bonded.
 * Otherwise it emits an empty byte array without writing, so the chain still gets a value. Each
 * instance is tied to one device.
 */
package com.fennerio.admin.apps.devices.and;

import android.bluetooth.BluetoothDevice;

import com.fennerio.admin.apps.devices.DevicesFragment;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.Calendar;

import logging.AppLogger;

public final class BondedTimeWriter  implements Function<Object, Single<byte[]>> {
   public final RxBleDevice device;

   @Override
   public final Single<byte[]> apply(Object obj){
      RxBleDevice rxBleDevice = device;
      RxBleConnection rxBleConnection = (RxBleConnection)obj;
      AppLogger.debug("establishConnection OK");

      Single<byte[]> single = null;
      // The bond state is read when the function runs, that is after the connection is up, not
      // when the instance is built.
      if (rxBleDevice.getBluetoothDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
         AppLogger.debug("establishConnection BOND_BONDED");
         single = rxBleConnection.writeCharacteristic(AndDeviceManager.DATE_TIME_UUID, DevicesFragment.toDateTimeBytes(Calendar.getInstance()));
         return single;
      }
      AppLogger.debug("establishConnection NOT BONDED");
      byte[] objArr = new byte[0];
      single = Single.just(objArr);
      return single;
   }

   public BondedTimeWriter(RxBleDevice rxBleDevice) {
      this.device = rxBleDevice;
   }
}
