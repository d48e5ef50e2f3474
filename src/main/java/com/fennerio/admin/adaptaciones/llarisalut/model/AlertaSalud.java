/*
 * Holds one health-alert definition: a health record type, a name and four threshold values. These
 * are two alert bounds and two warning bounds, one low and one high. It is a plain mutable holder
 * with a getter and setter per field and no logic of its own.
 */
package com.fennerio.admin.adaptaciones.llarisalut.model;

import com.fennerio.api.entities.ApiHealthRecord;

public class AlertaSalud
{
    private ApiHealthRecord.Type tipoAlerta;
    private String nombre;
    /**
     * All four thresholds are kept as text, with no numeric parsing and no check that the low
     * values sit below the high ones.
     */
    private String alertaBaja;
    private String advertenciaBaja;
    private String advertenciaAlta;
    private String alertaAlta;

    /**
     * The four threshold strings are positional and share one type, so swapping two arguments
     * still compiles. The order runs low alert, low warning, high warning, high alert.
     */
    public AlertaSalud(ApiHealthRecord.Type tipoAlerta, String nombre, String alertaBaja, String advertenciaBaja, String advertenciaAlta, String alertaAlta)
    {
        this.tipoAlerta = tipoAlerta;
        this.nombre = nombre;
        this.alertaBaja = alertaBaja;
        this.advertenciaBaja = advertenciaBaja;
        this.advertenciaAlta = advertenciaAlta;
        this.alertaAlta = alertaAlta;
    }

    public String getAdvertenciaAlta() {
        return advertenciaAlta;
    }

    public String getAdvertenciaBaja() {
        return advertenciaBaja;
    }

    public String getAlertaAlta() {
        return alertaAlta;
    }

    public String getAlertaBaja() {
        return alertaBaja;
    }

    public String getNombre() {
        return nombre;
    }

    public ApiHealthRecord.Type getTipoAlerta() {
        return tipoAlerta;
    }

    public void setAdvertenciaAlta(String advertenciaAlta) {
        this.advertenciaAlta = advertenciaAlta;
    }

    public void setAdvertenciaBaja(String advertenciaBaja) {
        this.advertenciaBaja = advertenciaBaja;
    }

    public void setAlertaAlta(String alertaAlta) {
        this.alertaAlta = alertaAlta;
    }

    public void setAlertaBaja(String alertaBaja) {
        this.alertaBaja = alertaBaja;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setTipoAlerta(ApiHealthRecord.Type tipoAlerta) {
        this.tipoAlerta = tipoAlerta;
    }
}
