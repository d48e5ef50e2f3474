package com.viatom.checkmelib.bluetooth;

/**
 * Stand-in for the Viatom checkmelib connect callback (not served): a() connected, b(code) failed.
 */
public interface a_2 {
    void a();

    void b(byte errorCode);
}
