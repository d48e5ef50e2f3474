/*
 * Plain data holder for one chart point, made of five string fields with getters and setters. It
 * has an empty constructor for deserialization and a copy constructor.
 */
package com.fennerio.sdk.android.api;

public class ApiCognitiveStimulationChartData {

    /* -- Constantes. */
    private static final long serialVersionUID = -6246755685796940836L;

    private String aut;

    private String eem;

    private String icg;

    private String tie;

    private String x;

    /* -- Constructor(es). */
    public ApiCognitiveStimulationChartData() {
        /* Empty */
    }

    public String getAut() {
        return this.aut;
    }

    public String getEem() {
        return this.eem;
    }

    public String getIcg() {
        return this.icg;
    }

    public String getTie() {
        return this.tie;
    }

    public String getX() {
        return this.x;
    }

    public void setAut(String aut) {
        this.aut = aut;
    }

    public void setEem(String eem) {
        this.eem = eem;
    }

    public void setIcg(String icg) {
        this.icg = icg;
    }

    public void setTie(String tie) {
        this.tie = tie;
    }

    public void setX(String x) {
        this.x = x;
    }

    /**
     * Copies all five fields through the setters. Strings cannot be changed, so the copy shares no
     * state that could be altered. A null apiData throws NullPointerException on the first getter
     * call.
     */
    public ApiCognitiveStimulationChartData(ApiCognitiveStimulationChartData apiData) {
        // Copia de datos.
        this.setX(apiData.getX());
        this.setAut(apiData.getAut());
        this.setTie(apiData.getTie());
        this.setIcg(apiData.getIcg());
        this.setEem(apiData.getEem());
    }

}
