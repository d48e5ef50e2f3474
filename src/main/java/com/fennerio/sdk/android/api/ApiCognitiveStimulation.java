package com.fennerio.sdk.android.api;

/**
 * Wrapper around the cognitive stimulation payload; data is read-only here, with no setter.
 */
public class ApiCognitiveStimulation {

    /* -- Constantes. */
    private static final long serialVersionUID = -6246755685796940836L;

    /* -- Variables de instancia. */
    private ApiCognitiveStimulationData data;

    /* -- Getters and Setters. */
    public ApiCognitiveStimulationData getData() {
        return this.data;
    }

}
