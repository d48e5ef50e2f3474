/*
 * Provides one shared RxJava Function that casts its argument to Observable and returns that same
 * Observable; any other argument throws ClassCastException. The private constructor leaves
 * INSTANCE as the only instance.
 */
package com.fennerio.admin.apps.devices.nonin;

import android.content.SharedPreferences;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final  class NoninMeasurementMapper implements Function {
    public  static final  NoninMeasurementMapper INSTANCE = new  NoninMeasurementMapper();

    @Override
    public final  Object apply( Object t1) {
        Observable it = (Observable) t1;
        SharedPreferences preferences = NoninManager.preferences;
        return it;
    }

    private  NoninMeasurementMapper() {}

}
