/*
 * Base binder proxy: p0 starts a request parcel stamped with the interface token, and q0 sends it
 * under a transaction code and returns the reply after rethrowing any remote exception. q0 always
 * recycles the request, and the caller must recycle the returned reply.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zza implements IInterface {
    private final IBinder a;
    private final String b;

    protected zza (IBinder iBinder, String str) {
        this.a = iBinder;
        this.b = str;
    }

    public IBinder asBinder () {
        return this.a;
    }

    protected final Parcel p0() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.b);
        return obtain;
    }

    protected final Parcel q0(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.a.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            // On failure the reply is recycled here, since the caller never receives it.
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
