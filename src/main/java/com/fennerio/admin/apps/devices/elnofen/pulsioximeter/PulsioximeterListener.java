package com.fennerio.admin.apps.devices.elnofen.pulsioximeter;

import es.elnofen.sdk.PulsioximeterReading;

/**
 * Single-method callback, called once for each PulsioximeterReading delivered.
 */
public interface PulsioximeterListener {
    void onData(PulsioximeterReading reading);
}
