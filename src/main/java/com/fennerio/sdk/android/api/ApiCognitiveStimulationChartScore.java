/*
 * Plain holder for aggregated score values: five string fields and one long, each with a getter
 * and a setter. No field is checked or converted here; values are stored exactly as they are set.
 */
package com.fennerio.sdk.android.api;

public class ApiCognitiveStimulationChartScore {

    /* -- Constantes. */
    private static final long serialVersionUID = -6246755685796940836L;

    /* -- Variables de instancia. */
    private String aut;

    private String ee;

    private String entrenamiento;

    private String icg;

    /**
     * Kept as a String and never parsed here, so any date format the source supplies passes
     * through unchanged.
     */
    private String lastConnectionDate;

    /**
     * A primitive long, so it reads 0 when never set, rather than null like the string fields.
     */
    private long tiempoUltimaConexion;

    public String getAut() {
        return this.aut;
    }

    public String getEe() {
        return this.ee;
    }

    public String getEntrenamiento() {
        return this.entrenamiento;
    }

    public String getIcg() {
        return this.icg;
    }

    public String getLastConnectionDate() {
        return this.lastConnectionDate;
    }

    public long getTiempoUltimaConexion() {
        return this.tiempoUltimaConexion;
    }

    public void setAut(String aut) {
        this.aut = aut;
    }

    public void setEe(String ee) {
        this.ee = ee;
    }

    public void setEntrenamiento(String entrenamiento) {
        this.entrenamiento = entrenamiento;
    }

    public void setIcg(String icg) {
        this.icg = icg;
    }

    public void setLastConnectionDate(String lastConnectionDate) {
        this.lastConnectionDate = lastConnectionDate;
    }

    public void setTiempoUltimaConexion(long tiempoUltimaConexion) {
        this.tiempoUltimaConexion = tiempoUltimaConexion;
    }

}
