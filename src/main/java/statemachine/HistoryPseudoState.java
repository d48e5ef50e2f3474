/*
 * Marker state that a region records as its single history pseudostate.
 */
package statemachine;

public class HistoryPseudoState extends BaseState {

    protected HistoryPseudoState()
    {
        super(null, null);
    }
}
