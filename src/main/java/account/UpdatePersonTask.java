/*
 * Background task that sends one person to the server through the given RestAccountFacade's client
 * and reports the returned person or the error to the callback. The person's numeric id, turned
 * into a string, selects the record to update, so the object must carry its id before the task
 * runs. Exceptions from the call become dispatchError. Anything thrown outside that, including
 * during the dispatch, reaches the thread's default uncaught-exception handler.
 */
package account;

import android.util.Log;

import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.api.CoreApiUtil;

import org.androidannotations.api.BackgroundExecutor;

/** Actualiza en el servidor la persona dada, identificada por su propio id. */
class UpdatePersonTask extends BackgroundExecutor.Task {
	final RestAccountFacade facade;
	final ApiPerson person;
	final ResultCallback callback;
	
	UpdatePersonTask(RestAccountFacade facade, String threadName,
			long timeoutMillis, String taskMetaData, 
			ApiPerson person, ResultCallback callback) {
		super(threadName, timeoutMillis, taskMetaData);
		this.facade = facade;
		this.person = person;
		this.callback = callback;
	}
	
	/**
	 * Posts the updated person returned by the server to the callback's thread.
	 */
	@Override
	public void execute() {
		try {
			try {
				ApiResult apiRes = facade.restClient.updatePerson(String.valueOf(person.getId()), person);
				CoreApiUtil.handleResult(apiRes);
				callback.dispatchResult(apiRes.getResult());
			} catch (Exception e) {
				Log.d("ApiAccountFacade", "[updatePerson] error: ", e);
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
