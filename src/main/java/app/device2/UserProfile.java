package app.device2;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.i_2;

/**
 * Public alias for the library user record, so it can be passed to setUsers.
 */
public class UserProfile extends i_2 {

    public UserProfile(int ageCode, String height, byte weight, boolean pairingStatus, String bpType) {
        super(ageCode, height, weight, pairingStatus, bpType);
    }
}
