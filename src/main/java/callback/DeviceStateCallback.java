package callback;

/**
 * Marks the receiver of a BLE device's connection state changes.
 */
public interface DeviceStateCallback {
}
