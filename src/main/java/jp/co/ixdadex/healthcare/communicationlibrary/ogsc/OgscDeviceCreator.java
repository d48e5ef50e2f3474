/*
 * Picks the SpotCheckDevice implementation for a numeric profile id and wraps the given device
 * interface in it. A null device or an unlisted id is logged as a warning and yields null, so
 * callers must check the return value.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDeviceInterface;
import app.util2.DebugLog;

public class OgscDeviceCreator {

	public static SpotCheckDevice createDevice(int profileId,
			final OhqDeviceInterface device) {
		SpotCheckDevice returnDevice = null;
		if (null == device) {
			DebugLog.logWarning("[OGSC]", "OGSCDeviceCreator", "createDevice", //$NON-NLS-1$ //$NON-NLS-2$
					"illegal argument"); //$NON-NLS-1$
			return returnDevice;
		}

		// Ids 0 and 3 both build an OgscSession; 4, negative ids and ids above 5 fall to default.
		switch (profileId) {
		case 0:
			returnDevice = new OgscSession(device);
			break;
		case 1:
			returnDevice = new OgscGlpDevice(device);
			break;
		case 2:
			returnDevice = new OgscBlpDevice(device);
			break;
		case 3:
			returnDevice = new OgscSession(device);
			break;
		case 5:
			returnDevice = new PlxSpotCheckDevice(device);
			break;
		default:
			DebugLog.logWarning("[OGSC]", "OGSCDeviceCreator", "createDevice", //$NON-NLS-1$ //$NON-NLS-2$
					"profile(", profileId, ") is not exist."); //$NON-NLS-1$
			break;
		}

		return returnDevice;
	}
}
