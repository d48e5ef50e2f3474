package com.viatom.checkmelib.bluetooth;

/**
 * Stand-in for the Viatom checkmelib read listener (not served): a() failed, b() the bytes read,
 * c() progress.
 */
public interface f_2 {
    void a(String mac, byte type, byte res);

    void b(String mac, byte type, byte[] bytes);

    void c(String mac, byte type, float progress);
}
