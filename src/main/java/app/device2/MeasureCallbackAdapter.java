/*
 * Relays three-integer measurement callbacks from the device library to a MeasureListener and adds
 * the stats as an ApiResult. startMeasurement creates one adapter per call, and a null listener
 * silently drops the values.
 */
package app.device2;

import app.callback.TripleIntCallback;
import app.result.ApiResult;
import app.util2.BaseStats;

class MeasureCallbackAdapter implements TripleIntCallback {
    final MeasureListener listener;

    MeasureCallbackAdapter(DeviceApi deviceApi, MeasureListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTriplet(int first, int second, int third, BaseStats stats) {
        if (null != listener) {
            listener.onMeasure(first, second, third, ApiResult.of(stats));
        }
    }
}
