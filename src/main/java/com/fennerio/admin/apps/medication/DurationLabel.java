/*
 * Formats a minute count once, at construction, into text such as "2 days". toString hands that
 * text to the list that shows it.
 */
package com.fennerio.admin.apps.medication;

import android.content.Context;

import com.fennerio.manager.R;

/**
 * A number of minutes as a spinner shows it: in days, hours or minutes, the largest unit that
 * divides it.
 */
public class DurationLabel {

    private final String text;

    public DurationLabel(int minutes, Context context) {
        // Days are checked before hours. 2880 gives "2 days", 120 gives "2 hours", and 90 gives
        // "90 minutes". Zero and negative values always fall to minutes.
        if (minutes > 0 && minutes % (24 * 60) == 0) {
            int days = minutes / (24 * 60);
            text = days + " " + context.getResources().getQuantityString(R.plurals.days, days);
        } else if (minutes > 0 && minutes % 60 == 0) {
            int hours = minutes / 60;
            text = hours + " " + context.getResources().getQuantityString(R.plurals.hours, hours);
        } else {
            text = minutes + " " + context.getResources().getQuantityString(R.plurals.minutes, minutes);
        }
    }

    @Override
    public String toString() {
        return text;
    }
}
