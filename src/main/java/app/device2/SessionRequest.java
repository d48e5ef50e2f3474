package app.device2;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.d_2;

/**
 * Public alias for the library request type used as clock setting.
 */
public class SessionRequest extends d_2 {
}
