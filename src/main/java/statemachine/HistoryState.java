/*
 * Unnamed state whose one transition leads to its region's first state.
 */
package statemachine;

public final class HistoryState extends SingleTransitionState {

    protected HistoryState(Region parentRegion)
    {
        super(parentRegion, null);
    }
}
