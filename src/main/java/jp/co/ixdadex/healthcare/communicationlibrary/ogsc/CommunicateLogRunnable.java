/*
 * Delivers one VitalRecord to a DeviceCallback when run, so the delivery can be handed to any
 * thread or executor. A null callback only logs a warning tagged with the session's device name.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import app.callback.DeviceCallback;
import app.util2.DebugLog;

final class CommunicateLogRunnable implements Runnable {
    final OgscSession session;
    final DeviceCallback callback;
    final VitalRecord record;

    @Override
    public final void run() {
        if (callback != null) {
            callback.onDevice(record);
        } else {
            DebugLog.logWarning("[OGSC]", session.deviceName, "sendCommunicateLog", "callback is null");
        }
    }

    CommunicateLogRunnable(OgscSession session, DeviceCallback callback, VitalRecord record) {
        this.session = session;
        this.callback = callback;
        this.record = record;
    }
}
