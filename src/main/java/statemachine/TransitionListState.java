/*
 * Base for states holding an ordered list of guarded transitions. Once the state is complete, the
 * first transition whose chain is non-null wins, so list order sets priority.
 */
package statemachine;

import java.util.ArrayList;


public abstract class TransitionListState extends BaseState
// ガード付き遷移のリストを保有できる状態
{
    private ArrayList<Transition> transitions = new ArrayList<>();

    protected TransitionListState(Region parentRegion, String stateName) {
        super(parentRegion, stateName);
    }

    @Override
    protected final ArrayList<Transition> getTransactions() {
        for (final Transition t : transitions) {
            if (t != null) {
                // While isComplete is false, no transition is offered. This keeps an
                // ActivityState's completion transitions closed until its do-actions and regions
                // finish.
                if (isComplete()) {
                    final ArrayList<Transition> transactions = t.getTransactions();
                    if (transactions != null)
                        return transactions;
                }
            }
        }
        return null;
    }

    /**
     * Appends to the end, so the new transition has lower priority than earlier ones. It is
     * allowed only while the machine is stopped.
     */
    public final Transition addTransition(final SettingsStore guard, BaseState target, GattAction action, String description) {
        if (target == null)
            throw new IllegalArgumentException("setTransaction's argument is illegal");

        // 稼働中のSTATE_MACHINEの構造は変更できない
        if (stateMachine.isRunning())
            throw new IllegalStateException("State Machine is active");

        final Transition newTransition = new Transition(this, target, action, guard, null);
        transitions.add(newTransition);

        return newTransition;
    }

}
