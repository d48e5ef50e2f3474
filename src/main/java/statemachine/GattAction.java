/*
 * Callback that a state or transition runs with the current event and its arguments.
 */
package statemachine;

/**
 * Entry, exit and transition action; gets the event being processed and its arguments.
 */
public interface GattAction {
    void execute(Object eventObject, Object... args);
}
