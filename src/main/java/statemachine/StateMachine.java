/*
 * The root region, which owns a handler thread on which events are processed. issueEvent stores
 * the event and its arguments for guards and actions, dispatches it, and then dispatches null
 * events until no completion transition fires. issueEventAsync and issueEventSync post that work
 * to the handler; issueEventSync blocks the caller until the result is ready. start2 must be
 * called before any event is issued: it creates the handler, enters the default state and runs the
 * initial null event.
 */
package statemachine;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;

import app.util2.DebugLog;
import errors.StateMachineException;

public class StateMachine extends Region {
	HandlerThread handlerThread = null;
	Handler handler = null;
	private int priority = 0;
	private boolean running = false;

	private String threadName = null;
	/**
	 * Instance number taken from instanceCounter. It suffixes both the handler thread name and the
	 * do-thread name, so issueEventSync can recognise either thread.
	 */
	private int threadId = 0;

	protected Object eventObject = null;
	protected Object[] eventArgs = null;

	public String stateDescription = null;

	static final class ResultHolder<E> {

		public E value;

		public ResultHolder() {
		}
	}

	private static final String logTag = "o";
	private static int instanceCounter = 0;

	/**
	 * Returns false for a null value array. Otherwise both arrays must have equal length, and each
	 * value must be null or an instance of the type at the same index. For example, types [String,
	 * Integer] with values ("a", null) pass, ("a") fails on length, and a null type entry always
	 * fails.
	 */
	public static Boolean checkEventArgs(Class[] types, Object... values) {

		if (values == null) {
			DebugLog.logWarning("[UTIL]", logTag, "checkEventArgs", "eventArgs is null.");
			return false;
		}

		if (values.length != types.length) {
			DebugLog.logWarning("[UTIL]", logTag, "checkEventArgs", "eventArgs length is not match.");
			return false;
		}

		for (int i = 0; i < types.length; i++) {
			if (types[i] == null)
				return false;

			if (values[i] != null) {
				if (!(types[i].isInstance(values[i])))
					return false;
			}
		}

		return true;
	}

	protected synchronized final EventResult issueEvent(Object eventObject, Object... args) {

		this.eventObject = eventObject;
		this.eventArgs = args;

		stateDescription = toString();

		EventResult eventResult;

		try {
			ArrayList<ArrayList<Transition>> holdTransactionLists = new ArrayList<>();
			// The first dispatch reports whether the event itself was taken. The loop then issues
			// null events so completion transitions cascade until one pass fires nothing.
			if (dispatchEvent(eventObject, holdTransactionLists)) {
				eventResult = EventResult.SUCCESS;
				describeActiveState();
			} else {
				eventResult = EventResult.IGNORE;
			}
			while (dispatchEvent(null,holdTransactionLists)) {
				describeActiveState();
			}
		} catch (StateMachineException | IllegalThreadStateException e) {
			DebugLog.logErrorWithThrowable("[UTIL]", logTag, "issueEvent", e, "StateMachine is abnormal. ", e.getMessage());
			eventResult = EventResult.ABNORMAL_STATE;
		}

		// Cleared so the next call starts without this event's values.
		this.eventArgs = null;
		this.eventObject = null;

		return eventResult;

	}

	/**
	 * Returns at once; the listener, if given, is called on the handler thread with the result.
	 */
	public void issueEventAsync(Object eventObject, EventTarget listener, Object... args) {

		if (handler == null) {
			DebugLog.logWarning("[UTIL]", logTag, "issueEventAsync", "Handler is null");
			return;
		}

		handler.post(new Runnable() {
			@Override
			public final void run() {

				EventResult result = issueEvent(eventObject, args);
				if (listener != null) {
					listener.onComplete(eventObject, result);
				}
			}
		});
	}

	/**
	 * Refused on the handler thread and on this machine's do-thread. The handler thread would wait
	 * for its own post. On the do-thread, a state exit that joins the do-thread would wait on the
	 * very thread blocked here.
	 */
	public EventResult issueEventSync(Object eventObject, Object... args) {


		if ( Thread.currentThread().getName().compareTo("DO_THREAD_" + threadId) == 0 ) {
			throw new IllegalThreadStateException("Cannot call method(issueEventSync) in do callback thread.");
		}

		if ( Thread.currentThread().getName().compareTo(threadName) == 0 ) {
			throw new IllegalThreadStateException("Cannot call method(issueEventSync) in " + threadName);
		}

		// Each call waits on its own flag.
		final boolean[] pending = { true };
		final ResultHolder<EventResult> holder = new ResultHolder<>();

		Runnable actionRunnable = new Runnable() {
			@Override
			public final void run() {
				holder.value = issueEvent(eventObject, args);
				// The flag is cleared under the holder's lock, so the waiter cannot miss the
				// notify between checking the flag and waiting.
				synchronized (holder) {
					pending[0] = false;
					holder.notify();
				}
			}
		};

		if (handler == null) {
			DebugLog.logWarning("[UTIL]", logTag, "issueEventSync", "Handler is null");
			return EventResult.ABNORMAL_STATE;
		}

		handler.post(actionRunnable);

		try {
			synchronized (holder) {
				while (pending[0]) {
					holder.wait();
				}
			}
		} catch (InterruptedException e) {
			DebugLog.logErrorWithThrowable("[UTIL]", logTag, "issueEventSync", e, e.getMessage());
			// On interruption, the posted runnable is removed if it has not started yet, and
			// UNKNOWN is returned.
			handler.removeCallbacks(actionRunnable);
			return EventResult.UNKNOWN;
		}

		return holder.value;

	}

	@Override
	public String toString() {
		// issueEvent calls this to record the state before each event; a failure while describing
		// yields ERROR.
		try {
			return describeActiveState();
		} catch (Exception e) {
			DebugLog.logErrorWithThrowable("[UTIL]", logTag, "toString", e, e.getMessage());
		}

		return "ERROR";
	}
	// ********************************************************************************

	public StateMachine(final String threadName) {

		// The machine is its own root region and has no owning composite state.
		super(null);
		threadId = instanceCounter;
		this.threadName = threadName + "(" + instanceCounter + ")";
		instanceCounter++;
	}

	public StateMachine(final String threadName, int threadPriority) {

		super(null);

		threadId = instanceCounter;
		this.threadName = threadName + "(" + instanceCounter + ")";

		priority = threadPriority;

		instanceCounter++;
	}

	// *****************************************************************************************
	@Override
	protected final StateMachine getStateMachine() { return this; }

	@Override
	protected void finalize() throws Throwable {
		try {
			if (handlerThread != null) {
				// Stops the handler thread when the machine is finalized, after messages already
				// due are handled.
				handlerThread.quitSafely();
			}
		} finally {
			super.finalize();
		}
	}

	@Override
	public synchronized final boolean isRunning() {
		return running;
	}

	public final void start2() {
		handlerThread = new HandlerThread(threadName, priority);
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());

		// The default state is entered while running is still false, so state construction is
		// still accepted during this entry.
		enterDefaultState(new ArrayList<ArrayList<Transition>>());

		// From here on, new states, addTransition and setNullTransition are refused.
		running = true;

		// Initial Eventを発行();
		issueEventSync(null);
	}

	// *****************************************************************************************
	protected final String getDoThreadName() { return "DO_THREAD_" + threadId; }

}
