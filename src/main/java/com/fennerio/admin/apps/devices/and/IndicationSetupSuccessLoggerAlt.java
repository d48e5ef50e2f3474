/*
 * Raw-typed counterpart of IndicationSetupSuccessLogger: a stateless singleton that ignores its
 * value and logs the same success message.
 */
package com.fennerio.admin.apps.devices.and;

import io.reactivex.functions.Consumer;

import logging.AppLogger;

public final class IndicationSetupSuccessLoggerAlt implements Consumer {
   public static final IndicationSetupSuccessLoggerAlt INSTANCE = new IndicationSetupSuccessLoggerAlt();

   @Override
   public final void accept(Object obj) {
      AppLogger.debug("setupIndication - OK");
   }

   private IndicationSetupSuccessLoggerAlt() {}
}
