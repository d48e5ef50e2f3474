/*
 * Spinner adapter over DurationLabel items. The ArrayAdapter base shows each item through its
 * toString, which is the formatted label.
 */
package com.fennerio.admin.apps.medication;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter of durations, each shown by its label.
 */
public class DurationAdapter extends ArrayAdapter<DurationLabel> {

    public DurationAdapter(Context context, int resource, List<DurationLabel> durations) {
        super(context, resource, durations);
    }
}
