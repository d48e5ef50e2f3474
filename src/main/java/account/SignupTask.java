/*
 * Runs a signup on a BackgroundExecutor worker by calling SignupFacade.signupUser, which already
 * reports Exceptions through the callback. Only other Throwables reach the catch here, and they
 * are handed to the default uncaught handler.
 */
package account;

import com.fennerio.api.entities.ApiSignupData;

import org.androidannotations.api.BackgroundExecutor;

/** Registra una cuenta de usuario en el servidor. */
class SignupTask extends BackgroundExecutor.Task {
	final SignupFacade facade;
	final ApiSignupData signupData;
	final String rootUrl;
	final ResultCallback callback;
	
	SignupTask(SignupFacade facade, String threadName,
			long timeoutMillis, String taskMetaData, ApiSignupData signupData,
			String rootUrl, ResultCallback callback) {
		super(threadName, timeoutMillis, taskMetaData);
		this.facade = facade;
		this.signupData = signupData;
		this.rootUrl = rootUrl; 
		this.callback = callback;
	}
	
	@Override
	public void execute() {
		try {
			// Nothing is checked here; both success and failure reach the callback inside
			// signupUser.
			SignupFacade.signupUser(facade, signupData, rootUrl, callback);
		} 
		catch (Throwable t) {
			Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread thread = Thread.currentThread();
			defaultHandler.uncaughtException(thread, t);
		}
	}
}
