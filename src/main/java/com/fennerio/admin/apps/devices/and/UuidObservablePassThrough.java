/*
 * Raw-typed twin of ObservablePassThrough: it hands back its input as Observable<byte[]>, and a
 * ClassCastException follows for any other type.
 */
package com.fennerio.admin.apps.devices.and;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class UuidObservablePassThrough implements Function{
   public static final UuidObservablePassThrough INSTANCE = new UuidObservablePassThrough();

   @Override
   public final Object apply(Object obj) {
      return (Observable<byte[]>) obj;
   }

   private UuidObservablePassThrough() {}
}
