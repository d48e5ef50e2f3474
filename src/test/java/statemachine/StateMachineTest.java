/*
 * Exercises the hierarchical state machine. States and regions are built under a StateMachine,
 * transitions carry guards and actions, start2() enters the first configuration, and
 * issueEventSync returns each event's EventResult. Entry, exit, transition and do actions append
 * to the shared log. Each test compares the final toString() configuration and the exact order the
 * actions ran in. The tests cover choice and completion transitions, do actions on their own
 * thread, sync events from several threads, and timers on the machine's looper clock.
 */
package statemachine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {
    /**
     * Synchronized because do actions and the test's own threads add to it.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    /**
     * An action that only records s, so the log shows when it ran.
     */
    private GattAction note(String s) {
        return (event, args) -> log.add(s);
    }

    @Test
    public void choiceRegionsAndInitialStateCompletion() {
        StateMachine sm = new StateMachine("T");
        ChoiceState choice = new ChoiceState(sm, "CHOICE");
        ActivityState idle = new ActivityState(sm, note("in idle"), null, null, "IDLE");
        ActivityState work = new ActivityState(sm, note("in work"), null, note("out work"), "WORK");
        ActivityState done = new ActivityState(sm, note("in done"), null, null, "DONE");
        Region steps = work.addRegion();
        ActivityState step = new ActivityState(steps, null, null, note("out step"), "STEP");
        InitialState end = new InitialState(steps, "END");
        Region side = work.addRegion();
        new ActivityState(side, null, null, note("out side"), "SIDE");
        // The guard never passes, so the choice goes to IDLE instead of WORK.
        choice.setConditionalTransitions((e, a) -> false, work, null, null, idle, null, null);
        // The guard passes only when the event carries exactly one argument.
        idle.addEventTransition("GO", (e, a) -> a.length == 1, work, note("go"), null);
        step.addEventTransition("NEXT", null, end, null, null);
        // A transition with no event is WORK's completion transition, taken once its regions are
        // done.
        work.addTransition(null, done, note("completed"), null);

        sm.start2();
        assertEquals("[IDLE]", sm.toString());
        assertEquals(EventResult.IGNORE, sm.issueEventSync("GO"));          // guard fails
        assertEquals(EventResult.SUCCESS, sm.issueEventSync("GO", 1));
        // Entering WORK enters each region's activity state: STEP (END is the region's
        // InitialState) and SIDE.
        assertEquals("[WORK[STEP][SIDE]]", sm.toString());
        // END is the region's InitialState: WORK is complete and its completion transition fires.
        assertEquals(EventResult.SUCCESS, sm.issueEventSync("NEXT"));
        assertEquals("[DONE]", sm.toString());
        // Order: IDLE's entry, the GO action, WORK's entry, inner exits in region order, WORK's
        // exit, the completion action, then DONE's entry.
        assertEquals(Arrays.asList("in idle", "go", "in work", "out step", "out side", "out work",
                "completed", "in done"), log);
    }

    @Test
    public void doActionIsCancelledOnExitAndCompletesItsState() throws Exception {
        StateMachine sm = new StateMachine("T");
        CountDownLatch running = new CountDownLatch(1);
        // The do action runs off the machine's event thread, and issueEventSync from it must throw
        // IllegalThreadStateException, which the log records first.
        ActivityState busy = new ActivityState(sm, null, (token, e, a) -> {
            try {
                sm.issueEventSync("X");
            } catch (IllegalThreadStateException refused) {
                log.add("sync refused");
            }
            running.countDown();
            // Loops until leaving BUSY cancels the token; the log expects BUSY's exit action only
            // after this loop ends.
            while (!token.isCancelled())
                token.sleep(60000);
            log.add("do cancelled");
        }, note("out busy"), "BUSY");
        ActivityState quick = new ActivityState(sm, null, (token, e, a) -> log.add("do quick"), null, "QUICK");
        ActivityState last = new ActivityState(sm, note("in last"), null, null, "LAST");
        busy.addEventTransition("STOP", null, quick, null, null);
        // QUICK's completion transition, taken when its do action returns.
        quick.addTransition(null, last, null, null);

        sm.start2();
        running.await(5, TimeUnit.SECONDS);
        assertEquals(EventResult.SUCCESS, sm.issueEventSync("STOP"));
        // QUICK's do action ends by itself; its completion event then moves on to LAST.
        for (int i = 0; i < 100 && !"[LAST]".equals(sm.toString()); i++)
            Thread.sleep(20);
        assertEquals("[LAST]", sm.toString());
        assertEquals(Arrays.asList("sync refused", "do cancelled", "out busy", "do quick", "in last"), log);
    }

    /** Threads that issue sync events at once each wait for their own event's result. */
    @Test
    public void concurrentSyncEventsEachGetTheirOwnResult() throws Exception {
        StateMachine sm = new StateMachine("T");
        ActivityState idle = new ActivityState(sm, null, null, null, "IDLE");
        // A self transition, so each PING succeeds and the machine stays in IDLE.
        idle.addEventTransition("PING", null, idle, null, null);
        sm.start2();
        Runnable pings = () -> {
            for (int i = 0; i < 2000; i++)
                if (sm.issueEventSync("PING") != EventResult.SUCCESS)
                    log.add("wrong result");
        };
        Thread a = new Thread(pings);
        Thread b = new Thread(pings);
        a.start();
        b.start();
        a.join(20000);
        b.join(20000);
        // Both threads must end within 20 s each, so no sync call may be left waiting.
        assertEquals(Arrays.asList(false, false), Arrays.asList(a.isAlive(), b.isAlive()));
        // Any result other than SUCCESS would have been logged.
        assertEquals(Collections.emptyList(), log);
    }

    @Test
    public void timedTransitionsFollowTheLooperClock() {
        StateMachine sm = new StateMachine("T");
        ActivityState on = new ActivityState(sm, null, null, null, "ON");
        ActivityState off = new ActivityState(sm, null, null, null, "OFF");
        Region offRegion = off.addRegion();
        ActivityState shallow = new ActivityState(offRegion, null, null, null, "SHALLOW");
        ActivityState deep = new ActivityState(offRegion, note("deep"), null, null, "DEEP");
        on.addEventTransition("SCREEN_OFF", null, off, null, null);
        off.addEventTransition("SCREEN_ON", null, on, null, null);
        // With no target, TICK runs its action every 1000 ms, the first after 1000 ms, while OFF
        // is active.
        off.addTimedTransition(null, null, note("tick"), () -> 1000, () -> 1000, "TICK");
        // Fires 60000 ms after SHALLOW is entered and moves to DEEP; the listener logs the timer's
        // result.
        shallow.addTimedTransitionWithListener(null, deep, null, () -> 60000, null,
                (event, result) -> log.add("timer " + result), "TO_DEEP");

        sm.start2();
        sm.issueEventSync("SCREEN_OFF");
        // Timers run on the machine's handler thread, so its shadow looper's clock is advanced
        // instead of waiting on the wall clock.
        org.robolectric.shadows.ShadowLooper looper = shadowOf(sm.handlerThread.getLooper());
        // At 2500 ms only the ticks at 1000 and 2000 ms have run.
        looper.idleFor(Duration.ofMillis(2500));
        assertEquals("[OFF[SHALLOW]]", sm.toString());
        looper.idleFor(Duration.ofMillis(57500));
        assertEquals("[OFF[DEEP]]", sm.toString());
        // At 60000 ms the tick comes first (index 59), then the timer result and DEEP's entry.
        assertEquals(62, log.size());                                 // 60 ticks, timer, deep
        assertEquals("timer SUCCESS", log.get(60));
        // Leaving OFF removes its timers; back in OFF, SHALLOW starts over.
        sm.issueEventSync("SCREEN_ON");
        looper.idleFor(Duration.ofMillis(120000));
        sm.issueEventSync("SCREEN_OFF");
        assertEquals("[OFF[SHALLOW]]", sm.toString());
        // Nothing was logged in the 120 s outside OFF. Re-entering OFF has fired no timer yet,
        // because the looper has not moved.
        assertEquals(62, log.size());
    }
}
