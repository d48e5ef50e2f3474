package app.error;

import app.request.RequestException;

/**
 * Request error that carries an underlying cause along with its message.
 */
public class ChainedException extends RequestException {
    public ChainedException(String message, Throwable inner) {
        super(message, inner);
    }
}
