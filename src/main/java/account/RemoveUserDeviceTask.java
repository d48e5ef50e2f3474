/*
 * Removes one device id from the account's device list on a BackgroundExecutor worker and posts
 * the list the server returns to the callback. Any Exception from the request or from handleResult
 * is logged and posted to onError.
 */
package account;

import android.util.Log;

import com.fennerio.api.entities.ApiGcmInfo;
import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.api.CoreApiUtil;

import org.androidannotations.api.BackgroundExecutor;

import java.util.List;

/**
 * Remueve un device id de la lista de dispositivos del usuario.
 */
class RemoveUserDeviceTask extends BackgroundExecutor.Task {
	final RestAccountFacade facade;
	final String deviceId;
	final ResultCallback<List<ApiGcmInfo>> callback;
	
	RemoveUserDeviceTask(RestAccountFacade facade, String threadName,
			long timeoutMillis, String taskMetaData,
			String deviceId, ResultCallback<List<ApiGcmInfo>> callback) {
		super(threadName, timeoutMillis, taskMetaData);
		this.facade = facade;
		this.deviceId = deviceId;
		this.callback = callback;
	}
	
	@Override
	public void execute() {
		try {
			try {
				ApiResult apiRes = facade.restClient.removeUserDevice(deviceId);
				CoreApiUtil.handleResult(apiRes);
				// Only the raw List type is checked. The elements reach the typed callback as
				// ApiGcmInfo without inspection, and an empty list is delivered as it is.
				callback.dispatchResult((List) apiRes.getResult());
			} catch (Exception e) {
				Log.d("ApiAccountFacade", "[removeUserDeviceAsync] error: ", e);
				callback.dispatchError(e);
			}
		} 
		catch (Throwable t) {
			Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread thread = Thread.currentThread();
			defaultHandler.uncaughtException(thread, t);
		}
	}
}
