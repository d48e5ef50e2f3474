package callback;

/**
 * Marks the receiver of a BLE device's GATT events (reads, writes, notifications, MTU).
 */
public interface GattEventCallback {
}
