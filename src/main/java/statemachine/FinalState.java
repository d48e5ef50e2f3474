/*
 * A final state whose appendTransactions hands itself to the parent region, which exits it and
 * clears the region's current state.
 */
package statemachine;

import java.util.ArrayList;

public final class FinalState extends BaseState {
    @Override
    protected final void appendTransactions(final ArrayList<ArrayList<Transition>> holdTransactionLists) {
        parentRegion.processFinalState(this, holdTransactionLists);
    }

    protected FinalState() {
        super(null, null);
    }
}
