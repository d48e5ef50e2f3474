/*
 * Singleton Function that returns its input cast to Observable<byte[]>, so a flatMap can flatten
 * emitted inner streams; non-Observable input throws.
 */
package com.fennerio.admin.apps.devices.and;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class ObservablePassThrough implements Function<Object, Observable<byte[]>> {
   public static final ObservablePassThrough INSTANCE = new ObservablePassThrough();

   @Override
   public final Observable<byte[]> apply(Object obj) {
      return (Observable<byte[]>) obj;
   }

   private ObservablePassThrough() {}
}
