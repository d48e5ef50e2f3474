/*
 * Orders Municipios by name with String.compareTo, which is case-sensitive: "Zamora" sorts before
 * "abla" because uppercase letters come first.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import com.fennerio.admin.adaptaciones.llarisalut.model.Municipios;

import java.util.Comparator;

class MunicipioNameComparator implements Comparator {

    MunicipioNameComparator(EditarPersonaActivity activity) {}

    @Override
    public int compare(Object lhs, Object rhs) {
        Municipios m1 = (Municipios) lhs;
        Municipios m2 = (Municipios) rhs;
        return m1.getNombre().compareTo(m2.getNombre());
    }
}
