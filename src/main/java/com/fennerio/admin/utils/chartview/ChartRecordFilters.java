/*
 * A single shared record filter, created lazily on first request. The constructor receives the
 * application context but keeps nothing from it.
 */
package com.fennerio.admin.utils.chartview;

import android.content.Context;

public final class ChartRecordFilters extends ChartRecordFilter {

    private static ChartRecordFilters instance = null;

    private ChartRecordFilters(Context applicationContext) {}

    public static ChartRecordFilters getInstance(Context context){
        if (instance == null) {
            // The current AndroidAnnotations view-change notifier is cleared while the instance is
            // constructed, and the previous one is put back afterwards.
            org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance = new ChartRecordFilters(context.getApplicationContext());
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }
}
