/*
 * Base bean that keeps an application context and, on refresh, broadcasts a menu-reload intent.
 * Init does no work, so appContext must already be set before refresh is called.
 */
package com.fennerio.sdk.android.ui;

import android.content.Context;
import android.content.Intent;

import broadcast.LocalBroadcast;

/**
 * Base of the ElderContextManager bean: the application context it is given, and the refresh the
 * health sync asks for once the cached data of every person has been downloaded.
 */
public class BleCharacteristic {

    protected Context appContext;

    /** Runs once appContext is set; the bean needs nothing more. */
    protected void init() {
    }

    /** The cached data changed: the main screen reloads its menu (ACTION_MENU_RELOAD). */
    public void refresh() {
        // The action text must match the one the receiving screen registers for, or the reload is
        // lost.
        LocalBroadcast.getInstance(appContext).sendBroadcast(new Intent("ACTION_MENU_RELOAD"));
    }
}
