/*
 * Listener for connection status changes, each given as an int code.
 */
package callbacks;

/**
 * Told each change of the connection status.
 */
public interface StatusCallback {
    void onStatusChanged(int status);
}
