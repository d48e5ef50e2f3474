package account;

import android.os.Handler;

/**
 * Callback to be invoked when an asynchronous operation completes or fails.<br>
 * The Handler is created when the callback is instantiated, so the results are posted to that thread.
 */
public abstract class ResultCallback<T> {
	/**
	 * Created on the thread that constructs the callback, which needs a Looper; results are posted
	 * back to that thread.
	 */
	private Handler handler = new Handler();
	public ResultCallback() {
	}
	
	/**
	 * Both dispatch methods post rather than call directly, so onError and onSuccess run on the
	 * creating thread, not the worker.
	 */
	final void dispatchError(final Exception exception) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onError(exception);
			}
		});
	}
	
	final void dispatchResult(final T result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(result);
			}
		});
	}
	
	/**
	 * Errors are ignored unless a subclass overrides this.
	 */
	public void onError(Exception exception) { }
	/**
	 * Receives the result; unless overridden it hands it on to onSuccess2, so subclasses may
	 * override either one.
	 */
	public void onSuccess(T result) {
		onSuccess2(result);
	}
	public void onSuccess2(T result) { }
}
