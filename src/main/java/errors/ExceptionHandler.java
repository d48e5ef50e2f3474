/*
 * Builds a one-line cause text from the class's simple name and the message, e.g. "IOException:
 * null" when the message is null.
 */
package errors;

/**
 * Turns an exception into the short cause text that error logs append.
 */
public class ExceptionHandler {

    public static String handle(Exception exception) {
        return exception.getClass().getSimpleName() + ": " + exception.getMessage();
    }
}
