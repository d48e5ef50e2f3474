/*
 * Adds a logbook to a person on a BackgroundExecutor worker through the facade's shared rest
 * client, then posts the first entry of the returned list to the callback. Failures from the
 * request or from handleResult reach onError on the callback's thread.
 */
package account;

import android.util.Log;

import com.fennerio.api.entities.ApiLogbook;
import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.api.CoreApiUtil;

import org.androidannotations.api.BackgroundExecutor;

import java.util.List;

/** Agrega una bitacora a la persona dada y devuelve la primera de la lista resultante. */
class AddLogbookToPersonTask extends BackgroundExecutor.Task {
	final RestAccountFacade facade;
	final String idPerson;
	final ApiLogbook logbook;
	final ResultCallback callback;
	
	AddLogbookToPersonTask(RestAccountFacade facade, String threadName,
			long timeoutMillis, String taskMetaData,
			String idPerson, ApiLogbook logbook, ResultCallback callback) {
		super(threadName, timeoutMillis, taskMetaData);
		this.facade = facade;
		this.idPerson = idPerson;
		this.logbook = logbook;
		this.callback = callback;
	}
	
	@Override
	public void execute() {
		try {
			try {
				ApiResult apiRes = facade.restClient.addLogbookToPerson(idPerson, logbook);
				CoreApiUtil.handleResult(apiRes);
				// Only index 0 is delivered. An empty list throws IndexOutOfBoundsException and a
				// null result throws NullPointerException; both reach onError through the catch
				// below.
				callback.dispatchResult(((List) apiRes.getResult()).get(0));
			} catch (Exception e) {
				Log.d("ApiAccountFacade", "[addLogbookToPerson] error: ", e);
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
