/*
 * Runs an activity state's do-actions in order on their own thread, giving each one the shared
 * cancel token and the event captured at entry. After each action it checks the token and stops
 * early once the state has cancelled it. If all actions finish uncancelled, it sets the token
 * itself and posts the completion runnable.
 */
package statemachine;

import java.util.Objects;

import app.util2.DebugLog;

final class DoActionThread extends Thread {
    final ActivityState activity;
    final Object event;
    final Object[] args;

    @Override
    public final void run() {
        for (final VitalDataMap doAction : activity.doActions) {

            Objects.requireNonNull(doAction);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);

            try {
                doAction.execute(activity.cancelToken, event, args);
            } catch (Exception e) {
                DebugLog.logErrorWithThrowable("[UTIL]", "State", "startDoAction", e, activity.stateName);
            }

            if (activity.cancelToken.isCancelled())
                break;
        }

        // Setting the token before posting makes isComplete true by the time the completion event
        // is processed.
        if (!activity.cancelToken.isCancelled()) {
            activity.cancelToken.cancel();

            activity.stateMachine.handler.post(activity.completionRunnable);
        }
    }

    DoActionThread(ActivityState activity, String doThreadName, Object event, Object[] args) {
        super(doThreadName);

        this.activity = activity;
        this.event = event;
        this.args = args;
    }
}
