/*
 * Creates a RoboSpice manager bound to the ElderSpiceService_ service. Each construction also
 * resets the library's global Ln logging level.
 */
package com.fennerio.sdk.android.spice;

import com.octo.android.robospice.SpiceManager;

import roboguice.util.temp.Ln;

public class ElderSpiceManager extends SpiceManager {

    public ElderSpiceManager() {
        super(ElderSpiceService_.class);
        // Nivel de log: ERROR (6).
        Ln.getConfig().setLoggingLevel(6);
    }
}
