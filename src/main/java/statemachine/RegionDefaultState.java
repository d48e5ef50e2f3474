/*
 * The hidden first state of every region. When entered, it immediately follows its guarded
 * transition list, which BaseState points at the first state added after it.
 */
package statemachine;

import java.util.ArrayList;

public final class RegionDefaultState extends TransitionListState {

    protected RegionDefaultState(Region region) {
        super(region, null);
    }

    @Override
    protected final void appendTransactions(final ArrayList<ArrayList<Transition>> holdTransactionLists)
    // 状態が無い場合のデフォルト状態になる
    {
        final ArrayList<Transition> defaultTransactions = getTransactions();
        if (defaultTransactions != null)
            parentRegion.processTransactionList(defaultTransactions, holdTransactionLists);
    }

}
