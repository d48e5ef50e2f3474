/*
 * Callback that receives acknowledged raw bytes along with their BaseStats.
 */
package app.callback;

import app.util2.BaseStats;

public interface ByteArrayAckCallback {
    void onBytesAck(byte[] bytes, BaseStats stats);
}
