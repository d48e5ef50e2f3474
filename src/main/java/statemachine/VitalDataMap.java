/*
 * Long-running work of a state, paired with a cancellation token the work polls or sleeps on. The
 * state's exit calls cancel, which sets the flag and wakes any sleep so the work can return
 * promptly. All token methods share the token's monitor.
 */
package statemachine;

/**
 * Do action of an ActivityState; runs on the do thread until it returns or the token is cancelled
 * by the state's exit.
 */
public interface VitalDataMap {
    void execute(Cancellation token, Object eventObject, Object... args);

    class Cancellation {
        private boolean cancelled = false;

        public synchronized boolean isCancelled() {
            return cancelled;
        }

        public synchronized void cancel() {
            cancelled = true;
            // notifyAll wakes a thread blocked in sleep, so cancellation ends the wait immediately
            // rather than at its timeout.
            notifyAll();
        }

        /**
         * Waits up to millis; returns early once cancelled.
         */
        public synchronized void sleep(long millis) {
            long end = System.currentTimeMillis() + millis;
            long left = millis;
            while (!cancelled && left > 0) {
                try {
                    // wait releases the monitor, which lets cancel take it and set the flag while
                    // this thread waits.
                    wait(left);
                } catch (InterruptedException e) {
                    // An interrupt ends the sleep at once, the same as a cancel.
                    return;
                }
                // The remaining time is worked out again after each wake-up: for sleep(100) woken
                // after 30 ms without cancel, it waits about 70 ms more. A millis of 0 or less
                // returns immediately.
                left = end - System.currentTimeMillis();
            }
        }
    }
}
