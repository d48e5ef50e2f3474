/*
 * Fetches a person's SIP information on a BackgroundExecutor worker using the facade's rest
 * client. It posts the result to the callback, or the failure to onError, on the callback's
 * creating thread.
 */
package account;

import android.util.Log;

import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.api.CoreApiUtil;

import org.androidannotations.api.BackgroundExecutor;

/** Obtiene la informacion SIP de la persona dada. */
class GetPersonSipInfoTask extends BackgroundExecutor.Task {
	final RestAccountFacade facade;
	final String idPerson;
	final ResultCallback callback;
	
	GetPersonSipInfoTask(RestAccountFacade facade, String threadName,
			long timeoutMillis, String taskMetaData, String idPerson,
			ResultCallback callback) {
		super(threadName, timeoutMillis, taskMetaData);
		this.facade = facade;
		this.idPerson = idPerson;
		this.callback = callback;
	}
	
	@Override
	public void execute() {
		try {
			try {
				ApiResult apiRes = facade.restClient.getPersonSipInfo(idPerson);
				CoreApiUtil.handleResult(apiRes);
				// The raw callback type lets the untyped payload through without a cast; its type
				// is checked only when a typed onSuccess receives it.
				callback.dispatchResult(apiRes.getResult());
			} catch (Exception e) {
				Log.d("ApiAccountFacade", "[getPersonSipInfo] error: ", e);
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
