/*
 * Logs a successful asynchronous token registration; the cast result is not used further.
 */
package com.fennerio.admin.pushnotifications;

import com.fennerio.api.entities.ApiGcmInfo;

import account.ResultCallback;
import logging.AppLogger;

final class GcmInfoCallback extends ResultCallback {

    @Override
    public void onSuccess2(Object result) {

        ApiGcmInfo apiGcmInfo = (ApiGcmInfo) result;

        AppLogger.log("postGcmInfoAsync  OK");
    }
}
