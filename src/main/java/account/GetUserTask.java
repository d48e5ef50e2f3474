/*
 * Fetches the account's user record on a BackgroundExecutor worker and delivers it as an ApiUser
 * to the callback, which runs onSuccess or onError on the thread that created it.
 */
package account;

import android.util.Log;

import com.fennerio.api.entities.ApiUser;
import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.api.CoreApiUtil;

import org.androidannotations.api.BackgroundExecutor;

/** Obtiene el objeto User del usuario. */
class GetUserTask extends BackgroundExecutor.Task {
	final RestAccountFacade facade;
	final ResultCallback<ApiUser> callback;
	
	GetUserTask(RestAccountFacade facade, String threadName,
			long timeoutMillis, String taskMetaData,
			ResultCallback<ApiUser> callback) {
		super(threadName, timeoutMillis, taskMetaData);
		this.facade = facade;
		this.callback = callback;
	}
	
	@Override
	public void execute() {
		try {
			try {
				ApiResult apiRes = facade.restClient.getUser();
				CoreApiUtil.handleResult(apiRes);
				// A payload that is not an ApiUser fails this cast with ClassCastException, and a
				// rejected response fails in handleResult; both end in onError.
				callback.dispatchResult((ApiUser) apiRes.getResult());
			} catch (Exception e) {
				Log.d("ApiAccountFacade", "[getUser] error: ", e);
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
