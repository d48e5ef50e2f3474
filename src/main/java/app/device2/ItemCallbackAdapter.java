/*
 * Forwards each VitalRecord from the device library to an ItemListener as a SessionResult. It
 * copies the code, payload, start time and end time in that order, and does nothing when there is
 * no listener.
 */
package app.device2;

import app.callback.DeviceCallback;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.VitalRecord;

class ItemCallbackAdapter implements DeviceCallback {
    final ItemListener listener;

    ItemCallbackAdapter(DeviceApi deviceApi, ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDevice(VitalRecord vitalRecord) {
        if (null != listener) {
            listener.onItem(new SessionResult(vitalRecord.getCode(), vitalRecord.getPayload(), vitalRecord.getStartTime(), vitalRecord.getEndTime()));
        }
    }
}
