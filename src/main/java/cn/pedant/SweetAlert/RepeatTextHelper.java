/*
 * Picks the localized text for how often an event repeats, from the number of days in cron.
 */
package cn.pedant.SweetAlert;

import android.content.Context;

import com.fennerio.manager.R;

/**
 * Text that tells how often a calendar event repeats. The cron is a number of days; 30 days or
 * more repeat by whole months (cron / 30), as the recurrence expansion steps them.
 */
public class RepeatTextHelper {

    public static String getRepeatText(Integer cron, Context context) {
        // Null, zero or a negative value means no repetition.
        if (cron == null || cron <= 0) {
            return context.getString(R.string.no_se_repite);
        }
        if (cron >= 30) {
            // Integer division drops the leftover days, so 45 gives 1 month and 60 gives 2.
            int months = cron / 30;
            return context.getResources().getQuantityString(R.plurals.repetir_meses, months, months);
        }
        return context.getResources().getQuantityString(R.plurals.repetir_dias, cron, cron);
    }
}
