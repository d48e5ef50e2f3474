/*
 * Maps a municipality row for ORMLite: a province id, a municipality code, a dc value and a name.
 * It is serializable so instances can be passed as a whole, for example between Android
 * components.
 */
package com.fennerio.admin.adaptaciones.llarisalut.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Municipios implements Serializable
{
    /**
     * Changing this value stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = -2729947757146920206L;

    /**
     * These constants match the column names ORMLite uses, so they can be used in query builders
     * instead of literal strings.
     */
    public static final String NOMBRE="nombre";
    public static final String DC="dc";
    public static final String ID_PROVINCIA="id_provincia";
    public static final String COD_MUNICIPIO="cod_municipio";

    /**
     * Both numeric keys are indexed, which speeds lookups such as listing municipalities by
     * province id.
     */
    @DatabaseField(columnName=ID_PROVINCIA, index=true)
    private int id_provincia;
    @DatabaseField(columnName=COD_MUNICIPIO, index=true)
    private int cod_municipio;
    /**
     * Without columnName ORMLite uses the field name, which is why the dc and nombre columns match
     * the DC and NOMBRE constants.
     */
    @DatabaseField
    private int dc;
    @DatabaseField
    private String nombre;

    /**
     * ORMLite needs this no-argument constructor to create instances before filling fields from a
     * row.
     */
    public Municipios() {
    }

    public int getCod_municipio() {
        return cod_municipio;
    }

    public int getDc() {
        return dc;
    }

    public int getId_provincia() {
        return id_provincia;
    }

    public String getNombre() {
        return nombre;
    }

    public void setCod_municipio(int cod_municipio) {
        this.cod_municipio = cod_municipio;
    }

    public void setDc(int dc) {
        this.dc = dc;
    }

    public void setId_provincia(int id_provincia) {
        this.id_provincia = id_provincia;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Municipios(int id_provincia,int cod_municipio,int dc, String nombre) {
        this.id_provincia=id_provincia;
        this.cod_municipio=cod_municipio;
        this.dc=dc;
        this.nombre=nombre;
    }

}
