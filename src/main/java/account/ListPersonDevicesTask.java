/*
 * Background task for the BackgroundExecutor that asks the server for the devices of one person
 * and hands either the list or the error to the callback. It makes the call through the given
 * RestAccountFacade's client. The inner catch turns any call or result failure into dispatchError.
 * The outer catch passes anything that escapes, such as an error thrown while dispatching, to the
 * thread's default uncaught-exception handler.
 */
package account;

import android.util.Log;

import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.api.CoreApiUtil;

import org.androidannotations.api.BackgroundExecutor;

import java.util.List;

/** Obtiene la lista de dispositivos de la persona dada. */
class ListPersonDevicesTask extends BackgroundExecutor.Task {
	final RestAccountFacade facade;
	final String idPerson;
	final ResultCallback callback;
	
	ListPersonDevicesTask(RestAccountFacade facade, String threadName,
			long timeoutMillis, String taskMetaData, String idPerson,
			ResultCallback callback) {
		super(threadName, timeoutMillis, taskMetaData);
		this.facade = facade;
		this.idPerson = idPerson;
		this.callback = callback;
	}
	
	/**
	 * Same call as ApiAccountFacade.listPersonDevices (no device type), posted to the callback's
	 * thread.
	 */
	@Override
	public void execute() {
		try {
			try {
				ApiResult apiRes = facade.restClient.getPersonDevices(idPerson, null);
				CoreApiUtil.handleResult(apiRes);
				callback.dispatchResult((List) apiRes.getResult());
			} catch (Exception e) {
				Log.d("ApiAccountFacade", "[getPersonDevices] error: ", e);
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
