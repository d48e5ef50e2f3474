/*
 * Unchecked, so it can leave any method without a throws clause; the message is fixed.
 */
package app.error;

/**
 * Raised when the account is linked but no person id (token) is stored in the session.
 */
public class MissingTokenException extends RuntimeException {
    public MissingTokenException() {
        super("The session has no token");
    }

}
