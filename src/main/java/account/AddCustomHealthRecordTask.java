/*
 * Sends one custom health record and its note for a person on a BackgroundExecutor worker, using
 * the rest client the facade already holds. The list the server returns is posted to the
 * callback's onSuccess. Any Exception raised by the request, by handleResult or by the cast goes
 * to onError instead, on the thread that created the callback.
 */
package account;

import android.util.Log;

import com.fennerio.api.entities.ApiCustomHealthRecord;
import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.api.CoreApiUtil;

import org.androidannotations.api.BackgroundExecutor;

import java.util.List;

/**
 * Tarea de fondo que envia uno o varios datos de informacion de salud
 * de una persona.
 */
class AddCustomHealthRecordTask extends BackgroundExecutor.Task {
	final RestAccountFacade facade;
	final String idPerson, note;
	final ApiCustomHealthRecord customRecord;
	final ResultCallback<List<ApiCustomHealthRecord>> callback;
	
	AddCustomHealthRecordTask(RestAccountFacade facade, String threadName,
			long timeoutMillis, String taskMetaData, String idPerson,
			ApiCustomHealthRecord customRecord, String note,
			ResultCallback<List<ApiCustomHealthRecord>> callback) {
		super(threadName, timeoutMillis, taskMetaData);
		this.facade = facade;
		this.idPerson = idPerson;
		this.customRecord = customRecord;
		this.note = note;
		this.callback = callback;
	}
	
	@Override
	public void execute() {
		try {
			try {
				ApiResult apiRes = facade.restClient.addCustomHealthRecord(idPerson, customRecord, note);
				CoreApiUtil.handleResult(apiRes);
				// The raw List cast passes the untyped result to the typed callback; the element
				// types are not checked here.
				callback.dispatchResult((List) apiRes.getResult());
			} catch (Exception e) {
				Log.d("ApiAccountFacade", "[addCustomHealthRecord] error: ", e);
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
