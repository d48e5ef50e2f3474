/*
 * Boolean predicate that decides whether a transition may fire for the current event.
 */
package statemachine;

/**
 * Guard of a transition, evaluated on the event being processed.
 */
public interface SettingsStore {
    boolean evaluate(Object eventObject, Object... args);
}
