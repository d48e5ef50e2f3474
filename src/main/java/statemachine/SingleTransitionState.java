/*
 * Base for states with one outgoing transition, followed as soon as the state is entered and
 * returned for any null-event lookup. The transition must be set through setNullTransition while
 * the machine is stopped; calling it again replaces the transition.
 */
package statemachine;

import java.util.ArrayList;


public abstract class SingleTransitionState extends BaseState
{
    /**
     * Null until setNullTransition is called.
     */
    private SimpleTransition transition;

    protected SingleTransitionState(Region parentRegion, String stateName) {
        super(parentRegion, stateName);
    }

    @Override
    protected final ArrayList<Transition> getTransactions() {
        return transition.getTransactions();
    }

    @Override
    protected final void appendTransactions(ArrayList<ArrayList<Transition>> holdTransactionLists) {
        final ArrayList<Transition> transactions = transition.getTransactions();
        if (transactions != null) {
            parentRegion.processTransactionList(transactions, holdTransactionLists);
        }
    }

    public final SimpleTransition setNullTransition(BaseState target, GattAction action, String description) {

        if (target == null)
            throw new IllegalArgumentException("setNullTransaction's argument is illegal");

        // 稼働中のSTATE_MACHINEの構造は変更できない
        if (stateMachine.isRunning())
            throw new IllegalStateException("State Machine is active");

        transition = new SimpleTransition(this, target, action, null);
        return transition;
    }


}
