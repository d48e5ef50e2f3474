/*
 * Callback interface with one method that receives the adapter's integer state code.
 */
package listener;

/**
 * Told when the Bluetooth adapter turns on (2) or off (1).
 */
public interface BleListener {
    void onBluetoothStateChange(int state);
}
