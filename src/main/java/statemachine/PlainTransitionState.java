/*
 * A named state with one transition, which is followed as soon as the state is entered.
 */
package statemachine;

public final class PlainTransitionState extends SingleTransitionState
// 単純な定常遷移状態
{
    public PlainTransitionState(final Region parentRegion, String stateName) {
        super(parentRegion, stateName);
    }

}
