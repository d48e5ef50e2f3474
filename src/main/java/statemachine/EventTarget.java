/*
 * Completion callback that receives the processed event and its outcome.
 */
package statemachine;

/**
 * Told the result of an event once the state machine has processed it.
 */
public interface EventTarget {
    void onComplete(Object eventObject, EventResult result);
}
