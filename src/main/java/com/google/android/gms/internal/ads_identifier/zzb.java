/*
 * Binder that is also its own IInterface; asBinder returns the very same object.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Binder side of the advertising-id service interface (base of zzf). */
public class zzb extends Binder implements IInterface {
    public IBinder asBinder () {
        return this;
    }
}
