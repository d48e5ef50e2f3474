/*
 * Proxy that implements zze by sending transactions through zza under a fixed descriptor. h uses
 * code 1 and reads a string reply, and r uses code 2 and reads an int reply as a boolean.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzg extends zza implements zze {
    zzg (IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    public final String h () throws RemoteException {
        Parcel transactAndRead = q0(1, p0());
        String readString = transactAndRead.readString();
        // The reply is recycled after reading, as zza requires of callers.
        transactAndRead.recycle();
        return readString;
    }

    public final boolean r (boolean z) throws RemoteException {
        Parcel obtainParcel = p0();
        int ignored = zzc.a;
        // the argument is ignored; true is always sent
        obtainParcel.writeInt(1);
        Parcel transactAndRead = q0(2, obtainParcel);
        // Any nonzero reply int means true.
        boolean readBoolean = transactAndRead.readInt() != 0;
        transactAndRead.recycle();
        return readBoolean;
    }
}
