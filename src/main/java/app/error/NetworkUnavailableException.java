package app.error;

import app.request.RequestException;

/**
 * Request error with a fixed message, raised when there is no network.
 */
public class NetworkUnavailableException extends RequestException {
    public NetworkUnavailableException() {
        super("Network is not available");
    }

}
