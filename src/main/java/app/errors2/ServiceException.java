package app.errors2;

/**
 * Exception carrying an ErrorStatus of code and message.
 */
public class ServiceException extends Exception {
    ErrorStatus status;

    public ServiceException(int code, String message) {
        this(new ErrorStatus(code, message), null);
    }

    public ServiceException(int code, String message, Exception cause) {
        this(new ErrorStatus(code, message), cause);
    }

    // Uses a single status instance for both the message and the stored field
    private ServiceException(ErrorStatus status, Exception cause) {
        // The exception message comes from the same status that is stored.
        super(status.message, cause);
        this.status = status;
    }
}
