/*
 * Turns a blood pressure or temperature characteristic into a Bundle of named floats. It reads
 * fixed offsets with the platform's SFLOAT and FLOAT decoders and uses the flags byte to find the
 * optional pulse rate.
 */
package cn.pedant.SweetAlert;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;

/**
 * Reads the standard Bluetooth measurement characteristics that the A&D devices indicate into a
 * Bundle of floats.
 */
public class GattMeasurementParser {

    /**
     * Blood Pressure Measurement (0x2A35): flags, systolic, diastolic and mean arterial pressure as
     * SFLOAT, an optional 7-byte time stamp (flag bit 1), then the pulse rate (flag bit 2).
     */
    public static Bundle bloodPressure(BluetoothGattCharacteristic characteristic) {
        Bundle bundle = new Bundle();
        // The flags sit at offset 0 and the three pressures are two-byte SFLOATs at 1, 3 and 5, so
        // optional fields start at 7.
        int flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        bundle.putFloat("systolic", characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 1));
        bundle.putFloat("diastolic", characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 3));
        bundle.putFloat("meanArterialPressure", characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 5));
        int offset = 7;
        // A time stamp takes 7 bytes. With flags 0x06 the pulse is read at 14, and with 0x04 it is
        // read at 7.
        if ((flags & 0x02) != 0) {
            offset += 7;
        }
        // Without flag bit 2, the Bundle has no pulseRate key.
        if ((flags & 0x04) != 0) {
            bundle.putFloat("pulseRate", characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, offset));
        }
        return bundle;
    }

    /**
     * Temperature Measurement (0x2A1C): flags, then the temperature as a FLOAT.
     */
    public static Bundle temperature(BluetoothGattCharacteristic characteristic) {
        Bundle bundle = new Bundle();
        // Offset 1 skips the flags byte.
        bundle.putFloat("temperature", characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_FLOAT, 1));
        return bundle;
    }
}
