/*
 * Describes one contracted home service: its kind, name, description, start and end dates and an
 * on/off state. It is a mutable holder without validation, so nothing checks that the end date
 * follows the start date or that fields are non-null.
 */
package com.fennerio.admin.adaptaciones.llarisalut.model;

import java.util.Date;

public class ServicioLlar
{
    public enum TipoServicio
    {
        /**
         * Each index equals the constant's declaration position, 0 to 2; keep them aligned if
         * constants are reordered or added.
         */
        MONITORIZACION_SALUD(0),ATENCION_FARMACEUTICA(1),AYUDA_PRESENCIAL(2);

        /**
         * The default of 0 is always overwritten by the constructor. The field is package-private
         * and not final, so code in this package could still change it.
         */
        int index=0;

        TipoServicio(int index) {
            this.index=index;
        }
    }

    private TipoServicio tipoServicio;
    private String nom;
    private String desc;
    /**
     * The Date references are stored as passed, with no copy in the constructor, setters or
     * getters, so changing a Date outside also changes this service's dates.
     */
    private Date fechIni;
    private Date fechFin;
    private boolean estado;

    public ServicioLlar(TipoServicio tipoServicio, String nom, String desc, Date fechIni, Date fechFin, boolean estado)
    {
        this.tipoServicio = tipoServicio;
        this.nom = nom;
        this.desc = desc;
        this.fechIni = fechIni;
        this.fechFin = fechFin;
        this.estado = estado;
    }

    public String getDesc() {
        return desc;
    }

    public boolean getEstado() {
        return estado;
    }

    public Date getFechFin() {
        return fechFin;
    }

    public Date getFechIni() {
        return fechIni;
    }

    public String getNom() {
        return nom;
    }

    public TipoServicio getTipoServicio() {
        return tipoServicio;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEstado(boolean estado) {
        this.estado = estado;
    }

    public void setFechFin(Date fechFin) {
        this.fechFin = fechFin;
    }

    public void setFechIni(Date fechIni) {
        this.fechIni = fechIni;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setTipoServicio(TipoServicio tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

}
