package com.fennerio.admin.apps.devices.elnofen.obrerex;

import es.elnofen.sdk.ObrerexReading;

/**
 * Single-method callback, called once for each ObrerexReading delivered.
 */
public interface ObrerexCallback {
    void onData(ObrerexReading reading);
}
