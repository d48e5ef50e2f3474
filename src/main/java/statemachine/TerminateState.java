/*
 * A state whose event lookup requires a non-null event and then reports no transitions.
 */
package statemachine;

import java.util.ArrayList;
import java.util.Objects;

public final class TerminateState extends BaseState {

    @Override
    protected final ArrayList<Transition> getTransactionsForEvent(Object e) {

        Objects.requireNonNull(e);

        return null;
    }

    protected TerminateState() {
        super(null, null);
    }
}
