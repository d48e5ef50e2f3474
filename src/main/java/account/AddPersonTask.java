/*
 * Creates a person through the rest client's addPerson call on a BackgroundExecutor worker. The
 * result is posted to onSuccess and any Exception to onError, each on the thread that created the
 * callback.
 */
package account;

import android.util.Log;

import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.api.CoreApiUtil;

import org.androidannotations.api.BackgroundExecutor;

/** Agrega una nueva persona en el servidor. */
class AddPersonTask extends BackgroundExecutor.Task {
	final RestAccountFacade facade;
	final ApiPerson person;
	final ResultCallback callback;
	
	AddPersonTask(RestAccountFacade facade, String threadName,
			long timeoutMillis, String taskMetaData, 
			ApiPerson person, ResultCallback callback) {
		super(threadName, timeoutMillis, taskMetaData);
		this.facade = facade;
		this.person = person;
		this.callback = callback;
	}
	
	@Override
	public void execute() {
		try {
			try {
				ApiResult apiRes = facade.restClient.addPerson(person);
				CoreApiUtil.handleResult(apiRes);
				// handleResult sees the response before its payload is read, so a result it
				// rejects by throwing is reported through onError, not onSuccess.
				callback.dispatchResult(apiRes.getResult());
			} catch (Exception e) {
				Log.d("ApiAccountFacade", "[addPerson] error: ", e);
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
