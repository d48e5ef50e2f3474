/*
 * Loads the account's contact list on a BackgroundExecutor worker through the facade's rest client
 * and posts it to the callback, or posts the failure to onError.
 */
package account;

import android.util.Log;

import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.api.CoreApiUtil;

import org.androidannotations.api.BackgroundExecutor;

import java.util.List;

/** Obtiene la lista de contactos del usuario. */
class GetUserContactsTask extends BackgroundExecutor.Task {
	final RestAccountFacade facade;
	final ResultCallback callback;
	
	GetUserContactsTask(RestAccountFacade facade, String threadName,
			long timeoutMillis, String taskMetaData,
			ResultCallback callback) {
		super(threadName, timeoutMillis, taskMetaData);
		this.facade = facade;
		this.callback = callback;
	}
	
	@Override
	public void execute() {
		try {
			try {
				ApiResult apiRes = facade.restClient.getUserContacts();
				CoreApiUtil.handleResult(apiRes);
				// Casting to raw List only checks that the payload is a list. A non-list result
				// throws ClassCastException, which the catch below reports through onError.
				callback.dispatchResult((List) apiRes.getResult());
			} catch (Exception e) {
				Log.d("ApiAccountFacade", "[getUserContacts] error: ", e);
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
