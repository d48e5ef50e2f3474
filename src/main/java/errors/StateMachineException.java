/*
 * Unchecked exception carrying only a message, so it needs no throws clauses and keeps no cause.
 */
package errors;

/**
 * Thrown when the state machine's structure or transition chain is illegal; issueEvent reports it as
 * ABNORMAL_STATE.
 */
public class StateMachineException extends RuntimeException {
    public StateMachineException(String message) {
        super(message);
    }
}
