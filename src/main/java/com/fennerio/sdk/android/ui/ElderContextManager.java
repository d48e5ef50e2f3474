package com.fennerio.sdk.android.ui;

import android.content.Context;

public final class ElderContextManager extends BleCharacteristic {
    private Context context;
    private static ElderContextManager instance;

    private ElderContextManager(Context context) {
        super();
        this.context = context;
    }

    /**
     * Uses the application context, so the singleton does not hold on to an activity. The state
     * from s8.c_2 is cleared during init and then put back. Lazy creation is not synchronized, so
     * the first call should happen on one thread.
     */
    public static ElderContextManager getInstance(Context context) {
        if (instance == null) {
            s8.c_2 previous = s8.c_2.c(null);
            Context applicationContext = context.getApplicationContext();
            instance = new ElderContextManager(applicationContext);
            instance.appContext = applicationContext;
            instance.init();
            s8.c_2.c(previous);

        }
        return instance;
    }
}
