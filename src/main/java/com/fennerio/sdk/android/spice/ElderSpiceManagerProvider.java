/*
 * Wraps ElderSpiceManager construction in two static factories behind private constructors. Both
 * accept a Context but do not pass it on, because the superclass always binds to
 * ElderSpiceService_. The second factory also keeps one extra object in a private field.
 */
package com.fennerio.sdk.android.spice;

import android.content.Context;

public final class ElderSpiceManagerProvider extends ElderSpiceManager {
    private Object value;

    private ElderSpiceManagerProvider(Context context) {
        super();
    }

    public static ElderSpiceManagerProvider create(Context context) {
        return new ElderSpiceManagerProvider(context);
    }

    public static ElderSpiceManagerProvider createWithValue(Context context, Object value) {
        return new ElderSpiceManagerProvider(context, value);
    }

    private ElderSpiceManagerProvider(Context context, Object value) {
        super();
        this.value = value;
    }
}
