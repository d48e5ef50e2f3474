/*
 * Maps a province row for ORMLite, holding an indexed id and a name. Municipios points at it
 * through its id_provincia column.
 */
package com.fennerio.admin.adaptaciones.llarisalut.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Provincias implements Serializable
{
    private static final long serialVersionUID = -2729947757146920206L;

    public static final String PROVINCIA="provincia";
    /**
     * Uses the same column name as Municipios.ID_PROVINCIA, which lets the two tables be matched
     * on it.
     */
    public static final String ID_PROVINCIA="id_provincia";

    @DatabaseField(columnName=ID_PROVINCIA, index=true)
    private int id_provincia;
    @DatabaseField
    private String provincia;

    /**
     * Required by ORMLite to instantiate rows before populating fields.
     */
    public Provincias() {
    }

    public int getId_provincia() {
        return id_provincia;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setId_provincia(int id_provincia) {
        this.id_provincia = id_provincia;
    }

    public void setProvincia(String name) {
        this.provincia = name;
    }

    public Provincias(int id_provincia,String provincia) {
        this.id_provincia=id_provincia;
        this.provincia=provincia;
    }

}
