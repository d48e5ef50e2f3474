/*
 * Receives the completion status of a setUsers call.
 */
package app.device2;

import app.result.ApiResult;

import java.util.EventListener;

public interface ResultListener extends EventListener {

    void onResult(ApiResult result);
}
