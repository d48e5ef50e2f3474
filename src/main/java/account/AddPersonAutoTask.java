/*
 * Creates a person through the rest client's addPersonAuto call on a BackgroundExecutor worker and
 * hands the server's result, unchanged, to the callback. Any Exception from the call or from
 * handleResult is logged and sent to onError instead.
 */
package account;

import android.util.Log;

import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.api.CoreApiUtil;

import org.androidannotations.api.BackgroundExecutor;

/** Agrega una nueva persona en el servidor mediante addPersonAuto. */
class AddPersonAutoTask extends BackgroundExecutor.Task {
	final RestAccountFacade facade;
	final ApiPerson person;
	final ResultCallback callback;
	
	AddPersonAutoTask(RestAccountFacade facade, String threadName,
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
				ApiResult apiRes = facade.restClient.addPersonAuto(person);
				CoreApiUtil.handleResult(apiRes);
				callback.dispatchResult(apiRes.getResult());
			} catch (Exception e) {
				Log.d("ApiAccountFacade", "[addPersonAuto] error: ", e);
				callback.dispatchError(e);
			}
		} 
		catch (Throwable t) {
			// Throwables the inner catch does not take, such as an Error or a failure inside
			// dispatchError, go to the default uncaught handler rather than to the callback.
			Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread thread = Thread.currentThread();
			defaultHandler.uncaughtException(thread, t);
		}
	}
}
