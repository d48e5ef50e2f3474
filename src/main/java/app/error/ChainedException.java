/*
 * A SpiceException that wraps an inner cause together with a message.
 */
package app.error;

import com.octo.android.robospice.persistence.exception.SpiceException;

public class ChainedException extends SpiceException {
    public ChainedException(String message, Throwable inner) {
        super(message, inner);
    }
}
