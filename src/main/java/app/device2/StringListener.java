/*
 * Receives the string delivered after registerStringListener, along with its status.
 */
package app.device2;

import app.result.ApiResult;

import java.io.Serializable;
import java.util.EventListener;

public interface StringListener extends EventListener, Serializable {

    void onString(String string, ApiResult result);
}
