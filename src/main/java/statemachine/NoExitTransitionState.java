package statemachine;

import java.util.ArrayList;

/**
 * Junction without exit actions: passes on by the first of its transitions whose guard holds.
 */
public final class NoExitTransitionState extends TransitionListState {

    public NoExitTransitionState(Region parentRegion, String stateName) {
        super(parentRegion, stateName);
    }

    @Override
    protected final void appendTransactions(final ArrayList<ArrayList<Transition>> holdTransactionLists) {
        final ArrayList<Transition> transactions = getTransactions();
        if (transactions != null)
            parentRegion.processTransactionList(transactions, holdTransactionLists);
    }

}
