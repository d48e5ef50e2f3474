/*
 * Provides one shared RxJava Consumer whose accept casts each item to Observable, throwing
 * ClassCastException for anything else. The private constructor leaves INSTANCE as the only
 * instance.
 */
package com.fennerio.admin.apps.devices.nonin;

import android.content.SharedPreferences;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public final  class NoninNotificationLogger implements Consumer {
    public  static final  NoninNotificationLogger INSTANCE = new  NoninNotificationLogger();

    @Override
    public final  void accept(Object it) {
        Observable observable = (Observable) it;
        SharedPreferences preferences = NoninManager.preferences;
    }

    private  NoninNotificationLogger() {}

}
