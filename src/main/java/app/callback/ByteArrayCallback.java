/*
 * Callback that receives a single raw byte array, with no stats.
 */
package app.callback;

public interface ByteArrayCallback {
    void onBytes(byte[] bytes);
}
