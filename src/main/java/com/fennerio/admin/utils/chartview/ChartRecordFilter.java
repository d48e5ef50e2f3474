package com.fennerio.admin.utils.chartview;

import android.util.Log;

import com.fennerio.api.entities.ApiHealthRecord;

import java.util.Iterator;
import java.util.List;

import x8.p_2;

/**
 * Filters health records in place before they are charted.
 */
public class ChartRecordFilter {

    public ChartRecordFilter() {
    }

    // Remover registro segun condiciones.
    public void removeOldRecords(List<ApiHealthRecord> arrayListaHealthRecord) {
        // configuramos fecha registro.
        y8.a_2 calendarDateFromArray = null;
        // Eliminamos registro de la lista que no quedan en el rango especificado
        for (Iterator<ApiHealthRecord> iterator = arrayListaHealthRecord.iterator(); iterator.hasNext(); ) {
            // Removal goes through the iterator, so the list must support Iterator.remove.
            ApiHealthRecord healthRecord = iterator.next();
            // Obtenemos fecha actual
            x8.b_2 hoy = new x8.b_2();
            calendarDateFromArray = new x8.b_2(healthRecord.getDate());
            // A record is removed when this value is 12 or more.
            if (p_2.o(calendarDateFromArray, hoy).m() >= 12) {
                iterator.remove();
                Log.d("ChartViewUtils", "Registro eliminado de grafica: " + calendarDateFromArray.x("dd/MM/yyyy") + ", id: " + healthRecord.getId());
            }
        }
    }
}
