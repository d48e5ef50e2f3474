/*
 * Forwards the device library's bundle acknowledgements to a ProgressListener and turns the raw
 * stats into an ApiResult. startSession hands one of these to the device as its progress callback.
 * With a null listener the acknowledgement is dropped.
 */
package app.device2;

import android.os.Bundle;

import app.callback.BundleAckCallback;
import app.result.ApiResult;
import app.util2.BaseStats;

class BundleCallbackAdapter implements BundleAckCallback {
    final ProgressListener listener;

    BundleCallbackAdapter(DeviceApi deviceApi, ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void deliverBundleAck(Bundle bundle, BaseStats baseStats) {
        if (null != listener) {
            listener.onProgress( bundle , ApiResult.of( baseStats ) );
        }
    }
}
