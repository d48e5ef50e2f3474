/*
 * Holds one level of states and performs transitions within it. processTransactionList takes a
 * chain, enters the first target this region owns directly or through nesting, and lets the
 * entered state pass the rest of the chain to its own regions. Chains that cannot be finished at
 * this level are placed in a hold list; processTransactions takes them up one at a time before
 * letting the current state fire its event-less transitions. currentState is changed by
 * changeState, processFinalState and an enclosing ActivityState's exit.
 */
package statemachine;

import java.util.ArrayList;

import app.text.StringHelper;
import errors.StateMachineException;

public class Region {
    protected BaseState currentState = null;
    ArrayList<BaseState> states = new ArrayList<>();
    ArrayList<HistoryState> historyStates = new ArrayList<>();
    /**
     * The composite state owning this region; it is null for the machine, whose getStateMachine
     * override does not read it.
     */
    protected ActivityState parent = null;
    HistoryPseudoState  historyState = null;
    /**
     * Created in the constructor as the region's first state, so states.get(0) is this default
     * state.
     */
    RegionDefaultState  defaultState = null;

    boolean hasInitialState = false;

    protected StateMachine getStateMachine() {
        return parent.stateMachine;
    }


    // final state処理
    protected final void processFinalState(final FinalState finalState,
                                             final ArrayList<ArrayList<Transition>> holdTransactionLists)
    {
        // A null target has no state to enter, so the final state is left and the region has no
        // current state afterwards.
        final Transition finalTransition = new Transition(currentState, null, null, null, null);

        currentState.collectExitStates(null, holdTransactionLists);

        // Exit happens before the pseudo-transition executes, matching the exit-then-action order
        // in changeState.
        currentState.onExit();
        finalTransition.execute();
        currentState = null;

        // Resumes any held chain, so the flow enclosing this region can continue.
        processTransactions(holdTransactionLists);
    }


    //***************************************************************************

    public Region(ActivityState parent) {
        this.parent = parent;
        defaultState = new RegionDefaultState(this);
    }

    // * * * 内部メソッド

    // 遷移を実行し、遷移先状態の状態変化を行う(ENTRYアクションを実行する)
    private final BaseState changeState(final Transition transition) {
        // Resolves the target to the state of this region that contains it, so a transition into a
        // nested state first enters the enclosing ActivityState here. A target outside this region
        // yields null.
        BaseState nextState = findOwnedState(transition.target);
        if (nextState == null)
            return null;

        // The transition's action runs only when a state is actually being left; on a first entry
        // with no current state, it is skipped.
        if (currentState != null) {
            currentState.onExit();
            transition.execute();
        }

        // Set before onEnter so isActive and nested lookups already see the new state during entry
        // actions.
        currentState = nextState;
        final boolean isActivity = nextState instanceof ActivityState;
        nextState.onEnter();

        return currentState;
    }

    /**
     * Wraps the target in a one-step chain so entering a state reuses the normal transition path.
     */
    private boolean enterState(final BaseState target,
                               final ArrayList<ArrayList<Transition>> holdTransactionLists)
    {
        // 状態に入るための疑似Transitionを構築
        final Transition enterTransition = new Transition(currentState, target, null, null, null);
        final ArrayList<Transition> enterTransitionAsList = new ArrayList<>();
        enterTransitionAsList.add(enterTransition);

        return processTransactionList(enterTransitionAsList, holdTransactionLists);
    }

    // 自身に属する状態(再帰的な包含関係を含める)ならばその状態を、そうでなければnullを返す
    private final BaseState findOwnedState(final BaseState state) {
        // Walks up through enclosing composite states. For example, target C in region R2 of
        // activity A, where A sits in this region: C's region is R2, so the walk moves to A, whose
        // region is this one, and A is returned. At the root, parent is null, which ends the walk.
        BaseState s = state;
        while (s != null) {
            if (s.parentRegion == this) {
                return s;
            }
            s = s.parentRegion.parent;
        }

        return null;
    }

    private final void processTransactions(final ArrayList<ArrayList<Transition>> holdTransactionLists)
    // 状態遷移の永続化処理
    {
        // 継承状態等に伴う、状態遷移処理
        if (holdTransactionLists == null)
            throw new StateMachineException("holdTransactionLists is null");

        // More than one held chain means several regions left unfinished work, and this is
        // reported as an error.
        if (holdTransactionLists.size() > 1)
            throw new StateMachineException("StateMachine is illegal");

        // The held chain is removed before it is processed, so any chain held during that
        // processing starts from an empty list.
        if (holdTransactionLists.size() == 1) {
            final ArrayList<Transition> transitionChain = holdTransactionLists.get(0);
            holdTransactionLists.clear();
            processTransactionList(transitionChain, holdTransactionLists);
        }

        // Entry処理等で状態遷移が発生した場合にも対応する
        if (currentState != null)
            currentState.appendTransactions(holdTransactionLists);
    }

    // * * * メソッド

    protected final void enterDefaultState(final ArrayList<ArrayList<Transition>> holdTransactionLists) {
        // stateが設定されていない場合のみ
        if (currentState == null) {
            // Entering the default state also follows its transition, via processTransactions, to
            // the region's first real state when one is set.
            if (defaultState != null) {
                enterState(defaultState, holdTransactionLists);
            }
        }
    }

    /**
     * A region without a current state ignores events. Otherwise the current state handles the
     * event first; an ActivityState forwards it to its regions. If nothing there takes the event,
     * the state's own transitions for it are tried.
     */
    protected final boolean dispatchEvent(final Object eventObject, final ArrayList<ArrayList<Transition>> holdTransactionLists) {
        boolean dispatched;
        if (currentState == null) {
            dispatched = false;
        } else {
            // handleEventで遷移指示があった場合は、processTransactionsを明示的に呼び出す
            if (!currentState.handleEvent(eventObject, holdTransactionLists))
                dispatched = processTransactionList(currentState.getTransactionsForEvent(eventObject), holdTransactionLists);
            else {
                processTransactions(holdTransactionLists);
                dispatched = true;
            }
        }

        return dispatched;
    }

    /**
     * Consumes the chain from the front and changes the passed list. If the first step targets
     * state A of this region, A is entered and that step is removed. The remaining steps are
     * placed in the hold list, where processTransactions takes them up at once. If the target lies
     * in a nested region, the entered parent state receives the whole chain. If the target lies
     * outside this region, the chain is held for an outer region.
     */
    protected final boolean processTransactionList(ArrayList<Transition> transitionList,
                                                      ArrayList<ArrayList<Transition>> holdTransactionLists)
    {
        boolean done;

        if (transitionList == null || transitionList.size() == 0) {
            done = false;
        } else {
            Transition basicTransition = transitionList.get(0);
            if (basicTransition.target == null) {
                // 遷移先が無いtransitionはアクションのみ実行する
                basicTransition.execute();
                transitionList.remove(0);
                done = true;
            } else {
                BaseState nextState = changeState(basicTransition);
                if (nextState != null) {
                    if (currentState == basicTransition.target) {
                        // 遷移先に遷移したならば、遷移チェインを連続して処理する
                        currentState.dispatchTransactions(null, holdTransactionLists);

                        transitionList.remove(0);
                        if (transitionList.size() != 0)
                            holdTransactionLists.add(transitionList);
                    } else {
                        currentState.dispatchTransactions(transitionList, holdTransactionLists);
                    }

                    processTransactions(holdTransactionLists);
                } else {
                    // 遷移先状態への遷移ができなかった場合、次のRegionで再度処理する
                    holdTransactionLists.add(transitionList);
                }

                // True whenever a target was given, even when this region could not enter it.
                done = true;
            }
        }

        return done;
    }

    protected final boolean containsState(BaseState state) {
        if (state == null)
            return false;

        return (findOwnedState(state) != null);
    }

    public final String describeActiveState()
    // 現在状態の文字列表現を取得する
    {
        // Empty when the region has no states or no current state. Otherwise it is the current
        // state's name in brackets, which for a composite state includes its regions' descriptions
        // in turn.
        String s;

        if (states.size() == 0) {
            s = "";
        } else {
            if (currentState == null) {
                s = "";
            } else {
                s = StringHelper.appendTwo(new StringBuilder("["), currentState.getName(), "]");
            }
        }

        return s;
    }

    /**
     * Delegates to the owning machine, so no state can be constructed in any region once the
     * machine runs.
     */
    protected synchronized boolean isRunning() { return getStateMachine().isRunning(); }
}
