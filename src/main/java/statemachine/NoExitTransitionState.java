package statemachine;

import java.util.ArrayList;

/**
 * Keeps a transition list but never fires it on completion.
 */
public final class NoExitTransitionState extends TransitionListState {

    public NoExitTransitionState(Region parentRegion, String stateName) {
        super(parentRegion, stateName);
    }

    @Override
    protected final void appendTransactions(final ArrayList<ArrayList<Transition>> holdTransactionLists) {
        // No completion transitions, so the state stays put until an event moves it.
        return;
    }

}
