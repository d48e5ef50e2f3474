/*
 * Removes a contact from a person on a BackgroundExecutor worker through the facade's rest client.
 * It then reports contactId itself to the callback as the result, or posts the failure to onError
 * on the callback's thread.
 */
package account;

import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;

/** Borra la asociacion entre la persona y el direct contact. */
class DeleteContactTask extends BackgroundExecutor.Task {
	final RestAccountFacade facade;
	final String idPerson, idContact;
	final ResultCallback<String> callback;
	
	DeleteContactTask(RestAccountFacade facade, String threadName,
			long timeoutMillis, String taskMetaData,
			String idPerson, String idContact, 
			ResultCallback<String> callback) {
		super(threadName, timeoutMillis, taskMetaData);
		this.facade = facade;
		this.idPerson = idPerson;
		this.idContact = idContact;
		this.callback = callback;
	}
	
	@Override
	public void execute() {
		try {
			try {
				// No ApiResult is checked here. Success means deleteContact returned without
				// throwing, and any Exception it throws goes to onError instead.
				facade.restClient.deleteContact(idPerson, idContact);
				callback.dispatchResult(idContact);
			} catch (Exception e) {
				Log.d("ApiAccountFacade", "[deleteContact] error: ", e);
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
