/*
 * Unchecked, with a fixed message and no cause.
 */
package app.error;

/**
 * Raised when an action needs the elder account and none is linked.
 */
public class NoAccountException extends RuntimeException {
    public NoAccountException() {
        super("There is no account linked");
    }

}
