package com.fennerio.sdk.android.ui;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ElderContextManager extends BleCharacteristic {
    private Context context;
    private static ElderContextManager instance;

    private ElderContextManager(Context context) {
        super();
        this.context = context;
    }

    /**
     * Uses the application context, so the singleton does not hold on to an activity. The state
     * of OnViewChangedNotifier is cleared during init and then put back. Lazy creation is not synchronized, so
     * the first call should happen on one thread.
     */
    public static ElderContextManager getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            Context applicationContext = context.getApplicationContext();
            instance = new ElderContextManager(applicationContext);
            instance.appContext = applicationContext;
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previous);

        }
        return instance;
    }
}
