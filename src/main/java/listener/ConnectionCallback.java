/*
 * Callback that receives the finished WlCommand, whose response and result code can then be read,
 * together with its stats.
 */
package listener;

import app.util2.BaseStats;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.WlCommand;

/**
 * Told the response of each WL command submitted to the OHQ device.
 */
public interface ConnectionCallback {
    void onWlCommandResponse(WlCommand wlCommand, BaseStats stats);
}
