/*
 * Answers each record response during startSession. The returned int goes back to the device
 * library, and the request argument may be null.
 */
package app.device2;

import android.os.Bundle;

import app.result.ApiResult;

import java.io.Serializable;
import java.util.EventListener;

public interface RecordListener extends EventListener, Serializable {

    int onRecord(Bundle parameters, SessionRequest clockSetting, boolean flag, ApiResult result);
}
