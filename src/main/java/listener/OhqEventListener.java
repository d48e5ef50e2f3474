/*
 * Two callbacks: one carries an OhqMessage answer and the other raw streamed bytes, each with its
 * stats.
 */
package listener;

import app.util2.BaseStats;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqMessage;

/**
 * Told the response of each system command and the streamed data of the OHQ device.
 */
public interface OhqEventListener {
    void onSysCommandResponse(OhqMessage ohqMessage, BaseStats stats);

    void onStreamData(byte[] data, BaseStats stats);
}
