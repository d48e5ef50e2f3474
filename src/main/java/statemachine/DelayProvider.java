/*
 * Supplies a timer's delay lazily, so it can change between schedulings.
 */
package statemachine;

/**
 * Delay in milliseconds of a timed transition, read each time the timer is scheduled.
 */
public interface DelayProvider {
    int get();
}
