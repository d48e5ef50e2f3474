/*
 * Holds one public static int; it cannot be instantiated.
 */
package com.google.android.gms.internal.ads_identifier;

/** Parcel helpers of the advertising-id service; zzg reads a to load the class first. */
public final class zzc {
    public static int a;

    private zzc () {
    }
}
