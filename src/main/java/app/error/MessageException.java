package app.error;

import app.request.RequestException;

/**
 * Request error that carries only a message, with no cause.
 */
public class MessageException extends RequestException {
    public MessageException(String message) {
        super(message);
    }

}
