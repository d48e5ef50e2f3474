/*
 * Prunes chart health records in place, dropping each one dated twelve or more whole months before
 * the current time.
 */
package com.fennerio.admin.utils.chartview;

import android.util.Log;

import com.fennerio.api.entities.ApiHealthRecord;

import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Months;

public class ChartRecordFilter {

    public ChartRecordFilter() {
    }

    // Remover registro segun condiciones.
    public void removeOldRecords(List<ApiHealthRecord> arrayListaHealthRecord) {
        // configuramos fecha registro.
        org.joda.time.base.AbstractDateTime calendarDateFromArray = null;
        // Eliminamos registro de la lista que no quedan en el rango especificado
        for (Iterator<ApiHealthRecord> iterator = arrayListaHealthRecord.iterator(); iterator.hasNext(); ) {
            ApiHealthRecord healthRecord = iterator.next();
            // Obtenemos fecha actual
            DateTime hoy = new DateTime();
            calendarDateFromArray = new DateTime(healthRecord.getDate());
            // Months.monthsBetween counts complete months. A record from 12 months and 0 days ago
            // gives 12 and is removed; one from 11 months and 30 days ago gives 11 and stays.
            // Future dates give negative counts and stay.
            if (Months.monthsBetween(calendarDateFromArray, hoy).getMonths() >= 12) {
                // Removing through the iterator keeps the loop valid while the list shrinks.
                iterator.remove();
                Log.d("ChartViewUtils", "Registro eliminado de grafica: " + calendarDateFromArray.toString("dd/MM/yyyy") + ", id: " + healthRecord.getId());
            }
        }
    }
}
