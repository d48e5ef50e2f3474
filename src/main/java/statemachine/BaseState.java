/*
 * The common base of all states. The constructor registers each new state with its parent region
 * and updates that region's bookkeeping. The protected hooks supply neutral defaults that
 * subclasses override: no transitions, no event handling, always complete, and no entry or exit
 * work. States can only be constructed while the machine is stopped.
 */
package statemachine;

import java.util.ArrayList;
import java.util.Objects;

import errors.StateMachineException;

public abstract class BaseState {
    protected StateMachine stateMachine = null;
    protected Region parentRegion = null;
    protected String stateName = null;

    protected BaseState(final Region parentRegion, final String stateName) {

        Objects.requireNonNull(parentRegion, "parentRegion is null.");

        // 稼働中のSTATE_MACHINEは変更できない
        if (parentRegion.isRunning())
            throw new IllegalStateException("State Machine is active");

        this.stateName = stateName;

        this.parentRegion = parentRegion;
        stateMachine = parentRegion.getStateMachine();
        // Initial, history and history-pseudo states are recorded in the region as they are
        // created, and a region accepts only one HistoryPseudoState. A HistoryState points its
        // transition at states.get(0), the region's default state.
        if (this instanceof InitialState) {
            parentRegion.hasInitialState = true;
        } else if (this instanceof HistoryPseudoState) {
            if (parentRegion.historyState != null)
                throw new StateMachineException("State has already history pseudo state");
            parentRegion.historyState = (HistoryPseudoState)this;
        } else if (this instanceof HistoryState) {
            parentRegion.historyStates.add((HistoryState)this);
            ((HistoryState)this).setNullTransition(parentRegion.states.get(0), null,null);
        }

        // When exactly one state already exists, the default state gets an unguarded transition to
        // this one. The region's first state is its RegionDefaultState, so the second state
        // constructed becomes the region's default target.
        if (parentRegion.states.size() == 1) {
            parentRegion.defaultState.addTransition(null, this, null,null);
        }

        parentRegion.states.add(this);

        if (parentRegion.states.size() == 1) {
            for  (final HistoryState x : parentRegion.historyStates) {
                x.setNullTransition(parentRegion.states.get(0), null,null);
            }
        }
    }

    protected ArrayList<Transition> getTransactions() {
        return null;
    }

    protected ArrayList<Transition> getTransactionsForEvent(Object eventObject) {
        return null;
    }

    protected void appendTransactions(
            final ArrayList<ArrayList<Transition>> holdTransactionLists) {
    }

    protected void collectExitStates(
            final ArrayList<BaseState> exitStates,
            final ArrayList<ArrayList<Transition>> holdTransactionLists) {
        return;
    }

    protected boolean handleEvent(final Object eventObject,
            final ArrayList<ArrayList<Transition>> holdTransactionLists) {
        return false;
    }

    protected void dispatchTransactions(final ArrayList<Transition> basicTransactionChain,
            final ArrayList<ArrayList<Transition>> holdTransactionLists) {
    }

    protected boolean isComplete() {
        return true;
    }

    protected void onEnter() {
    }

    protected void onExit() {
    }

    protected String getName() {
        return stateName;
    }
}
