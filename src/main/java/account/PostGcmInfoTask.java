/*
 * Registers push-notification data for a device on a BackgroundExecutor worker through the
 * facade's rest client; registerGcmInfoAsync passes its deviceId into the idPerson field. The
 * server's result goes to onSuccess and any Exception to onError.
 */
package account;

import android.util.Log;

import com.fennerio.api.entities.ApiGcmInfo;
import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.api.CoreApiUtil;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Envia la informacion GCM de una persona al servidor.
 */
class PostGcmInfoTask extends BackgroundExecutor.Task {
	final RestAccountFacade facade;
	/**
	 * Filled from the deviceId argument of RestAccountFacade.registerGcmInfoAsync and sent as the
	 * first argument of postGcmInfo.
	 */
	final String idPerson;
	final ApiGcmInfo gcmInfo;
	final ResultCallback callback;
	
	PostGcmInfoTask(RestAccountFacade facade, String threadName,
			long timeoutMillis, String taskMetaData,
			String idPerson, ApiGcmInfo gcmInfo,
			ResultCallback callback) {
		super(threadName, timeoutMillis, taskMetaData);
		this.facade = facade;
		this.idPerson = idPerson;
		this.gcmInfo = gcmInfo;
		this.callback = callback;
	}
	
	@Override
	public void execute() {
		try {
			try {
				ApiResult apiRes = facade.restClient.postGcmInfo(idPerson, gcmInfo);
				CoreApiUtil.handleResult(apiRes);
				callback.dispatchResult(apiRes.getResult());
			} catch (Exception e) {
				Log.d("ApiAccountFacade", "[postGcmInfoAsync] error: ", e);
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
