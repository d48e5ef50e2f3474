/*
 * A step of the state machine from a source state to an optional target, with an optional guard
 * and a list of actions. getTransactions checks the guard against the machine's current event and
 * returns a one-element chain for the region to run. execute then runs every action with that same
 * event and arguments, which the machine must have stored before either call.
 */
package statemachine;

import java.util.ArrayList;

import app.util2.DebugLog;

/**
 * A step from src to target (null target: actions only), fired when its guard holds.
 */
public class Transition {
    final BaseState src;
    final BaseState target;
    private final SettingsStore guard;
    private final ArrayList<GattAction> actions = new ArrayList<>();
    final String description;

    public Transition(BaseState src, BaseState target, GattAction action, SettingsStore guard, String description) {
        this.src = src;
        this.target = target;
        this.guard = guard;
        this.description = description;
        // A null action is skipped, so passing null to the constructor simply leaves the list
        // empty.
        addAction(action);
    }

    public Transition addAction(GattAction action) {
        if (action != null)
            actions.add(action);
        return this;
    }

    /**
     * A fresh one-step chain, or null while the guard fails; the region consumes the list it gets.
     */
    protected ArrayList<Transition> getTransactions() {
        // The guard reads the event the owning machine is processing now; with no guard the step
        // is always taken.
        if (guard != null) {
            StateMachine sm = src.stateMachine;
            if (!guard.evaluate(sm.eventObject, sm.eventArgs))
                return null;
        }
        ArrayList<Transition> chain = new ArrayList<>();
        chain.add(this);
        return chain;
    }

    protected void execute() {
        // Without a source there is no machine from which to read the event, so no action runs.
        if (src == null)
            return;
        StateMachine sm = src.stateMachine;
        for (GattAction action : actions) {
            // Each action gets its own try, so a throwing action is logged with the description
            // and the actions after it still run.
            try {
                action.execute(sm.eventObject, sm.eventArgs);
            } catch (Exception e) {
                DebugLog.logErrorWithThrowable("[UTIL]", "Transition", "execute", e, description);
            }
        }
    }
}
