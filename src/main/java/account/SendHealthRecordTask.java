/*
 * Sends one health record and an accompanying note for a person on a BackgroundExecutor worker
 * through the facade's rest client. It then posts the returned record to onSuccess, or the failure
 * to onError, on the callback's thread.
 */
package account;

import android.util.Log;

import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.api.CoreApiUtil;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Tarea de fondo que envia un registro de salud de una persona.
 */
class SendHealthRecordTask extends BackgroundExecutor.Task {
	final RestAccountFacade facade;
	final String idPerson, note;;
	final ApiHealthRecord dimensionValue;
	final ResultCallback<ApiHealthRecord> callback;
	
	SendHealthRecordTask(RestAccountFacade facade, String threadName,
			long timeoutMillis, String taskMetaData,
			String idPerson, ApiHealthRecord dv, String note,
			ResultCallback<ApiHealthRecord> callback) {
		super(threadName, timeoutMillis, taskMetaData);
		this.facade = facade;
		this.idPerson = idPerson;
		this.dimensionValue = dv;
		this.note = note;
		this.callback = callback;
	}
	
	@Override
	public void execute() {
		try {
			try {
				ApiResult apiRes = facade.restClient.addHealthRecord(idPerson, dimensionValue, note);
				CoreApiUtil.handleResult(apiRes);
				// The cast checks that the payload is an ApiHealthRecord. A null payload passes
				// the cast and reaches onSuccess as null, while a wrong type throws and is
				// reported through onError.
				callback.dispatchResult((ApiHealthRecord) apiRes.getResult());
			} catch (Exception e) {
				Log.d("ApiAccountFacade", "[sendHealthRecord] error: ", e);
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
