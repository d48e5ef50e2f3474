/*
 * Sends one application configuration for a person on a BackgroundExecutor worker through the
 * facade's rest client and posts the server's answer to the callback. The response is read as an
 * ApiAppConfigListResult. Its result is what updateAppConfigsAsync types as a map keyed by String.
 */
package account;

import android.util.Log;

import com.fennerio.api.entities.ApiAppConfig;
import com.fennerio.api.response.ApiAppConfigListResult;
import com.fennerio.sdk.android.api.CoreApiUtil;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Tarea de fondo que actualiza la configuracion de aplicaciones de una persona.
 */
class UpdatePersonApplicationsConfigTask extends BackgroundExecutor.Task {
	final RestAccountFacade facade;
	final String idPerson;
	final ApiAppConfig appConfig;
	final ResultCallback callback;
	
	UpdatePersonApplicationsConfigTask(RestAccountFacade facade, String threadName,
			long timeoutMillis, String taskMetaData,
			String idPerson, ApiAppConfig appConfig, ResultCallback callback) {
		super(threadName, timeoutMillis, taskMetaData);
		this.facade = facade;
		this.idPerson = idPerson;
		this.appConfig = appConfig;
		this.callback = callback;
	}
	
	@Override
	public void execute() {
		try {
			try {
				ApiAppConfigListResult apiRes = facade.restClient.updatePersonApplicationsConfig(idPerson, appConfig);
				// A response that handleResult rejects by throwing, like any other Exception here,
				// is logged and sent to onError instead of onSuccess.
				CoreApiUtil.handleResult(apiRes);
				callback.dispatchResult(apiRes.getResult());
			} catch (Exception e) {
				Log.d("ApiAccountFacade", "[updatePersonApplicationsConfigAsync] error: ", e);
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
