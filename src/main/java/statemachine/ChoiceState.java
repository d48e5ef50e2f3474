/*
 * A branching pseudostate. Whenever its transitions are requested, with or without an event, it
 * evaluates one guard and returns the chain of either the then or the else transition. Both
 * branches must be set through setConditionalTransitions before the state is reached.
 */
package statemachine;

import java.util.ArrayList;


public final class ChoiceState extends BaseState {

    SimpleTransition thenTransition = null;
    SimpleTransition elseTransition = null;

    SettingsStore guard = null;

    public ChoiceState(Region parentRegion, String stateName) {
        super(parentRegion, stateName);
    }

    @Override
    protected final ArrayList<Transition> getTransactions() {
        Transition trans;

        // The guard reads the event and arguments stored by issueEvent. True selects
        // thenTransition and false selects elseTransition.
        trans = ( guard.evaluate(stateMachine.eventObject, stateMachine.eventArgs) ) ? thenTransition : elseTransition;

        return trans.getTransactions();
    }

    @Override
    protected final ArrayList<Transition> getTransactionsForEvent(Object eventObject) {
        Transition trans;

        // The eventObject parameter is not consulted; the same guard decides as in
        // getTransactions.
        trans = ( guard.evaluate(stateMachine.eventObject, stateMachine.eventArgs) ) ? thenTransition : elseTransition;

        return trans.getTransactions();
    }

    // Conditional Transitionの設定
    public final Transition[] setConditionalTransitions(final SettingsStore guard,
                                                        BaseState thenBody,
                                                        GattAction thenAction,
                                                        String thenDescription,

                                                        BaseState elseBody,
                                                        GattAction elseAction,
                                                        String elseDescription)
    {
        // Both branch targets are required, and each call replaces the guard and both transitions.
        if (thenBody == null || elseBody == null)
            throw new IllegalArgumentException("setTransaction's argument is illegal");

        thenTransition = new SimpleTransition(this, thenBody, thenAction, null);
        elseTransition = new SimpleTransition(this, elseBody, elseAction, null);

        this.guard = guard;

        // Returned as [then, else] so the caller can reach each transition.
        final Transition[] t = {thenTransition, elseTransition};

        return t;
    }
}
