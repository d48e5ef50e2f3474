/*
 * Parses the GATT descriptor UUID strings once, at class initialization, and keeps only
 * clientCharacteristicConfiguration. The other parses still run, so a malformed string among them
 * still makes class initialization fail.
 */
package app.bluetooth.uuids;

import java.util.UUID;

/**
 * GATT descriptor UUIDs.
 */
public class GattDescriptorUuids {
    /**
     * Its value is 00002902-0000-1000-8000-00805f9b34fb, so getMostSignificantBits() >>> 32 yields
     * 0x2902, the same base layout the service and characteristic values use.
     */
    public final static UUID clientCharacteristicConfiguration;

    static {
        UUID.fromString("00002900-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002901-0000-1000-8000-00805f9b34fb");
        clientCharacteristicConfiguration = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002903-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002904-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002905-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002906-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002907-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002908-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002909-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000290a-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000290b-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000290c-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000290d-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000290e-0000-1000-8000-00805f9b34fb");
    }
}
