/*
 * Single-method callback that a Bluetooth adapter watcher calls with each new power state.
 */
package ohqlistener;

/**
 * Told each Bluetooth state change: 1 off, 2 on.
 */
public interface BluetoothStateListener {
    void onStateChange(int state);
}
