/*
 * A SpiceException that carries only a message and no cause.
 */
package app.error;

import com.octo.android.robospice.persistence.exception.SpiceException;

public class MessageException extends SpiceException {
    public MessageException(String message) {
        super(message);
    }

}
