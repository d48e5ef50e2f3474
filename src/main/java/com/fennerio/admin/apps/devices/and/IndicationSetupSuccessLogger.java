/*
 * Stateless singleton Consumer that ignores its argument and only writes a debug log saying
 * indication setup succeeded.
 */
package com.fennerio.admin.apps.devices.and;

import io.reactivex.functions.Consumer;

import logging.AppLogger;

public final class IndicationSetupSuccessLogger implements Consumer<Object> {
   public static final IndicationSetupSuccessLogger INSTANCE = new IndicationSetupSuccessLogger();

   @Override
   public final void accept(Object obj) {
      AppLogger.debug("setupIndication - OK");
   }

   private IndicationSetupSuccessLogger() {}
}
