/*
 * Translates the device library's response callback for startSession into a RecordListener call
 * and returns the listener's int answer to the device library.
 */
package app.device2;

import android.os.Bundle;

import app.callback.ResponseCallback;
import app.result.ApiResult;
import app.util2.BaseStats;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.ClockSetting;

class RecordCallbackAdapter implements ResponseCallback {
    final RecordListener listener;

    RecordCallbackAdapter(DeviceApi deviceApi, RecordListener listener) {
        this.listener = listener;
    }

    @Override
    public int processResponse(Bundle bundle, ClockSetting clockSetting, boolean flag, BaseStats baseStats) {
        if (null != listener) {
            // The request stays null when the device sends no clock setting; otherwise the
            // timestamp and enabled flag are copied into the app-side SessionRequest type.
            SessionRequest request = null;
            if (clockSetting != null) {
                request = new SessionRequest();
                request.setTimestamp(clockSetting.getTimestamp());
                request.setEnabled(clockSetting.isEnabled());
            }
            return listener.onRecord(bundle, request, flag, ApiResult.of(baseStats));
        }
        // Without a listener the device gets 0 as the answer.
        return 0x00;
    }
}
