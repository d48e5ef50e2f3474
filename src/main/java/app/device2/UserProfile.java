/*
 * App-side OgscDeviceRecord whose constructor passes all five values straight to the parent.
 * setUsers sends lists of these to the device.
 */
package app.device2;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscDeviceRecord;

public class UserProfile extends OgscDeviceRecord {

    public UserProfile(int ageCode, String height, byte weight, boolean pairingStatus, String bpType) {
        super(ageCode, height, weight, pairingStatus, bpType);
    }
}
