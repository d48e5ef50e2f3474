/*
 * A composite state that runs entry actions, starts its do-actions on a separate thread, enters
 * its orthogonal regions and schedules its timed events on entry, and undoes all of it on exit.
 * Events are looked up first in a keyed transition map, then in the guarded list inherited for
 * completion. handleEvent and dispatchTransactions pass an event or a transition chain to every
 * region and gather each region's leftover chains into the caller's hold list. When the do-thread
 * finishes, it posts completionRunnable, which issues a null event so completion transitions can
 * be evaluated.
 */
package statemachine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.util2.DebugLog;

public class ActivityState extends TransitionListState {
    private ArrayList<FinalState> finalStates = new ArrayList<>();
    ArrayList<TerminateState> terminateStates = new ArrayList<>();
    /**
     * Keyed by the event object for addEventTransition, and by the Transition itself for timed
     * transitions, so a DelayedEvent that issues its Transition as the event finds it here.
     */
    private HashMap<Object, Transition> eventTransitions = new HashMap<>();
    protected ArrayList<Region> regions  = new ArrayList<>();
    private ArrayList<GattAction> entryActions = new ArrayList<>();
    ArrayList<VitalDataMap> doActions = new ArrayList<>();
    private ArrayList<GattAction> exitActions = new ArrayList<>();
    private ArrayList<DelayedEvent> delayedEvents = new ArrayList<>();

    /**
     * Created anew on each entry that has do-actions and shared with DoActionThread. The thread
     * polls it between actions and sets it itself when all actions finish. It stays null until the
     * first entry that has do-actions.
     */
    VitalDataMap.Cancellation cancelToken = null;
    private Thread doThread = null;

    /**
     * Posted to the machine's handler by DoActionThread when the do-actions run to the end. The
     * null event it issues lets completion transitions be tried now that isComplete can return
     * true. onExit removes any pending post.
     */
    Runnable completionRunnable = new Runnable() {
        @Override
        public final void run() {
            stateMachine.issueEvent(null);
        }
    };

    /**
     * Resolution order: a keyed transition for this exact event wins; a null event falls back to
     * the guarded list; anything else yields null. For example, issuing a timed Transition T
     * returns T's chain even when list transitions exist.
     */
    @Override
    protected final ArrayList<Transition> getTransactionsForEvent(Object eventObject) {
        final Transition transition = eventTransitions.get(eventObject);
        if (transition != null)
            return transition.getTransactions();

        // getTransactions only yields a chain while isComplete holds, so a null event arriving
        // before the do-actions and regions finish gets null here.
        final ArrayList<Transition> transactions = getTransactions();
        if (eventObject == null && transactions != null)
            return transactions;

        for (TerminateState t : terminateStates) {
            if (t.getTransactionsForEvent(eventObject) != null) {
                return null;
            }
        }

        return null;
    }

    @Override
    protected final void appendTransactions(final ArrayList<ArrayList<Transition>> holdTransactionLists) {
        final ArrayList<Transition> comonTransactions = getTransactions();
        if (comonTransactions != null) {
            parentRegion.processTransactionList(comonTransactions, holdTransactionLists);
        }
    }


    /**
     * A live, uncancelled do-activity blocks completion. Each region then counts as complete in
     * three cases: it has no current state; it declares an initial state and is currently at one;
     * or it declares none and its current state reports complete. All regions must agree. For
     * example, with one region at its InitialState and another with no current state, the result
     * is true.
     */
    @Override
    protected final boolean isComplete() {
        if (cancelToken != null && !cancelToken.isCancelled()) {
            return false;
        }

        boolean complete = true;
        for (Region r : regions) {
            BaseState state = r.currentState;
            complete &= ( state == null ) ? true
                    : ((r.hasInitialState) ? (state instanceof InitialState) : state.isComplete());
        }

        return complete;
    }


    /**
     * Entry actions see the triggering event before the do-thread starts. Delayed events are
     * scheduled only after nested states are entered. If an entry action throws, the exception is
     * logged and the remaining actions still run.
     */
    @Override
    protected final void onEnter() {

        for (GattAction action : entryActions) {
            if (action != null) {
                try {
                    action.execute(stateMachine.eventObject,stateMachine.eventArgs );
                } catch (Exception e) {
                    DebugLog.logErrorWithThrowable("[UTIL]", "State", "entryAction", e, stateName);
                }
            }
        }

        if (doActions != null && !doActions.isEmpty()) {
            cancelToken = new VitalDataMap.Cancellation();
            // Captured now because issueEvent clears eventObject and eventArgs when it returns,
            // while the thread keeps running.
            final Object eventObject = stateMachine.eventObject;
            final Object[] eventArgs = stateMachine.eventArgs;
            doThread = new DoActionThread(ActivityState.this, stateMachine.getDoThreadName(), eventObject, eventArgs);
            doThread.start();
        }

        // Only regions that already hold a current state are entered here. Empty regions are
        // entered by dispatchTransactions after the parent region's changeState returns.
        for (Region r : regions) {
            BaseState s = r.currentState;
            if (s != null) {
                s.onEnter();
            }
        }

        // Each delayed event is rescheduled from its initial delay on every entry.
        for (DelayedEvent d : delayedEvents) {
            d.schedule();
        }
    }

    @Override
    protected final void onExit() {

        // Pending delayed events are unposted first so none is issued while this state is partly
        // exited.
        for (DelayedEvent d : delayedEvents) {
            d.getActivity().stateMachine.handler.removeCallbacks(d.dispatchRunnable);
        }

        for (Region r : regions) {
            BaseState s = r.currentState;
            if (s != null) {
                s.onExit();
                // Clearing the state makes the next entry start each region from its default state
                // instead of resuming.
                r.currentState = null;
            }
        }

        if (doThread != null) {
            // cancelToken is assigned together with doThread in onEnter, so it is set here.
            // Cancelling stops the DoActionThread loop after the action in progress returns, and
            // join blocks the exiting thread until then.
            cancelToken.cancel();

            try {
                doThread.join();
            } catch (InterruptedException e) {
                DebugLog.logErrorWithThrowable("[UTIL]", "State", "finishDoAction", e);
            }
            doThread = null;
        }

        // Removed only after the join because the do-thread may post it just before it ends.
        stateMachine.handler.removeCallbacks(completionRunnable);

        // Exit actions run last and receive the event that caused the exit.
        for (GattAction action : exitActions) {
            if (action != null) {
                try {
                    action.execute(stateMachine.eventObject, stateMachine.eventArgs);

                } catch (Exception e) {
                    DebugLog.logErrorWithThrowable("[UTIL]", "State", "exitAction", e, stateName);
                }
            }
        }
    }

    // * * * メソッド

    public final Region addRegion() {
        // Regions are appended, so handleEvent and dispatchTransactions visit them in creation
        // order.
        Region newRegion = new Region(this);
        regions.add(newRegion);
        for (FinalState s : finalStates) {
            // FinalStateがある場合は常にNullPointerExceptionとなる
            new HistoryState(newRegion);
            Objects.requireNonNull(s);
            throw null;
        }

        return newRegion;
    }

    /**
     * Left empty because leaving this state and its regions is done entirely in onExit.
     */
    @Override
    protected final void collectExitStates(final ArrayList<BaseState> exitStates,
                                             final ArrayList<ArrayList<Transition>> holdTransactionLists)
    {
    }

    /**
     * Offers the event to every region, even after one has taken it, so orthogonal regions each
     * react to the same event. The result is true if any region dispatched it. Each region fills
     * its own hold list, and these lists are appended to the caller's list in region order.
     */
    @Override
    protected final boolean handleEvent(final Object eventObject,
                                          final ArrayList<ArrayList<Transition>> holdTransactionLists)
    // 同時並列分岐でのイベント処理
    {
        boolean dispatched = false;

        for (Region r : regions) {
            final ArrayList<ArrayList<Transition>> _holdTransactionLists = new ArrayList<>();
            if (r.dispatchEvent(eventObject, _holdTransactionLists) || dispatched) {
                dispatched = true;
            }
            holdTransactionLists.addAll(_holdTransactionLists);
        }

        return dispatched;
    }

    /**
     * Only the chain's first transition picks a region. The region that owns its target, directly
     * or through nesting, continues the chain, and every other region enters its default state. A
     * null or empty chain sends all regions to their defaults.
     */
    @Override
    protected final void dispatchTransactions(final ArrayList<Transition> basicTransactionChain,
                                                final ArrayList<ArrayList<Transition>> holdTransactionLists)
    // 同時並列分岐の状態遷移転送
    {
        Transition basicTransition = null;
        if (basicTransactionChain != null && basicTransactionChain.size() > 0) {
            basicTransition = basicTransactionChain.get(0);
        }

        for (Region r : regions) {
            final ArrayList<ArrayList<Transition>> _holdTransactionLists = new ArrayList<>();
            if (basicTransition != null && r.containsState(basicTransition.target)) {
                r.processTransactionList(basicTransactionChain, _holdTransactionLists);
            } else {
                r.enterDefaultState(_holdTransactionLists);
            }
            holdTransactionLists.addAll(_holdTransactionLists);
        }
    }

    /**
     * Appends each region's bracketed active state, giving for example Parent[ChildA][ChildB] for
     * a state with two active regions.
     */
    @Override
    protected final String getName() {
        StringBuffer s = new StringBuffer();
        s.append(stateName);
        for (Region r : regions) {
            s.append(r.describeActiveState());
        }

        return s.toString();
    }

    /**
     * Null actions are ignored; returning this allows chained calls.
     */
    public ActivityState addEntryAction(final GattAction entryAction) {
        if (entryAction != null)
            entryActions.add (entryAction);
        return this;
    }

    public ActivityState addExitAction(final GattAction exitAction) {
        if (exitAction != null)
            exitActions.add (exitAction);
        return this;
    }

    public boolean isActive() {
        // True only while the parent region's current state is this exact instance.
        return (parentRegion.currentState == this);
    }

    // * * * * コンストラクタ

    public ActivityState(Region parentRegion,
                         GattAction entryAction, VitalDataMap doAction, GattAction exitAction,
                         String stateName) {
        super(parentRegion, stateName);
        if (entryAction != null)
            entryActions.add(entryAction);
        if (doAction != null)
            doActions.add(doAction);
        if (exitAction != null)
            exitActions.add(exitAction);
    }

    public final Transition addEventTransition(Object eventKey, SettingsStore guard, BaseState target, GattAction action, String description)
    {
        Transition transition = new Transition(this, target, action, guard, null);
        // A later call with the same key replaces the earlier transition, since the map keeps one
        // per key.
        eventTransitions.put(eventKey, transition);
        return transition;
    }

    public final Transition addTimedTransition(
            SettingsStore guard, BaseState target, GattAction action,
            DelayProvider initialDelay, DelayProvider repeatDelay,
            String description)
    {
        return addTimedTransitionWithListener(guard, target, action, initialDelay, repeatDelay, null, description);
    }

    public final Transition addTimedTransitionWithListener(
            SettingsStore guard, BaseState target, GattAction action,
            DelayProvider initialDelay, DelayProvider repeatDelay,
            EventTarget listener,
            String description) {

        // The transition serves as its own event key, so the DelayedEvent issuing it is matched by
        // this state's map. It is scheduled on every entry of this state; a null or negative
        // initial delay disables it.
        Transition transition = new Transition(this, target, action, guard, description);
        eventTransitions.put(transition, transition);

        delayedEvents.add(new DelayedEvent(transition, initialDelay, repeatDelay, listener));
        return transition;

    }

    // * * ネストクラス
	private final class DelayedEvent {
		/**
		 * The object issued when the delay expires; for timed transitions it is the Transition
		 * itself.
		 */
		Object event = null;

		private DelayProvider initialDelay = null;
		DelayProvider repeatDelay = null;
		EventTarget listener = null;

		protected DelayedEvent(Object event, DelayProvider initialDelay, DelayProvider repeatDelay, EventTarget listener)
		{
			this.event = event;
			this.initialDelay = initialDelay;
			this.repeatDelay = repeatDelay;
			this.listener = listener;
		}
		
		protected final void schedule() {

			// For example, an initial delay of 0 posts the dispatch immediately, 500 posts it
			// after 500 ms, and -1 or a null provider leaves it unscheduled.
			int delay = (initialDelay != null) ? initialDelay.get() :-1;
			if (delay < 0) {
				// under zero means to disable delayed event;
				return;
			}

			if (delay == 0) {
				stateMachine.handler.post(dispatchRunnable);
			} else {
				stateMachine.handler.postDelayed(dispatchRunnable, delay);
			}

		}

		/**
		 * Reposts itself before issuing the event, so repeats continue at the repeat delay until
		 * onExit removes the callback. A repeat delay of zero or less, or no provider, makes the
		 * event one-shot. The event is issued synchronously on the handler thread, and the result
		 * goes to the optional listener.
		 */
		final Runnable dispatchRunnable = new Runnable() {

			@Override
			public final void run() {
				
				if (repeatDelay != null) {
					int delay = repeatDelay.get();
					if (delay > 0) {
						stateMachine.handler.postDelayed(this, delay);
					}
				}

				// 共有のハンドラに対応するスレッドで、Event発行
				EventResult result = getActivity().stateMachine.issueEvent(event, true);
				if (listener != null) {
					listener.onComplete(event, result);
				}

			}

		};
		
		final ActivityState getActivity() { return ActivityState.this; }

	}

}
