package com.fennerio.admin.apps.devices.elnofen.obrerex;

import es.elnofen.sdk.y_2;

/**
 * Single-method callback, called once for each y_2 reading delivered.
 */
public interface ObrerexCallback {
    void onData(y_2 reading);
}
