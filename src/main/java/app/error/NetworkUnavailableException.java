/*
 * A SpiceException with a fixed message, signalling that no network is available.
 */
package app.error;

import com.octo.android.robospice.persistence.exception.SpiceException;

public class NetworkUnavailableException extends SpiceException {
    public NetworkUnavailableException() {
        super("Network is not available");
    }

}
