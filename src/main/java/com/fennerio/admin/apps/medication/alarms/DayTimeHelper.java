/*
 * Converts meal-slot day-times into the integer codes carried in alarm intents and into localized
 * labels, and formats the current clock time as hours and minutes. MedicationAlarmService compares
 * toDayTimeCode results with the alarm's day-time extra to choose which takes to show.
 */
package com.fennerio.admin.apps.medication.alarms;

import android.content.Context;

import com.fennerio.api.entities.ApiTake;
import com.fennerio.manager.R;

import java.util.Calendar;

public class DayTimeHelper {

    /**
     * Any day-time outside the four meal slots maps to 0. That is also the value the activity
     * falls back to when the extra is missing. A null argument throws when switched on.
     */
    public static int toDayTimeCode(ApiTake.DayTimeType dayTimeType){
        switch (dayTimeType){
            case BREAKFAST:
                return MedicationDayTime.BREAKFAST.getValue();
            case LUNCH:
                return MedicationDayTime.LUNCH.getValue();
            case AFTERNOON_SNACK:
                return MedicationDayTime.AFTERNOON_SNACK.getValue();
            case DINNER:
                return MedicationDayTime.DINNER.getValue();
            default:
                return 0;
        }
    }

    public static String getDayTimeLabel(ApiTake.DayTimeType dayTimeType, Context context){
        switch (dayTimeType){
            case BREAKFAST:
                return context.getResources().getString(R.string.desayuno);
            case LUNCH:
                return context.getResources().getString(R.string.comida);
            case AFTERNOON_SNACK:
                return context.getResources().getString(R.string.merienda);
            case DINNER:
                return context.getResources().getString(R.string.cena);
        }
        return "";
    }

    public static String getCurrentTime() {
        Calendar cal = Calendar.getInstance();
        String hoursStr = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        // Hours stay unpadded and minutes get a leading zero, so 9:05 formats as "9:05" and 14:30
        // as "14:30".
        String minutesStr =  cal.get(Calendar.MINUTE) < 10 ? "0" + cal.get(Calendar.MINUTE) : String.valueOf(cal.get(Calendar.MINUTE));
        return hoursStr + ":" + minutesStr;
    }
}
