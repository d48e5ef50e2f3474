/*
 * The outcomes a state machine reports for a processed event.
 */
package statemachine;

public enum EventResult {
    SUCCESS, IGNORE, ABNORMAL_STATE, UNKNOWN
}
