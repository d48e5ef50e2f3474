/*
 * Receives the bundle acknowledgements from startSession, each with its status as an ApiResult.
 */
package app.device2;

import android.os.Bundle;

import app.result.ApiResult;

import java.io.Serializable;
import java.util.EventListener;

public interface ProgressListener extends EventListener, Serializable {

    void onProgress(Bundle bundle , ApiResult result );
}
