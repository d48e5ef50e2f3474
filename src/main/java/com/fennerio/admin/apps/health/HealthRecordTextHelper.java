/*
 * Maps each health record type to its display name, read from the given context's string
 * resources. Callers can test for the empty string to leave a type out. A null type makes the
 * switch throw a NullPointerException.
 */
package com.fennerio.admin.apps.health;

import android.content.Context;

import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.manager.R;

/**
 * The name shown for a health record type, or "" for a type that reminders do not offer.
 */
public class HealthRecordTextHelper {

    public static String getRecordTypeHint(ApiHealthRecord.Type type, Context context) {
        switch (type) {
            case HEART_RATE:
                return context.getString(R.string.frecuencia_cardiaca);
            case BLOOD_OXYGEN:
                return context.getString(R.string.oxigeno_sangre);
            case WEIGHT:
                return context.getString(R.string.peso);
            case GLUCOSE:
                return context.getString(R.string.glucosa);
            case CHOLESTEROL:
                return context.getString(R.string.colesterol);
            case INR:
                return context.getString(R.string.inr);
            case BLOOD_PRESSURE:
                return context.getString(R.string.tension);
            case STATUS:
                return context.getString(R.string.estado_general);
            case TEMPERATURE:
                return context.getString(R.string.temperatura);
            // An enum constant without its own case lands here and reads as an empty string rather
            // than failing.
            default:
                return "";
        }
    }
}
