package com.fennerio.admin.apps.devices.elnofen.pulsioximeter;

import es.elnofen.sdk.b0_2;

/**
 * Single-method callback, called once for each b0_2 reading delivered.
 */
public interface PulsioximeterListener {
    void onData(b0_2 reading);
}
