/*
 * Groups an aggregated score with an array of chart points. Only those two fields have getters;
 * the two fields typed as Object have no accessor here.
 */
package com.fennerio.sdk.android.api;

public class ApiCognitiveStimulationData {

    /* -- Constantes. */
    private static final long serialVersionUID = -3133978853270438637L;

    private ApiCognitiveStimulationChartScore agregado;

    private Object resultadosCapacidad;

    /**
     * Stays null if the data does not include it, so callers should check before iterating.
     */
    private ApiCognitiveStimulationChartData[] serieTemporalAgregada;

    private Object seriesTemporalesCategorieas;

    public ApiCognitiveStimulationChartScore getAgregado() {
        return this.agregado;
    }

    public ApiCognitiveStimulationChartData[] getSerieTemporalAgregada() {
        return this.serieTemporalAgregada;
    }

}
