/*
 * Remote interface exposing h, which returns a string, and r, which takes and returns a boolean.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zze extends IInterface {
    String h () throws RemoteException;

    boolean r (boolean z) throws RemoteException;
}
