/*
 * Receives the bundle delivered after registerBundleListener, along with its status as an
 * ApiResult.
 */
package app.device2;

import android.os.Bundle;

import app.result.ApiResult;

import java.io.Serializable;
import java.util.EventListener;

public interface BundleListener extends EventListener, Serializable {

    void onBundle(Bundle bundle , ApiResult result );
}
