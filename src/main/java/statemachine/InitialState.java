/*
 * Marks its region as having an initial state, which isComplete then checks.
 */
package statemachine;

public final class InitialState extends BaseState {
    public InitialState(Region parentRegion, String stateName) {
        super(parentRegion, stateName);
    }
}
